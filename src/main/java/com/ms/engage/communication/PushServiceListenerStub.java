package com.ms.engage.communication;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub that receives start, stop and isRunning calls for the push listener and runs them
 * against the subclass's implementations. The constructor attaches this object under DESCRIPTOR,
 * so a same-process lookup gets the object itself rather than a proxy. onTransact checks each
 * call's interface token, runs the method and writes the reply.
 */
public abstract class PushServiceListenerStub extends Binder implements PushServiceListener
{
    private static final String DESCRIPTOR = "com.ms.engage.communication.IPushServiceListener";
    static final int TRANSACTION_START = 1;
    static final int TRANSACTION_STOP = 2;
    static final int TRANSACTION_IS_RUNNING = 3;

    public PushServiceListenerStub()
    {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * queryLocalInterface finds this stub only in its own process; for a remote binder the result
     * is wrapped in PushServiceListenerProxy. A null binder gives null.
     */
    private static PushServiceListener asInterface(final IBinder ibinder)
    {
        if(ibinder == null)
            return null;
        final IInterface iinterface = ibinder.queryLocalInterface(DESCRIPTOR);
        if(iinterface != null && (iinterface instanceof PushServiceListener))
            return (PushServiceListener)iinterface;
        else
            return new PushServiceListenerProxy(ibinder);
    }

    public IBinder asBinder()
    {
        return this;
    }

    public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException
    {
        boolean running;
        switch(code)
        {
	        // This code answers by writing the descriptor string, with no interface token to
	        // check.
	        case 1598968902:
	            reply.writeString(DESCRIPTOR);
	            return true;
	
	        case TRANSACTION_START:
	            // enforceInterface throws SecurityException when the caller's token differs from
	            // DESCRIPTOR.
	            data.enforceInterface(DESCRIPTOR);
	            start();
	            reply.writeNoException();
	            return true;
	
	        case TRANSACTION_STOP:
	            data.enforceInterface(DESCRIPTOR);
	            stop();
	            reply.writeNoException();
	            return true;
	
	        case TRANSACTION_IS_RUNNING:
	            data.enforceInterface(DESCRIPTOR);
	            running = isRunning();
	            // The no-exception marker is written before the result, the order
	            // Parcel.readException expects on the reading side; true is sent as 1 and false as
	            // 0.
	            reply.writeNoException();
	            reply.writeInt(running ? 1 : 0);
	            return true;
        }
        // Codes not handled above go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
