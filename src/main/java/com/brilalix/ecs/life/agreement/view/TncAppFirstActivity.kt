package com.brilalix.ecs.life.agreement.view

import android.content.Intent
import android.text.Html
import com.brilalix.biz.common.base.BaseViewModelActivity
import com.brilalix.ecs.life.agreement.viewmodel.TncAppViewModel
import com.brilalix.ecs.life.databinding.ActTncAppFirstBinding
import com.brilalix.ecs.life.prelogin.view.PreLoginActivity
import com.brilalix.sail.appsupport.StorageHolder
import decoder.StringDecoder

/**
 * The terms shown on the app's first start. Cancel leaves the app; confirm stores the flag that
 * the splash reads (so later starts skip this screen) and opens the pre-login screen, passing on
 * what the splash passed here.
 */
class TncAppFirstActivity : BaseViewModelActivity<TncAppViewModel, ActTncAppFirstBinding>() {

    override fun initView() {
        viewBinding.btnCancel.setOnClickListener { finishAffinity() }
        viewBinding.btnConfirm.setOnClickListener { confirm() }
        viewModel.getUiJson(languageHelp)
    }

    override fun observeViewModel() {
        // The terms are the texts of the terms page in the current language, in their order.
        viewModel.uiJsonData.observe(this) { texts ->
            val html = StringBuilder()
            texts?.values?.forEach { html.append("<p>").append(Html.escapeHtml(it.toString())).append("</p>") }
            viewBinding.tncWeb.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null)
        }
    }

    private fun confirm() {
        StorageHolder.INSTANCE.getStorage().put(StringDecoder.decode(14123), StringDecoder.decode(14124))
        val next = Intent(this, PreLoginActivity::class.java)
        intent?.extras?.let { next.putExtras(it) }
        startActivity(next)
        finish()
    }
}
