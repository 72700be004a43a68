/*
 * Header entity whose isFailed reports any respStatus other than one decoded value.
 */
package com.brilalix.biz.common.base

import com.brilalix.biz.common.utils.BaseRsEntity
import decoder.StringDecoder

data class respHeaders(
    val respStatus: String
) : BaseRsEntity() {
    fun isFailed() = respStatus != StringDecoder.decode(2884)
}
