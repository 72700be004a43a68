/*
 * Bundles five non-null String values, two of them tokens, into one data-class instance.
 */
package com.brilalix.ecs.life.prelogin.bean

import com.brilalix.biz.common.utils.BaseEntity

data class LinkParams(
        val policyNum: String,
        val returnCode: String,
        val token: String,
        val bocLifeToken: String,
        val source: String,
) : BaseEntity()
