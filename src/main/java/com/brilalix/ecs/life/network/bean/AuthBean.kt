/*
 * Holds four non-null string values in a read-only data class that extends BaseEntity.
 */
package com.brilalix.ecs.life.network.bean

import com.brilalix.biz.common.utils.BaseEntity

data class AuthBean(
    val randomkey: String,
    val publickey: String,
    val e2eesid: String,
    val hostid: String
) : BaseEntity()
