/*
 * Holds three non-null String fields per entry: value1, id and url.
 */
package com.brilalix.ecs.life.prelogin.bean

import com.brilalix.biz.common.utils.BaseEntity

data class recordItem(
        val value1: String,
        val id: String,
        val url: String,
) : BaseEntity()
