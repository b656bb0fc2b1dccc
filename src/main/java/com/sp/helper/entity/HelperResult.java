/*
 * Empty Parcelable used as the callback payload. writeToParcel writes nothing and the Parcel
 * constructor reads nothing, so zero bytes pass between sender and receiver.
 */
package com.sp.helper.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HelperResult implements Parcelable {

    public HelperResult() {
    }

    protected HelperResult(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Receiving stubs use this factory to rebuild an instance; it ignores the parcel's contents.
     */
    public static final Creator<HelperResult> CREATOR = new Creator<HelperResult>() {
        @Override
        public HelperResult createFromParcel(Parcel in) {
            return new HelperResult(in);
        }

        @Override
        public HelperResult[] newArray(int size) {
            return new HelperResult[size];
        }
    };
}
