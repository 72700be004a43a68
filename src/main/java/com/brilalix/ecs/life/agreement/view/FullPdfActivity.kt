package com.brilalix.ecs.life.agreement.view

import android.view.View
import android.widget.Button
import com.brilalix.biz.common.base.BaseViewModelActivity
import com.brilalix.ecs.life.agreement.bean.OpenPdfBean
import com.brilalix.ecs.life.agreement.viewmodel.FullPdfViewModel
import com.brilalix.ecs.life.databinding.ActFullPdfBinding
import com.brilalix.sail.export.SailHybrid
import com.brilalix.sail.loading.LoadingManager
import com.brilalix.sail.network.FileDownloader
import strings.StringDecoder
import java.io.File

/**
 * A page's PDF shown as a screen of its own (EcsOpenPdfApi opens it when the page does not ask for
 * full screen): the file is downloaded and shown, and each button hands its action back to the
 * page the way PdfPreviewDialog does, closing the screen when the page asks for it.
 */
class FullPdfActivity : BaseViewModelActivity<FullPdfViewModel, ActFullPdfBinding>() {
    private var pdfBean: OpenPdfBean? = null
    private var pdfPath: String? = null

    override fun initView() {
        val bean = intent.getSerializableExtra(StringDecoder.decode(12795)) as? OpenPdfBean ?: return finish()
        pdfBean = bean
        viewBinding.headerView.setTitle(bean.title)
        viewBinding.headerView.setOnCloseListener { back() }
        bindButton(viewBinding.btnConfirm, bean.btnText, bean.btnAction, bean.btnNeedClosePage)
        bindButton(viewBinding.btnCancel, bean.btnCancleText, bean.btnCancleAction, bean.btnCancleNeedClosePage)
        FileDownloader.INSTANCE.downloadFromUrl(this, FileDownloader.trimFilePrefix(bean.url), object : FileDownloader.Callback {
            // Called on this thread, before the download starts.
            override fun onStart() {
                LoadingManager.instance.show(this@FullPdfActivity, false)
            }

            override fun onSuccess(file: File) {
                runOnUiThread {
                    LoadingManager.instance.hide(this@FullPdfActivity)
                    if (bean.title.isEmpty()) viewBinding.headerView.setTitle(file.name)
                    viewBinding.sailPdf.loadFile(file)
                    pdfPath = file.absolutePath
                }
            }

            override fun onError() {
                runOnUiThread { LoadingManager.instance.hide(this@FullPdfActivity) }
            }
        })
    }

    private fun bindButton(button: Button, text: String, action: String, needClosePage: String) {
        button.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        button.text = text
        button.setOnClickListener {
            SailHybrid.sendMessage(StringDecoder.decode(1957), action)
            // The page's flags are the same yes-value as its isFullScreen flag.
            if (needClosePage == StringDecoder.decode(12794)) finish()
        }
    }

    private fun back() {
        pdfBean?.let { SailHybrid.sendMessage(StringDecoder.decode(1957), it.btnBackAction) }
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        back()
    }

    override fun onDestroy() {
        super.onDestroy()
        pdfPath?.let { File(it).delete() }
    }
}
