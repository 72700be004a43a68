package com.brilalix.sail.util;

import strings.StringDecoder;

/**
 * Texts of the one-time-password screen in the app's three languages (primary, secondary and
 * default), filled from the hidden-string table.
 */
public abstract class OtpDisplayLabels {
    public static String codeInfo1Primary;
    public static String codeInfo1Secondary;
    public static String codeInfo1Default;
    public static String codeOtpTitlePrimary;
    public static String codeOtpTitleSecondary;
    public static String codeOtpTitleDefault;
    public static String codeToolbarTitlePrimary;
    public static String codeToolbarTitleSecondary;
    public static String codeToolbarTitleDefault;
    public static String confirmButtonPrimary;
    public static String confirmButtonSecondary;
    public static String confirmButtonDefault;
    public static String info1Primary;
    public static String info1Secondary;
    public static String info1Default;
    public static String info2Primary;
    public static String info2Secondary;
    public static String info2Default;
    public static String info3Primary;
    public static String info3Secondary;
    public static String info3Default;
    public static String info4Primary;
    public static String info4Secondary;
    public static String info4Default;
    public static String info5Primary;
    public static String info5Secondary;
    public static String info5Default;
    public static String otpTitlePrimary;
    public static String otpTitleSecondary;
    public static String otpTitleDefault;
    public static String resetButtonPrimary;
    public static String resetButtonSecondary;
    public static String resetButtonDefault;
    public static String timeoutPrefixPrimary;
    public static String timeoutPrefixSecondary;
    public static String timeoutPrefixDefault;
    public static String timeoutSuffixPrimary;
    public static String timeoutSuffixSecondary;
    public static String timeoutSuffixDefault;
    public static String toolbarTitlePrimary;
    public static String toolbarTitleSecondary;
    public static String toolbarTitleDefault;

    static {
        StringDecoder.init(OtpDisplayLabels.class, 450);
    }
}
