/*
 * Wraps a single non-null string, data, in a BaseEntity data class.
 */
package com.brilalix.ecs.life.network.bean

import com.brilalix.biz.common.utils.BaseEntity

data class FioBio04Bean(
    val data: String
) : BaseEntity()
