package com.samsung.android.fingerprint;

import android.os.IInterface;

/**
 * Stand-in for the Samsung fingerprint SDK's client interface: the binder callback a caller hands
 * to the fingerprint service when it opens a session. The SDK is offered only on Samsung devices;
 * nothing here calls into it.
 */
public interface IFingerprintClient extends IInterface {
}
