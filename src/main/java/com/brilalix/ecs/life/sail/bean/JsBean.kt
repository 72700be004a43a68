/*
 * Typed response body paired with its header status and error details.
 */
package com.brilalix.ecs.life.sail.bean

import com.brilalix.biz.common.utils.BaseEntity

data class JsBean<T>(
    val respBody: T,
    val respHeader: respHeaders,
    val respError: respError
) : BaseEntity()
