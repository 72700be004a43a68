/*
 * Groups seven non-null String fields for one banner entry; data-class equality compares every one
 * of them.
 */
package com.brilalix.ecs.life.prelogin.bean

import com.brilalix.biz.common.utils.BaseEntity

data class BannerItem(
        val id: String,
        val sortno: String,
        val imageurl: String,
        val url: String,
        val value1: String,
        val value2: String,
        val value3: String,
) : BaseEntity()
