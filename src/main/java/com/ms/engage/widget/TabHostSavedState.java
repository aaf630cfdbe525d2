/*
 * Saves a tab host's current tab tag on top of the parent view state. The tag is written after the
 * superclass data, so it must be read back in the same order.
 */
package com.ms.engage.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

final class TabHostSavedState extends View.BaseSavedState {

    String tabTag;

    /**
     * The byte parameter only marks this constructor apart, so the creator can reach the private
     * Parcel constructor.
     */
    TabHostSavedState(Parcel in, byte marker) {
        this(in);
    }

    TabHostSavedState(Parcelable superState) {
        super(superState);
    }

    private TabHostSavedState(Parcel in) {
        super(in);
        tabTag = in.readString();
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(tabTag);
    }

    @Override
    public final String toString() {
        return "FragmentTabHost.SavedState{" + Integer.toHexString(System.identityHashCode(this)) +
                " curTab=" + tabTag + "}";
    }

    public static final Parcelable.Creator<TabHostSavedState> CREATOR = new TabHostSavedStateCreator();
}
