/*
 * Base activity that inflates a typed view binding, applies the saved locale and font scale,
 * styles the system bars, and dismisses the keyboard when a tap lands outside a focused EditText.
 * onCreate runs in a fixed order: it picks the bar style, inflates the binding (falling back to
 * fallbackLayoutId), locks portrait, reads the touch slop, creates languageHelp, registers with
 * EventBus, applies the current language, then calls initViews. Language changes arrive as
 * EventBus events in onMessageEvent and go through onLanguageChange, which re-translates tagged
 * views and refreshes session extras and error messages in a coroutine. getResources resolves the
 * font scale on every call from SessionInfo, then storage, then the system setting.
 */
package com.brilalix.biz.common.base

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.brilalix.biz.common.base.error.ERROR
import com.brilalix.biz.common.utils.BocLLanguageTextHelp
import com.brilalix.biz.common.utils.LanguageUtils
import com.brilalix.biz.common.utils.LanguageUtils.VueLanguage
import com.brilalix.biz.common.utils.MessageEvent
import com.brilalix.biz.common.utils.OnLanguageChangeListener
import com.brilalix.sail.appsupport.AppHelper
import com.brilalix.sail.appsupport.SessionInfo
import com.brilalix.sail.appsupport.StorageHolder.INSTANCE as StorageHolder
import com.brilalix.sail.export.SailHybrid
import com.brilalix.sail.loading.LoadingManager
import com.brilalix.sail.util4.Logger2
import com.brilalix.sail.util4.StatusBarUtils
import com.brilalix.sail.view2.RootProvider
import com.google.android.material.tabs.TabLayout

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import njawb.WindowUtils
import njawb.aj

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * V is the binding type whose root becomes the content view. getBindingClass reads the first type
 * argument of the runtime class's direct superclass, so a subclass must extend
 * BaseActivity<SomeBinding> directly for inflation to work.
 */
abstract class BaseActivity<V : RootProvider> : AppCompatActivity() {
    /**
     * Assigned only when inflateBinding succeeds; after a fallback layout it stays uninitialized,
     * which is why applyLanguage checks isInitialized before reading it.
     */
    lateinit var binding: V

    /**
     * Stays 0 until onCreate reads the system value; with 0, no touch counts as a tap, because a
     * distance cannot be below zero.
     */
    private var touchSlop: Int = 0
    private var downX: Float = 0f
    private var downY: Float = 0f

    lateinit var languageHelp: BocLLanguageTextHelp
    /**
     * Filled lazily by the first applyLanguage call that finds tagged views and never cleared, so
     * views added later are not translated.
     */
    private val taggedViews: MutableList<View> = mutableListOf()

    private var languageListener: OnLanguageChangeListener? = null

    /**
     * applyLanguage needs both ids to be non-null, so with these defaults a subclass gets no text
     * translation.
     */
    open fun getPageId(): String? = null
    open fun getFunctionId(): String? = null

    abstract fun initViews()

    /**
     * Passed to setContentView only when binding inflation throws; a subclass that wants a usable
     * fallback overrides it.
     */
    @get:LayoutRes
    open val fallbackLayoutId: Int
        get() = 0

    /**
     * onCreate uses this to choose status bar style 2 when true and style 6 with non-fullscreen
     * mode when false.
     */
    override fun isImmersive(): Boolean = false

    /**
     * Only a focused EditText can count as touched outside; any other view returns false, so
     * dispatchTouchEvent never hides the keyboard for it. Edges are exclusive: for an EditText at
     * left 100 with width 200, right is 300 and a tap at x 300 counts as outside.
     */
    fun isTouchOutside(view: View?, event: MotionEvent): Boolean {
        if (view == null || view !is EditText) {
            return false
        }
        val location = intArrayOf(0, 0)
        view.getLocationInWindow(location)
        val left = location[0]
        val top = location[1]
        val bottom = top + view.measuredHeight
        val right = left + view.measuredWidth
        return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
    }

