/*
 * Holds a read-only list of recordItem entries under the property record.
 */
package com.brilalix.ecs.life.prelogin.bean

import com.brilalix.biz.common.utils.BaseEntity

data class MsgBean(val record: List<recordItem>) : BaseEntity()
