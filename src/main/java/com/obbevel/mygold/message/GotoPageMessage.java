package com.obbevel.mygold.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks the main screen to open a page: type is the action (a tab type or a page name such as
 * "web", "chat", "buy"), param0..param2 its arguments, from the page that asked.
 * Parcelable, so a notification can hand it to MainActivityV2 as the extra "gotoPage".
 */
public class GotoPageMessage implements Parcelable {
    public String type;
    public String param0;
    public String param1;
    public String param2;
    public String from;

    public GotoPageMessage(String type) {
        this(type, null, null, null, null);
    }

    public GotoPageMessage(String type, String param0) {
        this(type, param0, null, null, null);
    }

    public GotoPageMessage(String type, String param0, String param1) {
        this(type, param0, param1, null, null);
    }

    public GotoPageMessage(String type, String param0, String param1, String param2) {
        this(type, param0, param1, param2, null);
    }

    public GotoPageMessage(String type, String param0, String param1, String param2, String from) {
        this.type = type;
        this.param0 = param0;
        this.param1 = param1;
        this.param2 = param2;
        this.from = from;
    }

    protected GotoPageMessage(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getType() {
        return type;
    }

    public String getParam0() {
        return param0;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(param0);
        dest.writeString(param1);
        dest.writeString(param2);
        dest.writeString(from);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GotoPageMessage> CREATOR = new Creator<GotoPageMessage>() {
        @Override
        public GotoPageMessage createFromParcel(Parcel in) {
            return new GotoPageMessage(in);
        }

        @Override
        public GotoPageMessage[] newArray(int size) {
            return new GotoPageMessage[size];
        }
    };
}
