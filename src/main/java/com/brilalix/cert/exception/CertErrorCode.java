/*
 * Certificate-check error codes, each pairing a negative number with either an Android string
 * resource id or a literal message. The unused one of the two is marked by -1 or an empty string.
 * CertException reads getMessageResId first to pick between them.
 */
package com.brilalix.cert.exception;

import com.brilalix.cert.R;

public enum CertErrorCode {

    /**
     * 未知异常
     */
    UNKNOWN_ERROR(-4000, R.string.unknown_error),

    /**
     * 域名为空
     */
    HOST_IS_NULL(-4001, R.string.parse_host_is_null),

    /**
     * 内置证书为空
     */
    NATIVE_CERT_IS_NULL(-4002, "内置证书为空"),

    /**
     * 服务器证书为空
     */
    SERVER_CERT_IS_NULL(-4003, "服务器证书返回为空"),

    /**
     * 服务器证书解析MD5异常
     */
    GET_MD5_EXCEPTION(-4004, "获取证书md5异常"),

    /**
     * 证书匹配不上
     */
    CERT_IS_UN_LEGAL(-4005, "本地找不到证书匹配"),

    /**
     * 请求动态证书的地址为空
     */
    CONFIG_URL_IS_NULL(-4006, "请求动态证书的地址为空"),

    ;

    private final int code;
    private final String message;
    private final int messageResId;


    CertErrorCode(int code, int messageId) {
        this.code = code;
        this.messageResId = messageId;
        this.message = "";
    }

    CertErrorCode(int code, String message) {
        this.code = code;
        // A value of -1 means no resource is set, so CertException falls back to the literal
        // message instead.
        this.messageResId = -1;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageResId() {
        return messageResId;
    }
}
