/*
 * Carries the phone number and start time through a Parcel: writeToParcel writes the string then
 * the long, and the Parcel constructor reads them back in that same order.
 */
package com.obbevel.mygold.my;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The phone number a code was last sent to and when, kept in MMKV to resume the resend countdown.
 */
public class BindPhoneModel implements Parcelable {
    public String phoneString;
    public long lastStartTime;

    /**
     * Leaves phoneString null and lastStartTime 0.
     */
    public BindPhoneModel() {
    }

    /**
     * The read order must match writeToParcel; swapping either side mixes up the string and the
     * long.
     */
    protected BindPhoneModel(Parcel in) {
        phoneString = in.readString();
        lastStartTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneString);
        dest.writeLong(lastStartTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BindPhoneModel> CREATOR = new Creator<BindPhoneModel>() {
        @Override
        public BindPhoneModel createFromParcel(Parcel in) {
            return new BindPhoneModel(in);
        }

        @Override
        public BindPhoneModel[] newArray(int size) {
            return new BindPhoneModel[size];
        }
    };
}
