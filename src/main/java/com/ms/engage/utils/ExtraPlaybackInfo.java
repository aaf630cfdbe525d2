/*
 * Extends PlaybackInfo with a sparse array of further PlaybackInfo entries keyed by int. It writes
 * that array to a Parcel after the base fields.
 */
package com.ms.engage.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import im.ene.toro.media.PlaybackInfo;

public final class ExtraPlaybackInfo extends PlaybackInfo
{
	/**
	 * Android looks up this static CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<ExtraPlaybackInfo> CREATOR	= new ExtraPlaybackInfoCreator();
	public final SparseArray<PlaybackInfo> actualInfo;

	public ExtraPlaybackInfo(SparseArray<PlaybackInfo> actualInfo)
	{
		this.actualInfo	= actualInfo;
	}

	@Override
	public final void writeToParcel(Parcel out, int flags)
	{
		super.writeToParcel(out, flags);
		// The Parcel constructor reads in this same order, after the base fields, so the two must
		// change together.
		out.writeSparseArray(actualInfo);
	}

	protected ExtraPlaybackInfo(Parcel in)
	{
		super(in);
		// Uses PlaybackInfo's class loader so the array's elements can be rebuilt.
		actualInfo	= in.readSparseArray(PlaybackInfo.class.getClassLoader());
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
