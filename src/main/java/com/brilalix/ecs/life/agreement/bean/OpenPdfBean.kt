/*
 * Carries a PDF page's address, title, full-screen and download flags, and the text, action and
 * close-page flags for a main and a cancel button, all as strings.
 */
package com.brilalix.ecs.life.agreement.bean

import androidx.annotation.Keep
import com.brilalix.biz.common.utils.BaseRsEntity
import decoder.StringDecoder

/**
 * The three action defaults share decode id 9689, so they start equal unless a value is passed.
 */
@Keep
data class OpenPdfBean constructor(
        val url: String,//地址
        val title: String,
        var canDownload: String = StringDecoder.decode(9688),//是否能下载
        val isFullScreen: String,//是否全屏
        val btnNeedHighlight: String,
        val btnText: String,
        var btnAction: String = StringDecoder.decode(9689),
        val btnNeedClosePage: String,
        var btnBackAction: String = StringDecoder.decode(9689),
        val btnCancleText: String,
        var btnCancleAction: String = StringDecoder.decode(9689),
        val btnCancleNeedClosePage: String
) : BaseRsEntity()
