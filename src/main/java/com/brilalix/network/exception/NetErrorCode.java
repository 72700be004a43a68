/*
 * Maps network error cases to negative codes counting down from -5000, each carrying either an
 * Android string resource id or a literal message.
 */
package com.brilalix.network.exception;

import com.brilalix.cert.R;

public enum NetErrorCode {
    UNKNOWN_ERROR(-5000, R.string.unknown_error),
    CREATE_AES_KEY_ERROR(-5001, "创建AES KEY 失败"),
    EXCHANGHE_KEY_CONFIG_IS_NULL(-5002, "宿主需要交换密钥，而交换密钥的配置为空"),
    EXCHANGHE_KEY_URL_IS_NULL(-5003, "宿主需要交换密钥，而交换密钥的url没有设置"),
    ;

    private final int code;
    private final String message;
    private final int stringResId;

    /**
     * Resource-backed entries leave message empty, so callers must resolve the id, as
     * ExChangeKeyException does when the id is positive.
     */
    NetErrorCode(int code, int stringResId) {
        this.code = code;
        this.stringResId = stringResId;
        this.message = "";
    }

    /**
     * Literal-message entries store -1 as the resource id, which marks them as having no resource
     * to look up.
     */
    NetErrorCode(int code, String message) {
        this.code = code;
        this.stringResId = -1;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getStringResId() {
        return stringResId;
    }

}
