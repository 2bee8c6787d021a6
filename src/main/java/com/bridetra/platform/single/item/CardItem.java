package com.bridetra.platform.single.item;

import android.view.View;

/**
 * A bank card the user has bound for quick pay (request 135), plus the row that shows it and
 * whether it is the selected one.
 */
public class CardItem {
    private String bindId;
    private String cardId;
    private String bankName;
    private String lastNum;
    private String payType;
    private int cardType;
    /**
     * Not part of the server's card data: it stays false until a row is selected.
     */
    private boolean checked;
    /**
     * Set by whoever builds the rows and null until then. While this item is held, the View and
     * its Context stay reachable.
     */
    private View itemView;

    /**
     * @param bindId   the binding's id, used to pay and to unbind
     * @param cardId   the card's id
     * @param bankName the bank's name
     * @param lastNum  the last digits of the card number
     * @param payType  the pay type the binding uses
     * @param cardType the kind of card (credit or debit)
     */
    public CardItem(String bindId, String cardId, String bankName, String lastNum, String payType, int cardType) {
        this.bindId = bindId;
        this.cardId = cardId;
        this.bankName = bankName;
        this.lastNum = lastNum;
        this.payType = payType;
        this.cardType = cardType;
    }

    public String getBindId() {
        return bindId;
    }

    public String getCardId() {
        return cardId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getLastNum() {
        return lastNum;
    }

    public String getPayType() {
        return payType;
    }

    public int getCardType() {
        return cardType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Returns the field setItemView writes.
     */
    public View getView() {
        return itemView;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }
}
