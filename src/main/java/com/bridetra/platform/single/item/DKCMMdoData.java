package com.bridetra.platform.single.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * China Mobile SMS (mdo) billing data for one item: the SMS code and the port it is sent to. The
 * game may pass one to buyProps; it travels as the Intent extra "cm_mdo_data" and inside the
 * Serializable PayChannelViewValue.
 */
public class DKCMMdoData implements Parcelable, Serializable {
    /**
     * Both Parcelable and Serializable: the Intent extra takes the parcel path and
     * PayChannelViewValue the serial one. Fields must therefore stay types both can carry.
     */
    private String productId;
    private String amount;
    private String smsCode;
    private String smsPort;
    private String channelNum;

    public DKCMMdoData(String productId, String amount, String smsCode, String smsPort, String channelNum) {
        this.productId = productId;
        this.amount = amount;
        this.smsCode = smsCode;
        this.smsPort = smsPort;
        this.channelNum = channelNum;
    }

    /**
     * Reads in the order writeToParcel writes. Changing one order without the other swaps values
     * between fields.
     */
    private DKCMMdoData(Parcel in) {
        this.productId = in.readString();
        this.amount = in.readString();
        this.smsCode = in.readString();
        this.smsPort = in.readString();
        this.channelNum = in.readString();
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getSmsPort() {
        return smsPort;
    }

    public String getChannelNum() {
        return channelNum;
    }

    /**
     * channelNum is the only field that can change after construction.
     */
    public void setChannelNum(String channelNum) {
        this.channelNum = channelNum;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(amount);
        dest.writeString(smsCode);
        dest.writeString(smsPort);
        dest.writeString(channelNum);
    }

    public static final Parcelable.Creator<DKCMMdoData> CREATOR = new Parcelable.Creator<DKCMMdoData>() {
        @Override
        public DKCMMdoData createFromParcel(Parcel in) {
            return new DKCMMdoData(in);
        }

        @Override
        public DKCMMdoData[] newArray(int size) {
            return new DKCMMdoData[size];
        }
    };
}
