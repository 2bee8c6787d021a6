package com.bridetra.platform.single.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Marks a China Mobile one-step (ybk) purchase; the game may pass one to buyProps. It carries no
 * values: the pay views only check whether one was given. It travels as the Intent extra
 * "cm_ybk_data" and inside the Serializable PayChannelViewValue.
 */
public class DKCMYBKData implements Parcelable, Serializable {

    public DKCMYBKData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, and createFromParcel reads nothing, so the two sides match. A field added
     * later must be written here and read there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<DKCMYBKData> CREATOR = new Parcelable.Creator<DKCMYBKData>() {
        @Override
        public DKCMYBKData createFromParcel(Parcel in) {
            return new DKCMYBKData();
        }

        @Override
        public DKCMYBKData[] newArray(int size) {
            return new DKCMYBKData[size];
        }
    };
}
