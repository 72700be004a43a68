/*
 * Applies language-specific texts to a blur dialog's tagged text widgets once its view exists.
 * onViewCreated creates a new textHelper and calls initUI with the current VueLanguage. initUI
 * gives up unless the subclass returns both a function id and a page id. It then collects tagged
 * EditText, Button and TextView leaves into views and passes them to textHelper.setLangTexts in a
 * lifecycleScope coroutine. onDestroyView empties the list, so the next view hierarchy is scanned
 * again.
 */
package com.brilalix.biz.common.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.brilalix.biz.common.utils.BocLLanguageTextHelp
import com.brilalix.biz.common.utils.LanguageUtils
import com.brilalix.sail.blur.BlurDialogFragment
import kotlinx.coroutines.launch

abstract class BaseDialogFragment : BlurDialogFragment() {

    /**
     * Assigned in onViewCreated only when context is non-null, and initUI reads it, so initUI must
     * not reach setLangTexts before that assignment.
     */
    lateinit var textHelper: BocLLanguageTextHelp
    private val views: MutableList<View> = mutableListOf()

    open fun initUI(lan: LanguageUtils.VueLanguage, rootView: View) {

        // Both ids default to null, so a subclass that overrides neither gets no texts applied.
        val functionId = getFunctionId() ?: return
        val pageId = getPageId() ?: return

        // The view list is filled only once per view hierarchy. Later calls reuse it instead of
        // scanning again.
        if (views.isEmpty()) {
            collectViews(rootView)
        }

        if (views.isNotEmpty()) {
            lifecycleScope.launch {
                textHelper.setLangTexts(functionId, pageId, views, lan)
            }
        }
    }


    open fun getFunctionId(): String? {

        return null
    }

    open fun getPageId(): String? {

        return null
    }

    // 递归收集带 tag 的文本类控件
    private fun collectViews(view: View) {
        // Only descendants are checked: the root is never added, and nested ViewGroups are
        // searched rather than added, even when tagged.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (child is ViewGroup) {
                    collectViews(child)
                } else {
                    child?.let {
                        if (it.tag != null && (it is EditText || it is Button || it is TextView)) {
                            views.add(it)
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            textHelper = BocLLanguageTextHelp()
            initUI(LanguageUtils.getVueLanguage(), view)
        }

    }

    override fun onDestroyView() {
        // Without this, views would keep the destroyed hierarchy, and initUI would skip rescanning
        // after the view is recreated.
        views.clear()
        super.onDestroyView()
    }
}
