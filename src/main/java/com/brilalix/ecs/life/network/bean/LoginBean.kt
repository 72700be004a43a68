/*
 * Immutable holder of seven non-null String fields, extending BaseEntity.
 */
package com.brilalix.ecs.life.network.bean

import com.brilalix.biz.common.utils.BaseEntity

/**
 * Generated equality and copy cover all seven fields.
 */
data class LoginBean(
    val pwdexpired: String,
    val showtc: String,
    val clientid: String,
    val showestatement: String,
    val fioId: String,
    val devicebindingflag: String,
val mobile: String
) : BaseEntity()
