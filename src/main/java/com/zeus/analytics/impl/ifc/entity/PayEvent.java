/*
 * Mutable data holder for one payment event, filled field by field through setters and then read
 * by the analytics services. In this code ChannelPayAnalytics sets the event name, timestamp,
 * order id, product id, price, buy count and detail, then passes the same object to every service.
 */
package com.zeus.analytics.impl.ifc.entity;

/**
 * 支付事件；渠道订单号和商品类别本渠道不提供，保持默认值
 */
public class PayEvent {
    private String payEvent;
    /**
     * Milliseconds since the epoch; ChannelPayAnalytics fills it from System.currentTimeMillis()
     * and reuses it as the first-pay time.
     */
    private long timestamp;
    private String zeusOrderId;
    private String channelOrderId;
    private String productCategory;
    private String productId;
    /**
     * Price per unit as an int; ChannelPayAnalytics multiplies it by buyNum in long arithmetic for
     * the recharge total, e.g. 600 × 2 = 1200.
     */
    private int price;
    private int buyNum;
    private String detail;

    public String getPayEvent() {
        return payEvent;
    }

    public void setPayEvent(String payEvent) {
        this.payEvent = payEvent;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        // Leaves out timestamp, channelOrderId and productCategory, so two events that differ only
        // in those fields print the same text.
        return "PayEvent{" +
                "payEvent='" + payEvent + '\'' +
                ", zeusOrderId='" + zeusOrderId + '\'' +
                ", productId='" + productId + '\'' +
                ", price=" + price +
                ", buyNum=" + buyNum +
                ", detail='" + detail + '\'' +
                '}';
    }
}
