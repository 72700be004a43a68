/*
 * Builds a fragment's view binding by reflection from the concrete subclass's second type
 * argument, and fetches a ViewModel from its first. In onViewCreated it sets up the ViewModel,
 * fills tagged views with texts for the current language, runs the subclass's initView and
 * initData, and then observes loading state and language changes. The views list is state shared
 * between these steps: it is cleared on each view creation and filled lazily by loadLanguage. Both
 * class lookups read the type arguments of the runtime class's direct superclass.
 */
package com.brilalix.biz.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.brilalix.sail.view2.RootProvider
import com.brilalix.biz.common.utils.BocLLanguageTextHelp
import com.brilalix.biz.common.utils.LanguageUtils
import com.brilalix.sail.loading.LoadingManager
import com.brilalix.sail.util4.Logger2
import kotlinx.coroutines.launch
import decoder.StringDecoder
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Modifier

@Suppress("UNCHECKED_CAST")
abstract class BaseViewModelFragment<VM : BaseViewModel, V : RootProvider> : Fragment() {

    // 存储支持多语言的view
    private val views = mutableListOf<View>()

    /**
     * Assigned only if initViewModel succeeds; otherwise it stays uninitialized.
     */
    lateinit var viewModel: BaseViewModel
    lateinit var binding: V

    lateinit var languageHelp: BocLLanguageTextHelp

    private fun createBinding(): V {
        val bindingClass = getBindingClass()
        // Found by its signature, the static method taking one LayoutInflater: its name is a hidden string here.
        val method = bindingClass?.declaredMethods?.first { Modifier.isStatic(it.modifiers) && it.parameterTypes.contentEquals(arrayOf(LayoutInflater::class.java)) }
        // The receiver is null because the method is static; if first() finds no match it throws,
        // and onCreateView catches that.
        return method?.invoke(null, layoutInflater) as V
    }

    // 递归收集所有带tag的View
    private fun collectTaggedViews(view: View) {
        // Only non-ViewGroup children are tested, so neither the root nor a tagged ViewGroup is
        // ever added.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (child is ViewGroup) {
                    collectTaggedViews(child)
                } else {
                    if (child != null) {
                        // 检查View的类型：EditText、Button或TextView
                        if (child.tag != null && (child is EditText || child is Button || child is TextView)){
                            views.add(child)
                        }
                    }
                }
            }
        }
    }

    private fun initViewModel() {
        val vmClass = getVmClass() ?: return
        try {
            // 在Fragment的ViewModelStore中查找/创建ViewModel
            viewModel = ViewModelProvider(this.viewModelStore, this.defaultViewModelProviderFactory).get(vmClass)
            // It observes the fragment's own lifecycle, not the view's, and onDestroy removes it.
            this.lifecycle.addObserver(viewModel)
        }catch (e: Exception){
            Logger2.logError(StringDecoder.decode(7738), StringDecoder.decode(7737)+e.message)
        }
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed;
        // SHOW_CANCEL passes true, SHOW passes false, and any other value hides the loader.
        viewModel.loadingLiveData.observe(viewLifecycleOwner) {
            when(it) {
                BaseViewModel.ShowLoadingAction.SHOW_CANCEL -> showLoading(true)
                BaseViewModel.ShowLoadingAction.SHOW -> showLoading(false)
                else -> hideLoading()
            }
        }
        // 监听language，用以调语言更新
        (activity as? BaseActivity<*>)?.setLanguageListener{
            loadLanguage(it)
        }
    }


    /**
     * Does nothing unless a subclass returns non-null from both getFunctionId and getPageId; for
     * example, with three tagged TextViews the first call collects three and later calls reuse
     * them.
     */
    open fun loadLanguage(language: LanguageUtils.VueLanguage){
        getFunctionId()?.let { funcId ->
            getPageId()?.let { pageId ->
                if (views.isEmpty()) {
                    // The list is filled once per view, and later language changes reuse it.
                    collectTaggedViews(binding.root) // 只收集一次
                }
                // When no tagged views exist the list stays empty, so the tree is scanned again on
                // every call.
                if (views.isNotEmpty()) {
                    // The coroutine is bound to the fragment's lifecycle and is cancelled when the
                    // fragment is destroyed.
                    lifecycleScope.launch {
                        languageHelp.setLangTexts(funcId, pageId, views, language)
                    }
                }
            }
        }
    }

    open fun getFunctionId(): String?{
        return null
    }

    open fun getPageId(): String?{
        return null
    }

    /**
     * Read only when binding creation fails, as the layout to inflate instead.
     */
    open fun getLayoutId(): Int{
        return 0
    }

    open fun getVmClass(): Class<BaseViewModel>? {
        try {
            // Index 0 is VM; type-variable arguments make the cast throw, which is logged, and
            // null is returned.
            val type = javaClass.genericSuperclass as ParameterizedType
            return type.actualTypeArguments[0] as Class<BaseViewModel>
        }catch (e: Exception){
            Logger2.logError(StringDecoder.decode(7743), StringDecoder.decode(7742)+e.message)
            e.printStackTrace()
        }
        return null
    }

    open fun getBindingClass(): Class<V>? {
        try {
            val type = javaClass.genericSuperclass as ParameterizedType
            // Index 1 is V, and a failure here makes createBinding return through its null path.
            return type.actualTypeArguments[1] as Class<V>
        }catch (e: Exception){
            Logger2.logError(StringDecoder.decode(7747), StringDecoder.decode(7746)+e.message)
            e.printStackTrace()
        }
        return null
    }

    abstract fun initView(view: View)
    abstract fun initData()

    fun showLoading(isCancel: Boolean
    ){
        // activity is null when the fragment is detached.
        LoadingManager.instance.show(activity, isCancel)
            }

    fun hideLoading(){
        LoadingManager.instance.hide(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        try {
            // On failure binding stays unset and the getLayoutId() layout is inflated.
            this.binding = createBinding()
        } catch (e: Exception) {
            e.printStackTrace()
            return inflater.inflate(getLayoutId(), container, false)
        }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Needed because initViewModel can fail and leave the lateinit unset.
        if (this::viewModel.isInitialized) {
            this.lifecycle.removeObserver(viewModel)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 初始化ViewModel
        initViewModel()
        // 初始化languageHelp
        this.languageHelp = BocLLanguageTextHelp()
        // Cleared before loadLanguage so a recreated view is scanned afresh instead of keeping
        // views from the destroyed one.
        views.clear()
        // 加载当前语言的文本
        this.loadLanguage(LanguageUtils.getVueLanguage())
        // 初始化View
        initView(view)
        // 初始化Data
        initData()
        // Runs after initData, and LiveData still delivers the latest loading state once observed.
        observeViewModel()
        super.onViewCreated(view, savedInstanceState)
    }
}
