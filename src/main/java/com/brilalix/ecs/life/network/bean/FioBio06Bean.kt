/*
 * Immutable holder of three non-null String fields, extending BaseEntity.
 */
package com.brilalix.ecs.life.network.bean

import com.brilalix.biz.common.utils.BaseEntity

data class FioBio06Bean(
    val fiostatus: String,
    val authType: String,
    val fingerprintbtn: String
) : BaseEntity()
