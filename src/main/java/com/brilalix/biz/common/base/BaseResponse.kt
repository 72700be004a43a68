/*
 * Generic response wrapper holding a nullable body of type T and required header and error
 * objects.
 */
package com.brilalix.biz.common.base

import com.brilalix.biz.common.utils.BaseEntity
import com.brilalix.biz.common.utils.BaseRsEntity

data class BaseResponse<T : BaseEntity?>(
    val respBody: T?, val respHeader: respHeaders, val respError: respError
) : BaseRsEntity()
