/*
 * Holds a read-only list of ControlItem entries under the property record.
 */
package com.brilalix.ecs.life.prelogin.bean

import com.brilalix.biz.common.utils.BaseEntity

data class ControlBean(val record: List<ControlItem>) : BaseEntity()
