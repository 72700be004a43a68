package com.brilalix.sail.error

import com.brilalix.biz.common.base.error.ApiException
import com.brilalix.biz.common.base.error.ERROR
import com.brilalix.biz.common.base.error.NoNetWorkException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException

/**
 * Turns whatever a request threw into the ApiException that the screens show.
 */
object ErrorMapper {
    @JvmStatic
    fun map(e: Throwable): ApiException = when (e) {
        is ApiException -> e
        is NoNetWorkException -> ApiException(e.error)
        is InterruptedIOException -> ApiException(ERROR.TIMEOUT_ERROR)
        is UnknownHostException, is ConnectException -> ApiException(ERROR.NETWORD_ERROR)
        else -> ApiException(null, e.message ?: e.toString())
    }
}
