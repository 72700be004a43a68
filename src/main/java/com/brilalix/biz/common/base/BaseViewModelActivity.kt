package com.brilalix.biz.common.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.brilalix.biz.common.utils.LanguageUtils
import com.brilalix.biz.common.utils.OnLanguageChangeListener
import com.brilalix.sail.view2.RootProvider
import java.lang.reflect.ParameterizedType

/**
 * A screen with a view model and a view binding, both named by the subclass's type arguments
 * (<VM, B>). After BaseActivity has set the binding and run initViews, the view model follows the screen's lifecycle, its loading
 * state shows the loading indicator, and the subclass's hooks run in this order: initView,
 * setupViews, initData, setupListeners, observeViewModel, setupObservers, onContentReady.
 */
abstract class BaseViewModelActivity<VM : BaseViewModel, B : RootProvider> : BaseActivity<B>(),
    OnLanguageChangeListener {

    @Suppress("UNCHECKED_CAST")
    val viewModel: VM by lazy {
        val type = javaClass.genericSuperclass as ParameterizedType
        ViewModelProvider(this).get(type.actualTypeArguments[0] as Class<VM>)
    }

    val viewBinding: B
        get() = binding

    open fun initView() {}

    open fun setupViews() {}

    open fun initData() {}

    open fun setupListeners() {}

    open fun observeViewModel() {}

    open fun setupObservers() {}

    open fun onContentReady() {}

    /** Whether the back key leaves this screen. */
    open fun enableBackNavigation(): Boolean = true

    override fun onLanguageChanged(language: LanguageUtils.VueLanguage) {}

    override fun getBindingClass(): Class<*>? {
        return try {
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<*>
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun initViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(viewModel)
        viewModel.loadingLiveData.observe(this) { action ->
            setLoadingVisible(action != BaseViewModel.ShowLoadingAction.DISMISS)
        }
        setLanguageListener(this)
        initView()
        setupViews()
        initData()
        setupListeners()
        observeViewModel()
        setupObservers()
        onContentReady()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (enableBackNavigation()) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }
}
