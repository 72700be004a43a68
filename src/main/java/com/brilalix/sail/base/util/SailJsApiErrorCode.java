/*
 * Groups the string codes reported for JS API outcomes such as success, failure, user cancel,
 * missing registration, permission and parameter errors. The fields are declared null, and the
 * static block calls StringDecoder.init with this class before any of them is used.
 */
package com.brilalix.sail.base.util;

import runtime.StringDecoder;

public class SailJsApiErrorCode {
    public static final String ERROR_CODE_FAIL = null;
    public static final String ERROR_CODE_GET_DATA_NO_KEY = null;
    public static final String ERROR_CODE_JSAPI_NOT_REGISTER = null;
    public static final String ERROR_CODE_JSON_ERROR = null;
    public static final String ERROR_CODE_JS_UN_PERMISSION = null;
    public static final String ERROR_CODE_PARAMS_FORMAT = null;
    public static final String ERROR_CODE_PARAM_CHECK_ERROR = null;
    public static final String ERROR_CODE_PERMISSION_DENIED = null;
    public static final String ERROR_CODE_SUCCESS = null;
    public static final String ERROR_CODE_USER_CANCEL = null;

    static {
        StringDecoder.init(SailJsApiErrorCode.class, 192);
    }
}
