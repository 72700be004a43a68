/*
 * Keeps result, failCnt and clientid as non-null strings, failCnt included.
 */
package com.brilalix.ecs.life.network.bean

import com.brilalix.biz.common.utils.BaseEntity

data class FioBio03Bean(
    val result: String,
    val failCnt: String,
    val clientid: String
) : BaseEntity()
