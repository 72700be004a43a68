/*
 * Error code and message from a response, both kept as strings.
 */
package com.brilalix.ecs.life.sail.bean

import com.brilalix.biz.common.utils.BaseRsEntity

data class respError(
    val errCode: String,
    val errMsg: String
) : BaseRsEntity()
