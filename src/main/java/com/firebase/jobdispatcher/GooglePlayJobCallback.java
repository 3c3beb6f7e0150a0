/*
 * Reports a job's result to a remote binder by writing an interface token and the int result into
 * a parcel and sending a synchronous transaction with code 2. Remote failures are rethrown
 * unchecked.
 */
package com.firebase.jobdispatcher;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class GooglePlayJobCallback implements JobCallback {

  private final IBinder remote;

  public GooglePlayJobCallback(IBinder binder) {
    this.remote = binder;
  }

  @Override
  public void jobFinished(int result) {
    Parcel obtain = Parcel.obtain();
    Parcel obtain2 = Parcel.obtain();
    try {
      obtain.writeInterfaceToken("com.google.android.gms.gcm.INetworkTaskCallback");
      obtain.writeInt(result);
      remote.transact(2, obtain, obtain2, 0);
      // readException rethrows any exception the remote side wrote into the reply; the finally
      // block recycles both parcels on success and on failure.
      obtain2.readException();
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    } finally {
      obtain.recycle();
      obtain2.recycle();
    }
  }
}
