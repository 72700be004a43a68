/*
 * Response status string; isFailed reports failure for any status except one decoded value.
 */
package com.brilalix.ecs.life.sail.bean

import com.brilalix.biz.common.utils.BaseRsEntity
import strings.StringDecoder

data class respHeaders(
    val respStatus: String
) : BaseRsEntity() {
    fun isFailed(): Boolean {
        return respStatus != StringDecoder.decode(1037)
    }
}
