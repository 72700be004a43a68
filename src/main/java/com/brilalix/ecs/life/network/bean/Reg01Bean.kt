/*
 * Immutable holder of five non-null String fields on a BaseEntity subclass.
 */
package com.brilalix.ecs.life.network.bean

import androidx.annotation.Keep
import com.brilalix.biz.common.utils.BaseEntity

@Keep
data class Reg01Bean(val email: String, val mobile: String, val clientid: String, val loginid: String,val showestatement:String) : BaseEntity()
