/*
 * Declares the binder interface for starting, stopping and querying the push listener across
 * processes.
 */
package com.ms.engage.communication;

import android.os.IInterface;
import android.os.RemoteException;

public interface PushServiceListener extends IInterface
{
    void start() throws RemoteException;
    void stop() throws RemoteException;
    boolean isRunning() throws RemoteException;
}
