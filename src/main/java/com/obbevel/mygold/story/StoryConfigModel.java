/*
 * Carries the two lock settings as a plain Parcelable. The no-arg constructor leaves both at 0,
 * and defaultConfig fills in the defaults. writeToParcel and the Parcel constructor move the
 * values in one fixed order.
 */
package com.obbevel.mygold.story;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which novel chapters are locked: from unlockStartPosition on, one chapter every unlockInterval + 1.
 * Kept in MMKV as a Parcelable.
 */
public class StoryConfigModel implements Parcelable {
    public int unlockStartPosition;
    public int unlockInterval;

    public StoryConfigModel() {
    }

    public void defaultConfig() {
        unlockStartPosition = 5;
        unlockInterval = 3;
    }

    /**
     * Reads the ints in the order writeToParcel writes them, start position first and then the
     * interval; changing the order on only one side swaps the two values.
     */
    protected StoryConfigModel(Parcel in) {
        unlockStartPosition = in.readInt();
        unlockInterval = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(unlockStartPosition);
        dest.writeInt(unlockInterval);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StoryConfigModel> CREATOR = new Creator<StoryConfigModel>() {
        @Override
        public StoryConfigModel createFromParcel(Parcel in) {
            return new StoryConfigModel(in);
        }

        @Override
        public StoryConfigModel[] newArray(int size) {
            return new StoryConfigModel[size];
        }
    };
}
