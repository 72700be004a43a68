/*
 * Stand-in for Google Play services' Vision barcode result (Play services are not on this host).
 */
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int QR_CODE = 256;

    public String rawValue;
    public String displayValue;
    public int format;
}
