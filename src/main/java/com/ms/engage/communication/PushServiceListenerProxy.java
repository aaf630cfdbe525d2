/*
 * Client-side Binder proxy for the push service listener. Each call writes the interface
 * descriptor as a token, makes a blocking transact with code 1 for start, 2 for stop or 3 for
 * isRunning, and rethrows any exception the remote side reported through readException. Both
 * parcels are recycled in finally whether or not the call fails. isRunning reads one int from the
 * reply, and any nonzero value means true.
 */
package com.ms.engage.communication;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class PushServiceListenerProxy implements PushServiceListener {
	private IBinder remote;

	PushServiceListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final void start() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(getInterfaceDescriptor());
			// Flag 0 leaves FLAG_ONEWAY unset, so the call blocks until the remote side has
			// replied.
			remote.transact(1, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final void stop() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(getInterfaceDescriptor());
			remote.transact(2, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final boolean isRunning() throws RemoteException {
		boolean _result;
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(getInterfaceDescriptor());
			remote.transact(3, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt() != 0;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	private static String getInterfaceDescriptor() {
		return "com.ms.engage.communication.IPushServiceListener";
	}
}
