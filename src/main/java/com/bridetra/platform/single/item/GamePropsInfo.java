package com.bridetra.platform.single.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item the game sells, as the game passes it to buyProps. It travels to the pay views as the
 * Intent extra "cp_to_bridetra_data".
 */
public class GamePropsInfo implements Parcelable {
    /**
     * Kept as text, e.g. "6.00", and never parsed here.
     */
    private String propsId;
    private String price;
    private String title;
    private String userdata;
    private String thirdPay;

    /**
     * @param propsId  the game's item id
     * @param price    the price in yuan, e.g. "6.00"
     * @param title    the item name shown to the user
     * @param userdata the game's own data, returned with the order
     * @param thirdPay the supply mode the pay view selector reads
     */
    public GamePropsInfo(String propsId, String price, String title, String userdata, String thirdPay) {
        this.propsId = propsId;
        this.price = price;
        this.title = title;
        this.userdata = userdata;
        this.thirdPay = thirdPay;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Changing one order without the
     * other shifts every field into the wrong slot.
     */
    private GamePropsInfo(Parcel in) {
        this.propsId = in.readString();
        this.price = in.readString();
        this.title = in.readString();
        this.userdata = in.readString();
        this.thirdPay = in.readString();
    }

    public String getPropsId() {
        return propsId;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getUserdata() {
        return userdata;
    }

    public String getThirdPay() {
        return thirdPay;
    }

    @Override
    public int describeContents() {
        // 0: the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as null and reads back as null.
        dest.writeString(propsId);
        dest.writeString(price);
        dest.writeString(title);
        dest.writeString(userdata);
        dest.writeString(thirdPay);
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild the object from the Intent extra.
     */
    public static final Parcelable.Creator<GamePropsInfo> CREATOR = new Parcelable.Creator<GamePropsInfo>() {
        @Override
        public GamePropsInfo createFromParcel(Parcel in) {
            return new GamePropsInfo(in);
        }

        @Override
        public GamePropsInfo[] newArray(int size) {
            return new GamePropsInfo[size];
        }
    };
}
