/*
 * Holds newRegInd as a Boolean and six non-null string fields, each declared as a read-only val.
 */
package com.brilalix.ecs.life.network.bean

import com.brilalix.biz.common.utils.BaseEntity

data class FioBio02Bean(
    val newRegInd: Boolean,
    val fioId: String,
    val fidoRegistrationConfirmation: String,
    val fidoResponseCode: String,
    val fidoResponseMsg: String,
    val encOTP: String,
    val data: String
) : BaseEntity()
