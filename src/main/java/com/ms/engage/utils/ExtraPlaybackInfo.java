package com.ms.engage.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import unnamed.PlaybackState;

public final class ExtraPlaybackInfo extends PlaybackState
{
	/**
	 * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<ExtraPlaybackInfo> CREATOR	= new ExtraPlaybackInfoCreator();
	public final SparseArray<PlaybackState> actualInfo;

	public ExtraPlaybackInfo(SparseArray<PlaybackState> actualInfo)
	{
		this.actualInfo	= actualInfo;
	}

	@Override
	public final void writeToParcel(Parcel out, int flags)
	{
		super.writeToParcel(out, flags);
		// The sparse array is written after the parent's fields, and the parcel constructor reads
		// them back in that same order.
		out.writeSparseArray(actualInfo);
	}

	protected ExtraPlaybackInfo(Parcel in)
	{
		super(in);
		// Uses PlaybackState's class loader so the array's elements can be rebuilt.
		actualInfo	= in.readSparseArray(PlaybackState.class.getClassLoader());
	}

	@Override
	public final String toString()
	{
		return "ExtraPlaybackInfo{" +
				"actualInfo=" + actualInfo +
				'}';
	}

	@Override
	public final int describeContents()
	{
		return 0;
	}
}
