package com.bridetra.platform.single.request;

/**
 * Builds the JSON bodies of the quick-pay requests (the request tag is given on each builder).
 */
public class OrderRequestBuilder {

    OrderRequestBuilder() {
    }

    /**
     * 3: makes the order before it is paid.
     */
    public String buildOrder(String channelCode, String orderId, String amount, String productCode,
            String extra, String productName, String productDesc) {
        throw new UnsupportedOperationException("issue 7");
    }

    /**
     * 3: makes the order again, signed, once it is paid.
     */
    public String buildOrderSigned(String channelCode, String orderId, String amount,
            String productCode, String extra, String productName, String productDesc) {
        throw new UnsupportedOperationException("issue 7");
    }

    /**
     * 134: asks what card a card number is.
     */
    public String buildCardInfoRequest(String cardNumber) {
        throw new UnsupportedOperationException("issue 7");
    }

    /**
     * 133: unbinds a card.
     */
    public String buildUnbindRequest(String uid, String bindId) {
        throw new UnsupportedOperationException("issue 7");
    }

    /**
     * 136: pays with a credit card.
     */
    public String buildCreditPayRequest(String cardNumber, String validDate, String cvv,
            String phone, String price, String orderId, String verifyCode, String extraInfo,
            String sessionId) {
        throw new UnsupportedOperationException("issue 7");
    }

    /**
     * 138: pays with a bound card.
     */
    public String buildBindPayRequest(String bindId, String price, String orderId,
            String verifyCode, String bankName, String lastNum, String extraInfo, String payType,
            int cardType) {
        throw new UnsupportedOperationException("issue 7");
    }

    /**
     * 137: pays with a debit card.
     */
    public String buildDebitPayRequest(String cardNumber, String userName, String userId,
            String phone, String password, String price, String orderId, String verifyCode,
            String extraInfo, String sessionId) {
        throw new UnsupportedOperationException("issue 7");
    }

    /**
     * 139: sends the verify code again.
     */
    public String buildVerifyCodeRequest(String phone) {
        throw new UnsupportedOperationException("issue 7");
    }

    /**
     * 131: asks how a quick payment stands.
     */
    public String buildYibaoQueryRequest(String orderId) {
        throw new UnsupportedOperationException("issue 7");
    }

    /**
     * 135: lists the bound cards.
     */
    public String buildBindingListRequest() {
        throw new UnsupportedOperationException("issue 7");
    }
}
