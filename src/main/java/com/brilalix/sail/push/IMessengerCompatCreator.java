/*
 * Parcelable.Creator that rebuilds a zzd around the strong binder read from a parcel. It also
 * allocates zzd arrays of the requested size.
 */
package com.brilalix.sail.push;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cloudmessaging.zzd;

public final class IMessengerCompatCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        IBinder binder = parcel.readStrongBinder();
        return new zzd(binder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzd[size];
    }
}
