/*
 * Response entity holding an error code and its message as strings.
 */
package com.brilalix.biz.common.base

import com.brilalix.biz.common.utils.BaseRsEntity

data class respError(
    val errCode: String,
    val errMsg: String,
) : BaseRsEntity()
