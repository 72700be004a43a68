/*
 * Wraps a service binder in one of two sending paths chosen by its interface descriptor: a
 * platform Messenger or a zzd. The constructor accepts exactly two descriptors and throws
 * RemoteException for any other, which BinderConnectRunnable turns into a connection failure. send
 * forwards a Message through whichever field is non-null.
 */
package com.brilalix.sail.push;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.cloudmessaging.zzd;

import java.util.Objects;

import strings.StringDecoder;

public final class ServiceTransport {

    public final Messenger messenger;
    public final zzd compat;

    /**
     * getInterfaceDescriptor can itself throw RemoteException, for example when the remote process
     * has died.
     */
    public ServiceTransport(IBinder iBinder) throws RemoteException {
        String interfaceDescriptor = iBinder.getInterfaceDescriptor();
        String str = StringDecoder.decode(10798);
        if (Objects.equals(interfaceDescriptor, str)) {
            this.messenger = new Messenger(iBinder);
            this.compat = null;
        } else if (Objects.equals(interfaceDescriptor, StringDecoder.decode(10799))) {
            this.compat = new zzd(iBinder);
            this.messenger = null;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder.decode(10801));
            stringBuilder.append(interfaceDescriptor);
            Log.w(StringDecoder.decode(10800), stringBuilder.toString());
            throw new RemoteException();
        }
    }

    public final void send(Message message) throws RemoteException {
        Messenger messenger = this.messenger;
        if (messenger != null) {
            messenger.send(message);
            return;
        }
        zzd compat = this.compat;
        if (compat != null) {
            compat.zzb(message);
            return;
        }
        // Not reached after a successful constructor, because one of the two fields is always set.
        throw new IllegalStateException(StringDecoder.decode(10802));
    }
}
