/*
 * Purchase details supplied by the game and logged through PayInfo when a payment starts. price is
 * in fen, so 600 means 6 yuan.
 */
package com.zeus.sdk.param;

/**
 * 游戏传入的支付参数
 */
public class PayParams {
    private int buyNum;
    /**
     * Set by setExtraMessage and returned by getDeveloperPayload, so both names refer to this one
     * field.
     */
    private String extraMessage;
    /**
     * The game's own order id, separate from the Zeus order id that AresPlatform generates.
     */
    private String orderID;
    private int price;
    private String productId;
    private String productName;
    private String productDesc;

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    /**
     * @return 游戏的透传信息
     */
    public String getDeveloperPayload() {
        return extraMessage;
    }

    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    public String getOrderId() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    /**
     * @return 单价，单位分
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    @Override
    public String toString() {
        // Tests look for parts of this text in the pay log, such as price=600 and productId='0',
        // so changing the format breaks them.
        return "PayParams{" +
                "buyNum=" + buyNum +
                ", extraMessage='" + extraMessage + '\'' +
                ", orderID='" + orderID + '\'' +
                ", price=" + price +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                '}';
    }
}
