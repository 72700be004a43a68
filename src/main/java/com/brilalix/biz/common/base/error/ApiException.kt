package com.brilalix.biz.common.base.error

/**
 * A failed request: the error code and message from the server's answer, or from a client-side
 * ERROR.
 */
class ApiException(private val errCode: String?, private val errMsg: String?) : Exception(errMsg) {

    constructor(error: ERROR) : this(error.errCode, error.errMsg)

    fun getErrCode(): String? = errCode

    fun getErrMsg(): String? = errMsg

    override fun toString(): String = "ApiException(errCode=$errCode, errMsg=$errMsg)"
}
