package com.brilalix.biz.common.base.error;

/**
 * Errors raised on the client side, before or instead of a server answer. The message is
 * replaced by the server's text for the current language when the app loads it.
 */
public enum ERROR {
    NETWORD_ERROR("1001", "Network error"),
    TIMEOUT_ERROR("1002", "Request timed out");

    private final String errCode;
    private String errMsg;

    ERROR(String errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
