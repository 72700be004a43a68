/*
 * Holds one alert button's title, action and three style settings, all kept as strings.
 */
package com.brilalix.ecs.life.sail.bean

import com.brilalix.biz.common.utils.BaseRsEntity

data class BtnItem(
    val title: String,
    val action: String,
    val highlight: String,
    val border: String,
    val underline: String
) : BaseRsEntity()
