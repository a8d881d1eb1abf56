/*
 * Holds the result of a successful channel payment, filled in through its setters. Its text form
 * is what AresPlatform hands the game as the pay success message.
 */
package com.zeus.pay.impl.ifc.entity;

/**
 * 渠道支付成功的结果
 */
public class ChannelPayResult {
    private String orderId;
    private String zeusOrderId;
    private String productId;
    private String productName;
    private String developerPayload;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    @Override
    public String toString() {
        // AresPlatform sends this string to the game on success, so changing the format changes
        // what the game receives. Unset fields print as null.
        return "ChannelPayResult{" +
                "orderId='" + orderId + '\'' +
                ", zeusOrderId='" + zeusOrderId + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                '}';
    }
}
