package com.brilalix.sail.capture;

/**
 * A fingerprint helper's outcome: its code, and the result code the capture reports for it.
 */
public class HelperEvent {
    private final int code;
    private final int resultCode;

    public HelperEvent(int code) {
        this(code, code);
    }

    public HelperEvent(int code, int resultCode) {
        this.code = code;
        this.resultCode = resultCode;
    }

    public int getCode() {
        return code;
    }

    public int getResultCode() {
        return resultCode;
    }
}
