/*
 * Plain data holder that pairs an event id with an integer rate, set through setters and printed
 * by toString.
 */
package com.zeus.analytics.impl.ifc.entity;

public class InitDelayConfig {
    private String eventId;
    /**
     * Stays 0 until setRate is called.
     */
    private int rate;

    public String getEventId() {
        return eventId;
    }

    public int getRate() {
        return rate;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    @Override
    public String toString() {
        return "InitDelayConfig{" +
                "eventId='" + eventId + '\'' +
                ", rate=" + rate +
                '}';
    }
}
