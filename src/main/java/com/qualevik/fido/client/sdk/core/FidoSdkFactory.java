/*
 * Creates a fresh FidoSdkImpl for the given Context on each call and returns it as IFidoSdk.
 */
package com.qualevik.fido.client.sdk.core;

import android.content.Context;

import com.brilalix.sail.fido3.FidoSdkImpl;

public class FidoSdkFactory {
    public static IFidoSdk getFidoSdk(Context context) {
        return new FidoSdkImpl(context);
    }
}
