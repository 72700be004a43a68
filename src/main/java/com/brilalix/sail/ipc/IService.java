/*
 * Binder interface with one call, register, which hands a callback binder to the service.
 * Stub.onTransact checks the token on user calls and answers descriptor queries. For
 * FIRST_CALL_TRANSACTION it reads a strong binder, converts it with ICallback.Stub.asInterface and
 * passes it to register. Other codes go to Binder.onTransact.
 */
package com.brilalix.sail.ipc;

import strings.StringDecoder;

public interface IService extends android.os.IInterface
{
  String DESCRIPTOR = StringDecoder.decode(864).replace('$', '.');
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.brilalix.sail.ipc.IService
  {
    public Stub()
    {
      // Attaching under DESCRIPTOR lets same-process asInterface calls get this object instead of
      // a proxy.
      this.attachInterface(this, DESCRIPTOR);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // Only user transaction codes carry the interface token; system codes such as
      // INTERFACE_TRANSACTION skip the check.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        // Throws SecurityException when the caller wrote a different interface token.
        data.enforceInterface(descriptor);
      }
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        case android.os.IBinder.FIRST_CALL_TRANSACTION:
        {
          com.brilalix.sail.ipc.ICallback _arg0;
          // A null binder in the parcel becomes a null callback and reaches register as null.
          _arg0 = com.brilalix.sail.ipc.ICallback.Stub.asInterface(data.readStrongBinder());
          this.register(_arg0);
          // No reply is written; returning true marks the call as handled.
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }
  }
  public void register(com.brilalix.sail.ipc.ICallback pmCallback);
}
