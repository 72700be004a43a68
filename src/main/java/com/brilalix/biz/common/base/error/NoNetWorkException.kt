package com.brilalix.biz.common.base.error

import java.io.IOException

/**
 * Thrown before a request leaves when the device has no network.
 */
class NoNetWorkException(val error: ERROR, cause: Throwable?) : IOException(error.errMsg, cause)