    fun setLanguageListener(languageListener: OnLanguageChangeListener) {
        this.languageListener = languageListener
    }

    open fun applyLanguage(language: VueLanguage) {
        val functionId = getFunctionId() ?: return
        val pageId = getPageId() ?: return

        if (taggedViews.isEmpty()) {
            // The elvis applies only to the findViewById branch, so the method returns when there
            // is neither a binding nor a content view.
            val root = if (this::binding.isInitialized) binding.root else findViewById<View>(android.R.id.content) ?: return
            collectTaggedViews(root)
        }
        if (taggedViews.isEmpty()) {
            return
        }
        // Runs in lifecycleScope, so translation is cancelled if the activity is destroyed first;
        // languageHelp must already be set, which onCreate does before its own applyLanguage call.
        lifecycleScope.launch {
            languageHelp.setLangTexts(functionId, pageId, taggedViews, language)
        }
    }

    /**
     * Re-applies texts, notifies the optional listener, then on an IO thread replaces the session
     * extras with texts for the new language and copies two of them into the network and timeout
     * error messages.
     */
    open fun onLanguageChange(language: VueLanguage) {
        val logMessage = this.javaClass.simpleName + aj.b(9170) + language.lan
        Logger2.logInfo(aj.b(9171), logMessage)
        applyLanguage(language)
        languageListener?.onLanguageChanged(language)
        if (this::languageHelp.isInitialized) {
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    Logger2.logInfo(aj.b(11868), aj.b(11869))
                    val extraKey = aj.b(11870)
                    SessionInfo.getInstance()
                        .setExtras(languageHelp.getMapText(extraKey, extraKey, language))

                    SessionInfo.getInstance().getExtras()?.let { map ->
                        map[aj.b(11871)]?.let { err ->
                            ERROR.NETWORD_ERROR.setErrMsg(err)
                        }

                        map[aj.b(11872)]?.let { err ->
                            ERROR.TIMEOUT_ERROR.setErrMsg(err)
                        }
                    }
                }
            }
        }
    }

    fun setLoadingVisible(isLoading: Boolean) {
        LoadingManager.instance.setLoadingVisible(this, isLoading)
    }

    fun showToast(message: String) {
        // Uses the application context, so the toast does not hold a reference to this activity.
        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
    }

    // style: 0 theme colour, 1/2 translucent status bar (2 with dark icons),
    // 3/4 transparent status and navigation bars (4 with dark icons), 5 immersive, 6 dark status icons
    fun setStatusBarStyle(style: Int) {
        // Runs before every style branch; a style outside 0 to 6 matches no branch and leaves only
        // this call's effect.
        WindowUtils.applyFlags(
            window,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )

        when (style) {
            0 -> {
                window.decorView.systemUiVisibility = 0
                val typedValue = TypedValue()
                // Style 0 clears all visibility flags and takes the status bar colour from the
                // theme's statusBarColor attribute.
                theme.resolveAttribute(android.R.attr.statusBarColor, typedValue, true)
                window.statusBarColor = typedValue.data
            }

            1, 2 -> {
                window.decorView.systemUiVisibility = if (style == 2) {
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                } else {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
                // The bar colour set next only takes effect when the window draws system bar
                // backgrounds, so the flag is added first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            }

            3, 4 -> {
                window.decorView.systemUiVisibility = if (style == 4) {
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                } else {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.navigationBarColor = Color.TRANSPARENT
                window.statusBarColor = Color.TRANSPARENT
            }

            // Style 5 sets visibility flags only and leaves bar colours unchanged.
            5 -> {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
            }

            6 -> {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            }
        }
    }

    override fun attachBaseContext(context: Context?) {
        // The saved locale is applied, persisted and used to wrap the base context so resources
        // load in that language; a null context is passed through unchanged.
        if (context != null) {
            val locale = LanguageUtils.getLocale()
            LanguageUtils.setAppLocale(this, locale)

            val language = locale.language
            Logger2.logInfo(aj.b(9177), aj.b(9176) + language)
            LanguageUtils.saveLocale(locale)
            super.attachBaseContext(LanguageUtils.createLocaleContext(context, locale))
        } else {
            super.attachBaseContext(context)
        }
    }

    /**
     * Only a tap, movement below the touch slop on both axes, dismisses the keyboard, so scrolling
     * keeps focus. With slop 24, down at (10,10) and up at (30,15) give differences 20 and 5, a
     * tap. The event always reaches super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                    val focusedView = currentFocus
                    // Restores the cursor that an earlier dismissal hid.
                    if (focusedView is EditText) {
                        focusedView.isCursorVisible = true
                    }
                }

                MotionEvent.ACTION_UP -> {
                    val diffX = abs(ev.x - downX)
                    val diffY = abs(ev.y - downY)
                    if (diffX < touchSlop && diffY < touchSlop) {
                        val currentFocus = currentFocus
                        if (currentFocus != null) {
                            // isTouchOutside is true only for an EditText, so the keyboard is
                            // hidden only when an EditText has focus.
                            if (isTouchOutside(currentFocus, ev)) {
                                // Hide keyboard and clear EditText focus
                                if (currentFocus is EditText) {
                                    currentFocus.clearFocus()
                                    currentFocus.isCursorVisible = false
                                }
                                hideKeyboard(currentFocus.windowToken)
                            }
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun hideKeyboard(token: IBinder?) {
        // A view not attached to a window has no token, so nothing is hidden.
        if (token != null) {
            val im = getSystemService(InputMethodManager::class.java) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    // Font scale comes from the session, then storage, else from the system scale in three steps
    override fun getResources(): Resources {
        val res = super.getResources()
        val configuration = res.configuration

        val savedFont = SessionInfo.getInstance().displayName
        val TAG = aj.b(9178)
        val fontScaleKey = aj.b(3767)
        // The session value is filled from storage, or from a default string when storage has
        // none, and is then reused on later calls.
        if (savedFont.isNullOrEmpty()) {
            val storage = StorageHolder.getStorage()
            var fontScaleString = storage[fontScaleKey, String::class.java]
            if (fontScaleString == null) {
                fontScaleString = aj.b(9180)
            }

            Logger2.logInfo(TAG, aj.b(9181) + fontScaleString)
            SessionInfo.getInstance().displayName = fontScaleString
        }

        var targetScale = 1.0f
        val fontSaved = SessionInfo.getInstance().displayName
        // Reached only when the stored or default string is empty. The system scale is bucketed:
        // 0.85 gives 0.8, 1.15 gives 1.0 and 1.3 gives 1.2; the result is saved to the session and
        // storage.
        if (fontSaved.isNullOrEmpty()) {
            val savedScale = configuration.fontScale
            Logger2.logInfo(TAG, aj.b(9182) + savedScale)
            targetScale = if (savedScale < 0.9f) {
                0.8f
            } else if (savedScale >= 0.9f && savedScale < 1.2f) {
                1.0f
            } else {
                1.2f
            }

            SessionInfo.getInstance().displayName = targetScale.toString()
            val storage = StorageHolder.getStorage()
            storage.put(fontScaleKey, targetScale.toString())
        } else {
            val scaleString = SessionInfo.getInstance().displayName
            if (scaleString != null) {
                // A session value that is not a number makes toFloat throw NumberFormatException.
                targetScale = scaleString.toFloat()
            }
        }

        SailHybrid.updateFontScale(targetScale.toString())
        configuration.fontScale = targetScale
        // Mutates the configuration of the resources returned by super and keeps the hybrid layer
        // on the same scale.
        res.updateConfiguration(configuration, res.displayMetrics)
        return res
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val TAG = aj.b(9183)
        super.onCreate(savedInstanceState)

        // Any exception here is shown as a toast, logged and saved with its stack trace, so the
        // activity stays open even if initViews or a later step failed.
        try {
            Logger2.logInfo(TAG, aj.b(9184) + this@BaseActivity)

            if (!isImmersive()) {
                this.setStatusBarStyle(6)
                StatusBarUtils.setFullscreen(this, false)
            } else {
                this.setStatusBarStyle(2)
            }

            // Safely inflate binding
            @Suppress("UNCHECKED_CAST", "SwallowedException")
            try {
                // Any failure in inflateBinding, including a missing binding class or factory
                // method, is caught and falls back to fallbackLayoutId.
                binding = inflateBinding()
                setContentView(binding.root)
            } catch (e: Exception) {
                e.printStackTrace()
                // Only fallback when binding inflation fails
                setContentView(fallbackLayoutId)
            }
            lockPortrait()

            touchSlop = ViewConfiguration.get(this).scaledTouchSlop
            languageHelp = BocLLanguageTextHelp()
            // EventBus requires a @Subscribe method on the registered object; onMessageEvent
            // provides one.
            EventBus.getDefault().register(this)

            applyLanguage(LanguageUtils.getVueLanguage())
            initViews()
        } catch (e: Exception) {
            showToast(e.message ?: aj.b(9185))
            Logger2.logError(TAG, aj.b(9186) + e.message)
            AppHelper.instance.saveToDownloads(this@BaseActivity, Log.getStackTraceString(e))
        }
    }

    override fun onDestroy() {
        val className = this.javaClass.simpleName
        Logger2.logInfo(aj.b(9188), aj.b(9187) + className)

        // EventBus unregister
        EventBus.getDefault().unregister(this)
        languageListener = null
        super.onDestroy()
    }

    /**
     * MAIN delivery makes onLanguageChange run on the UI thread. Events with a different name are
     * ignored before their data is read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<VueLanguage>) {
        if (aj.b(2842) == event.event) {
            val language = event.data
            onLanguageChange(language)
        }
    }

    @Suppress("UNCHECKED_CAST", "SwallowedException")
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun inflateBinding(): V {
        // Throws NullPointerException when getBindingClass returns null, and first throws
        // NoSuchElementException when no static method takes exactly one LayoutInflater; onCreate
        // catches both.
        val bindingClass = getBindingClass()!!
        // Expects a static method taking one LayoutInflater, so it is invoked with a null
        // receiver. It is found by that signature: its name is a hidden string here.
        val method = bindingClass.declaredMethods.first { Modifier.isStatic(it.modifiers) && it.parameterTypes.contentEquals(arrayOf(LayoutInflater::class.java)) }
        return method.invoke(null, layoutInflater) as V
    }

    @Suppress("SwallowedException")
    open fun getBindingClass(): Class<*>? {
        // If the direct superclass is not parameterized, or its first type argument is not a plain
        // class, the cast throws and null is returned.
        return try {
            val superClass = javaClass.genericSuperclass
            val parameterizedType = superClass as ParameterizedType
            parameterizedType.actualTypeArguments[0] as Class<*>
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @Suppress("unused")
    fun setupHelper() {
        LoadingManager.instance.setupHelper(this@BaseActivity)
    }

    /**
     * TabLayout is tested before ViewGroup because it is itself a ViewGroup; its tabs are walked
     * through their tab views. Only non-group leaves with a non-null tag are kept; EditText and
     * Button extend TextView, so any tagged TextView qualifies. The root and tagged groups are
     * never added.
     */
    fun collectTaggedViews(view: View) {
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                when (child) {
                    is TabLayout -> {
                        for (j in 0 until child.tabCount) {
                            child.getTabAt(j)?.view?.let { collectTaggedViews(it) }
                        }
                    }

                    is ViewGroup -> {
                        collectTaggedViews(child)
                    }

                    else -> {
                        if (child?.tag != null && (child is EditText || child is Button || child is TextView)) {
                            taggedViews.add(child)
                        }
                    }
                }
            }
        }
    }

    fun lockPortrait() {
        // Any exception from setting the orientation is printed and ignored, so the activity
        // continues in its current orientation.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object
}
