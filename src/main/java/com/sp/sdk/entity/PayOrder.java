/*
 * Mutable record of a payment order, filled through setters with the amount, product details and
 * result. Only status has a getter, and toString prints every field, giving the whole order as one
 * line of text.
 */
package com.sp.sdk.entity;

/**
 * 支付订单; status 1 支付成功, 7 已下单, 404 失败
 */
public class PayOrder {
    /**
     * status is 0 until it is set, which is none of the listed values.
     */
    private int status;
    private String msg;
    /**
     * money is a string, so the amount keeps whatever format the setter was given; for example,
     * "6.00" stays "6.00" rather than becoming a number.
     */
    private String money;
    private String orderid;
    private String extendInfo;
    private String productid;
    private String productname;
    private String productdesc;
    private String result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setProductdesc(String productdesc) {
        this.productdesc = productdesc;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "PayOrder{status=" + status + ", msg=" + msg + ", money=" + money + ", orderid=" + orderid
                + ", extendInfo=" + extendInfo + ", productid=" + productid + ", productname=" + productname
                + ", productdesc=" + productdesc + ", result=" + result + "}";
    }
}
