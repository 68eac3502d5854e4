/*
 * Parcelable value with no state. writeToParcel writes nothing, and the CREATOR's createFromParcel
 * reads nothing and returns a fresh instance, so parcelled items cannot be told apart.
 */
package com.Drabenor.Cars.Wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new AudioItemCreator();

    static class AudioItemCreator implements Creator<AudioItem> {
        AudioItemCreator() {
        }

        public final AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    }

    private AudioItem() {
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
    }
}
