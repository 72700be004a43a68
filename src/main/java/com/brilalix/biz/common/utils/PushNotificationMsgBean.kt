package com.brilalix.biz.common.utils

import decoder.StringDecoder

/**
 * Push notification message identified by its message id.
 */

data class PushNotificationMsgBean(
    val messageId: String,
) : BaseEntity() {
    /**
     * Replaces the data-class toString by placing messageId between two fixed decoded fragments.
     */
    override fun toString(): String {
        return StringDecoder.decode(5071) + messageId + StringDecoder.decode(5072)

    }
}
