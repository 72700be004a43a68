/*
 * Alert title, content, a center setting, and its buttons in list order.
 */
package com.brilalix.ecs.life.sail.bean

import com.brilalix.biz.common.utils.BaseRsEntity

data class NativeAlertBean(
    val title: String,
    val content: String,
    val center: String,
    val btnArray: List<BtnItem>
) : BaseRsEntity()
