package com.bridetra.platform.single.item;

/**
 * An SMS billing point: the code to send and the port (dest) to send it to, for one item at one
 * price on one carrier. The server sends them (request 141) and PropsStore keeps them.
 */
public class BillingPoint {
    /**
     * All fields are strings and null until set. Nothing here checks that a point is complete
     * before it is used.
     */
    private String propsId;
    /**
     * The price stays the text the server sent, so it must be parsed wherever a number is needed.
     */
    private String price;
    private String operator;
    private String channel;
    private String code;
    private String dest;

    public String getPropsId() {
        return propsId;
    }

    public void setPropsId(String propsId) {
        this.propsId = propsId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }
}
