package com.brilalix.ecs.life.network.bean

import com.brilalix.biz.common.utils.BaseEntity

// The property name is the serialized field name.
data class VerifyCodeBean(
    val a: String
) : BaseEntity()
