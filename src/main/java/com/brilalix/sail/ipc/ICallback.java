/*
 * Binder interface with no calls of its own. Stub.asInterface turns an IBinder into an ICallback:
 * null stays null, an object attached in this process under DESCRIPTOR is returned directly, and
 * anything else is wrapped in a Proxy that only holds the remote binder.
 */
package com.brilalix.sail.ipc;

import strings.StringDecoder;

public interface ICallback extends android.os.IInterface
{
  /**
   * Lookup key for queryLocalInterface; each '$' in the decoded text becomes '.'.
   */
  java.lang.String DESCRIPTOR = StringDecoder.decode(813).replace('$', '.');
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements ICallback
  {
    public Stub()
    {
    }
    /**
     * Cast an IBinder object into an com.brilalix.sail.ipc.ICallback interface,
     * generating a proxy if needed.
     */
    public static com.brilalix.sail.ipc.ICallback asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // Binder returns a local object only when it lives in this process and was attached under
      // the same descriptor; otherwise a Proxy is built.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.brilalix.sail.ipc.ICallback))) {
        return ((com.brilalix.sail.ipc.ICallback)iin);
      }
      return new com.brilalix.sail.ipc.ICallback.Stub.Proxy(obj);
    }
    /**
     * Wraps a remote binder.
     */
    public static class Proxy implements com.brilalix.sail.ipc.ICallback
    {
      public android.os.IBinder remote;
      public Proxy(android.os.IBinder remote)
      {
        this.remote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return remote;
      }
    }
  }
}
