/*
 * Groups five non-null strings, one image URL field, three voice URL fields and capkey, in a
 * read-only data class.
 */
package com.brilalix.ecs.life.network.bean

import com.brilalix.biz.common.utils.BaseEntity

data class CaptchaBean(
    val captchaImgUrl: String,
    val captchaVoiceEnUrl: String,
    val captchaVoiceTcUrl: String,
    val captchaVoiceScUrl: String,
    val capkey: String
) : BaseEntity()
