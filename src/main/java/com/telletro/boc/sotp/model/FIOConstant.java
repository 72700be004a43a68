package com.telletro.boc.sotp.model;

import decoder.StringDecoder;

public class FIOConstant {
    public static String TNC_URL_KEY;

    public static String BROADCAST_PDF_ACTION;
    public static String BROADCAST_PDF_KEY;

    static {
        // Fills the static string fields of this class from the encoded string table
        StringDecoder.loadFields(FIOConstant.class, 249);
    }
}
