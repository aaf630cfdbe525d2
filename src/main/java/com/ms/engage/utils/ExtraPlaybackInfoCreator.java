/*
 * Rebuilds ExtraPlaybackInfo from a Parcel for Android's Parcelable machinery. Both
 * createFromParcel variants ignore any given loader and call the Parcel constructor.
 */
package com.ms.engage.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class ExtraPlaybackInfoCreator implements Parcelable.ClassLoaderCreator<ExtraPlaybackInfo>
{
	@Override
	public final ExtraPlaybackInfo createFromParcel(Parcel in, ClassLoader loader)
	{
		return new ExtraPlaybackInfo(in);
	}

	@Override
	public final ExtraPlaybackInfo createFromParcel(Parcel in)
	{
		return new ExtraPlaybackInfo(in);
	}

	@Override
	public final ExtraPlaybackInfo[] newArray(int size)
	{
		return new ExtraPlaybackInfo[size];
	}
}
