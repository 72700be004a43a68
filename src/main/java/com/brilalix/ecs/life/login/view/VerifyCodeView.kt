/*
 * Shows a captcha image with tap-to-refresh and voice playback. loadCaptcha asks the repository
 * for a CaptchaBean on the view model's UI scope, stores it, then hands its image URL to
 * loadCodeImage, which downloads and shows the bitmap. isLoading drives the refresh icon's
 * rotation and blocks repeat taps while a request runs. The voice button picks an audio URL from
 * the stored bean by app language and streams it through playAudio. loadCaptcha must run first,
 * since it creates the animation and attaches the refresh listeners.
 */
package com.brilalix.ecs.life.login.view

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.webkit.CookieManager
import android.widget.FrameLayout
import com.brilalix.biz.common.base.BaseViewModel
import com.brilalix.biz.common.utils.LanguageUtils
import com.brilalix.ecs.life.R
import com.brilalix.ecs.life.databinding.ViewVerifyCodeBinding
import com.brilalix.ecs.life.login.repo.LoginRepository
import com.brilalix.ecs.life.network.bean.CaptchaBean
import com.brilalix.sail.network.FileDownloader
import com.brilalix.sail.network2.ServiceHolder
import com.brilalix.sail.util4.Logger2
import com.brilalix.sail.util4.setDebouncedClickListenerWithDefault
import decoder.StringDecoder
import java.io.IOException
import java.lang.ref.WeakReference

class VerifyCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private val viewBinding: ViewVerifyCodeBinding by lazy {
        // Inflated without attaching so that init can add the root itself; first accessed in init.
        ViewVerifyCodeBinding.inflate(LayoutInflater.from(context), this, false)
    }

    private val loginRepository by lazy { LoginRepository() }

    init {
        addView(viewBinding.root)

        // Audio is only offered once an image is shown; zhHK and any other language use the
        // traditional-Chinese URL.
        viewBinding.ivCodeVoice.setDebouncedClickListenerWithDefault {
            if (viewBinding.ivCode.drawable != null) {
                val url = when (LanguageUtils.getVueLanguage()) {
                    LanguageUtils.VueLanguage.zhCN -> mCaptchaBean?.captchaVoiceScUrl
                    LanguageUtils.VueLanguage.zhHK -> mCaptchaBean?.captchaVoiceTcUrl
                    LanguageUtils.VueLanguage.enUS -> mCaptchaBean?.captchaVoiceEnUrl
                    else -> mCaptchaBean?.captchaVoiceTcUrl
                }

                url?.let {
                    // The bean's URL is appended to a decoded prefix; a null URL plays nothing.
                    playAudio(context, StringDecoder.decode(1280) + it)
                }
            }

        }
    }

    /**
     * Stays null until loadCaptcha first runs, so earlier isLoading changes only set the field.
     */
    private var rotateAnimation: Animation? = null

    /**
     * Read-only access to the bean; mCaptchaBean itself stays publicly writable.
     */
    val captcha: CaptchaBean? get() = mCaptchaBean
    var mCaptchaBean: CaptchaBean? = null

    private var isLoading: Boolean = false
        set(value) {
            field = value
            rotateAnimation?.let {
                if (value) {
                    viewBinding.ivRefresh.startAnimation(it)
                } else {
                    viewBinding.ivRefresh.clearAnimation()
                }
            }
        }

    /**
     * Allows one automatic refresh after a null bitmap, and goes back to 0 after any successful
     * image.
     */
    private var retryCount = 0

    fun loadCodeImage(
        imgUrl: String?,
        callingView: WeakReference<BaseViewModel>,
        showError: (String?, String?) -> Unit,
        loaded: (() -> Unit)?
    ) {
        // Nothing happens for a null URL or when the view model has already been collected.
        imgUrl?.let { url ->
            callingView.get()?.launchUI(
                onError = { code, message ->
                    isLoading = false
                    showError.invoke(code, message)
                    Logger2.logVerbose(
                        StringDecoder.decode(1285),
                        StringDecoder.decode(1283) + code + StringDecoder.decode(1284) + message
                    )
                },
                onSuccess = {
                    if (it != null) {
                        retryCount = 0
                        viewBinding.ivCode.setImageBitmap(it)

                        loaded?.invoke()
                    }
                    isLoading = false
                    if (it == null && retryCount == 0) {
                        // Example: first null bitmap makes retryCount 1 and clicks refresh, which
                        // reloads the whole captcha because isLoading was just cleared; a second
                        // null sees retryCount 1 and stops there.
                        retryCount++
                        val infoMessage = StringDecoder.decode(1281) + retryCount
                        Logger2.logVerbose(StringDecoder.decode(1282), infoMessage)
                        viewBinding.ivRefresh.performClick()
                    }
                }) {
                // suspend to do work, return null for error
                val tag = StringDecoder.decode(11834)
                try {
                    // The file prefix is stripped before the path goes to fetchStatus.
                    val trimFileUrl = FileDownloader.trimFilePrefix(url)
                    Logger2.logVerbose(tag, StringDecoder.decode(11836) + trimFileUrl)
                    val responseBody = ServiceHolder.getApi().fetchStatus(trimFileUrl)
                    val inputStream = responseBody?.byteStream()
                    // A body that can't be decoded yields null, which feeds the single retry
                    // above.
                    val bitmap = BitmapFactory.decodeStream(inputStream)
                    Logger2.logVerbose(tag, StringDecoder.decode(11837) + bitmap)
                    inputStream?.close()
                    return@launchUI bitmap
                } catch (t: Throwable) {
                    null
                }
            }
        }

    }

    /**
     * Listeners capture the callbacks from the first call only; later calls with other callbacks
     * keep the old ones because hasOnClickListeners is already true.
     */
    fun loadCaptcha(
        callingView: WeakReference<BaseViewModel>,
        showError: (String?, String?) -> Unit,
        loaded: (() -> Unit)? = null,
        clicked: (() -> Unit)? = null
    ) {
        if (rotateAnimation == null) {
            // Loaded once and reused for every later load.
            rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_refresh_code)?.apply {
                interpolator = LinearInterpolator()
            }
        }
        if (viewBinding.ivRefresh.hasOnClickListeners().not()) {
            viewBinding.ivRefresh.setDebouncedClickListenerWithDefault {
                if (isLoading.not()) {
                    clicked?.invoke()
                    loadCaptcha(callingView, showError, loaded, clicked)
                }
            }
        }

        if (viewBinding.ivCode.hasOnClickListeners().not()) {
            // Tapping the image reloads exactly as the refresh icon does.
            viewBinding.ivCode.setDebouncedClickListenerWithDefault {
                if (isLoading.not()) {
                    clicked?.invoke()
                    loadCaptcha(callingView, showError, loaded, clicked)
                }
            }
        }

        // When the view model is gone, no request starts and isLoading is left unchanged.
        callingView.get()?.let { viewModel ->
            isLoading = true
            viewModel.launchUI(
                onError = { code, message ->
                    Logger2.logVerbose(StringDecoder.decode(1289), StringDecoder.decode(1288) + code)
                    isLoading = false
                    showError(code, message)
                },
                onSuccess = {
                    mCaptchaBean = it
                    if (it.captchaImgUrl == null) isLoading = false
                    loadCodeImage(it.captchaImgUrl, callingView, showError, loaded)
                }) {
                loginRepository.getVerifyCode()
            }
        }
    }

    /**
     * Each call builds a new MediaPlayer that sends the WebView cookie for this URL as a header
     * and prepares asynchronously, so nothing blocks the caller.
     */
    fun playAudio(context: Context, disclosureUrl: String) {
        val cookie = CookieManager.getInstance().getCookie(disclosureUrl)

        val mediaPlayer = MediaPlayer().apply {
            val headers = HashMap<String, String>().apply {
                put(StringDecoder.decode(1295), cookie)
            }
            try {
                setDataSource(
                    context,
                    Uri.parse(disclosureUrl),
                    headers
                )
                prepareAsync()
                setOnPreparedListener { mp ->
                    mp.start()
                }
                setOnErrorListener { mp, _, _ ->
                    mp.release()
                    true
                }
                // The player frees itself after playback, since nothing else keeps a reference.
                setOnCompletionListener { it.release() }
            } catch (e: IOException) {
                // Only IOException is caught here; the player is released right away and the error
                // logged.
                release()
                Logger2.logVerbose(this@VerifyCodeView.javaClass.simpleName, e.toString())
            }
        }
    }
}
