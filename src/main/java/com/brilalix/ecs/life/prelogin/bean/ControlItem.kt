/*
 * Carries four non-null String fields, each of which must be given when constructing an entry.
 */
package com.brilalix.ecs.life.prelogin.bean

import com.brilalix.biz.common.utils.BaseEntity

data class ControlItem(
        val id: String,
        val sortno: String,
        val value1: String,
        val value2: String,
) : BaseEntity()
