/*
 * Immutable holder of one Boolean flag and six non-null String fields, extending BaseEntity.
 */
package com.brilalix.ecs.life.network.bean

import com.brilalix.biz.common.utils.BaseEntity

/**
 * Generated equality, hashCode and copy cover all seven fields.
 */
data class FioBio05Bean(
    val newRegInd: Boolean,
    val fioId: String,
    val fidoRegistrationConfirmation: String,
    val fidoResponseCode: String,
    val fidoResponseMsg: String,
    val encOTP: String,
    val data: String
) : BaseEntity()
