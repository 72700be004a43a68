package com.brilalix.biz.common.utils

import decoder.StringDecoder

/**
 * Event with a name and a payload.
 */

data class MessageEvent<T>(
    val event: String,
    val data: T,
) : BaseRsEntity() {
    /**
     * Places event and data between fixed decoded fragments, and data uses its own toString.
     */
    override fun toString(): String {
        return StringDecoder.decode(14854) + event + StringDecoder.decode(14855) + data + StringDecoder.decode(14856)
    }
}
