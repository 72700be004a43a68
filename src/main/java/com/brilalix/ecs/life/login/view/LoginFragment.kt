/*
 * Runs the login dialog. It collects a user ID, password and captcha, sends them to
 * LoginViewModel, and reacts to the view model's LiveData with loading state, error texts, captcha
 * reloads and the login result. A successful login fills SessionInfo and pre-renders the first
 * main tab. The binding flag, network state and fingerprint change then decide whether the FIO
 * activity starts or the session is cleared and a bind dialog or external page opens. FIO results
 * come back through an activity-result launcher, which either opens DynamicMainActivity or shows
 * dialogs whose texts come from the view model's language map. onViewCreated must run first,
 * because it wires every listener and observer the other methods rely on.
 */
package com.brilalix.ecs.life.login.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.EditText

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.brilalix.biz.common.base.BaseActivity
import com.brilalix.biz.common.base.BaseDialogFragment
import com.brilalix.biz.common.base.BaseViewModel.ShowLoadingAction
import com.brilalix.biz.common.dynamic_main.DynamicMainActivity
import com.brilalix.biz.common.utils.BocLLanguageTextHelp
import com.brilalix.biz.common.utils.LanguageUtils
import com.brilalix.ecs.life.R
import com.brilalix.ecs.life.databinding.FragmentLoginBinding
import com.brilalix.ecs.life.login.viewmodel.LoginViewModel
import com.brilalix.ecs.life.network.bean.FioBio06Bean
import com.brilalix.ecs.life.network.bean.LoginBean
import com.brilalix.ecs.life.widget.fio.view.FIOActivity
import com.brilalix.sail.appsupport.AppHelper
import com.brilalix.sail.appsupport.SessionInfo
import com.brilalix.sail.appsupport.StorageHolder.INSTANCE as StorageHolder
import com.brilalix.sail.config.AppConfig
import com.brilalix.sail.dialog.DialogHelper
import com.brilalix.sail.dialog.DialogHelper.DialogConfig
import com.brilalix.sail.export.manager.PreRenderManager
import com.brilalix.sail.keyboard.FocusManager
import com.brilalix.sail.keyboard.KeyboardManager.FocusListener
import com.brilalix.sail.keyboard.KeyboardManager
import com.brilalix.sail.navigation.MainTabs
import com.brilalix.sail.launcher.SailLauncher
import com.brilalix.sail.util6.NetworkUtils
import com.brilalix.sail.popup.MessageDialog
import com.brilalix.sail.auth5.FingerprintChecks
import com.brilalix.sail.messages.SessionHelper
import com.brilalix.sail.util4.Logger2
import com.brilalix.sail.util4.StringChecks
import com.brilalix.sail.util4.setDebouncedClickListenerWithDefault

import java.lang.ref.WeakReference
import java.util.ArrayList

import kotlinx.coroutines.launch

import strings.StringDecoder

import org.json.JSONObject

class LoginFragment : BaseDialogFragment(), TextWatcher {

    /**
     * Scoped to this fragment by viewModels, so the view model survives view recreation but not
     * the fragment itself.
     */
    private val viewModel by viewModels<LoginViewModel> { defaultViewModelProviderFactory }

    /**
     * Set in onCreateView; any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentLoginBinding

    /**
     * Loaded in onViewCreated; the linear interpolator keeps the rotation speed constant instead
     * of easing in and out.
     */
    private lateinit var refreshAnimation: Animation

    override fun getPageId(): String = StringDecoder.decode(7548)
    override fun getFunctionId(): String = StringDecoder.decode(7549)
    /**
     * Records which FIO mode was launched last. onFioClicked and startFioLogin each overwrite it,
     * and the fioLauncher callback compares it to decide whether an auth error offers a retry.
     */
    private var fioFlag = StringDecoder.decode(7452)
    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = FragmentLoginBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 清理旧 session 起點
        SessionInfo.instance.token = null

        // All three inputs share this fragment as their TextWatcher, but its callbacks are empty,
        // so typing does nothing here; errors change only when login is pressed.
        binding.etIdLogin.addTextChangedListener(this)
        binding.etPsdLogin.editText.addTextChangedListener(this)
        binding.etCodeLogin.addTextChangedListener(this)

        // May send the bio06 request before bio06Result is observed further down; a LiveData
        // observer added later still receives the latest value.
        setupListeners()
        // For two primaryKey values the ID and password fields are prefilled. For two other values
        // nothing happens, and any unmatched value also leaves the fields untouched.
        when (AppConfig.primaryKey) {
            StringDecoder.decode(7557), StringDecoder.decode(7556) -> {
                binding.etIdLogin.setText(StringDecoder.decode(7558))
                binding.etPsdLogin.editText.setText(StringDecoder.decode(7559))
            }

            StringDecoder.decode(7555), StringDecoder.decode(7554) -> {
            }
        }
        refreshAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_rotate_refresh_code)
        refreshAnimation.interpolator = LinearInterpolator()

        setupTouchListener()


        // A plain click listener, unlike the debounced listeners below, so every tap on close
        // calls dismiss.
        binding.ivCloseLogin.setOnClickListener {
            onCloseLogin()
        }

        binding.viewLogin.setDebouncedClickListenerWithDefault {
            onRootClicked()
        }

        binding.tvForgetLogin.setDebouncedClickListenerWithDefault {
            onForgetPasswordClicked()
        }

        binding.btnLg.setDebouncedClickListenerWithDefault {
            onLoginClicked()
        }

        // Each observer is bound to viewLifecycleOwner, so callbacks stop when the view is
        // destroyed and never touch the binding after that.
        viewModel.loadingLiveData.observe(viewLifecycleOwner, FunctionObserver { action ->
            onLoadingAction(action)
        })
        viewModel.loginResult.observe(viewLifecycleOwner, FunctionObserver { result ->
            onLoginSuccess(result)
        })
        // A null value counts as false, so only an explicit true clears the captcha input and
        // reloads it.
        viewModel.messageVisible.observe(viewLifecycleOwner, FunctionObserver { reset ->
            onFingerprintToggle(reset == true)
        })
        viewModel.message.observe(viewLifecycleOwner, FunctionObserver { msg ->
            onLoginMessage(msg)
        })
        // The ready value is ignored: any emission, true or false, reloads the captcha.
        viewModel.languageReady.observe(viewLifecycleOwner, FunctionObserver { ready ->
            onCaptchaRequested(ready)
        })
        // Asks the view model for language text. The dialog helpers below read
        // viewModel.languageMap and, while it is null, either use fallback texts or skip the
        // dialog.
        if (activity != null) {
            viewModel.getLangText()

        }

        // Each input is bound with a listener that passes focus changes to updateFocusState on the
        // same field, and the dialog is attached once after all three bindings.
        if (dialog != null) {
            FocusManager.getInstance().bindDialog(
                dialog,
                binding.etIdLogin,
                object : FocusListener {
                    override fun onFocusChange(v: View, hasFocus: Boolean) {
                        binding.etIdLogin.updateFocusState(hasFocus)
                    }
                }
            )
            FocusManager.getInstance().bindDialog(
                dialog,
                binding.etPsdLogin.getViewBinding().etPsd,
                object : FocusListener {
                    override fun onFocusChange(v: View, hasFocus: Boolean) {
                        binding.etPsdLogin.getViewBinding().etPsd.updateFocusState(hasFocus)
                    }
                }
            )
            FocusManager.getInstance().bindDialog(
                dialog,
                binding.etCodeLogin,
                object : FocusListener {
                    override fun onFocusChange(v: View, hasFocus: Boolean) {
                        binding.etCodeLogin.updateFocusState(hasFocus)
                    }
                }
            )
            FocusManager.getInstance().attachDialog(dialog)
        }



        // Tapping the fingerprint row launches FIO. fingerprintRetry reuses this listener through
        // performClick.
        binding.rlLoginFinger.setOnClickListener { onFioClicked() }
        viewModel.bio06Result.observe(viewLifecycleOwner, FunctionObserver { bio06Bean ->
            updateFingerprintVisibility(bio06Bean)
        })
    }

    /**
     * Asks for the bio06 status only when a session state is available. Otherwise the fingerprint
     * row is hidden at once and no request is sent. resolveSessionState is called twice, once for
     * the check and once for the request parameter.
     */
    fun setupListeners() {

        if (!StringChecks.isPlaceholderText(SessionHelper.resolveSessionState())) {
            val params = mutableMapOf<String, String>()
            params[StringDecoder.decode(7541)] = StringDecoder.decode(7542)
            params[StringDecoder.decode(7543)] = SessionHelper.resolveSessionState()

            viewModel.bio06(params)

        } else {
            binding.rlLoginFinger.visibility = View.GONE
        }
    }

    /**
     * Empty TextWatcher callbacks; the fragment is registered on the three inputs but does not
     * react while the user types.
     */
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int,
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int,
    ) {
    }

    /**
     * After the base handling, an outside touch also hides the keyboard for the focused field.
     */
    override fun onOutsideTouch() {
        super.onOutsideTouch()
        dismissKeyboard()
    }

    /**
     * Acts only when the focused view is an EditText: focus and cursor are cleared first, then the
     * keyboard is hidden with that view's window token. A null or non-text focus leaves everything
     * unchanged.
     */
    fun dismissKeyboard() {
        val v = currentFocusView
        if (v != null && v is EditText) {
            v.clearFocus()
            v.isCursorVisible = false
            hideKeyboard(v.windowToken)
        }
    }


    /**
     * Returns true when input is invalid, which makes onLoginClicked stop; for example, an empty
     * password alone returns true. The boolean is computed synchronously, while the error rows are
     * filled in a coroutine after the language text is fetched, so the messages can appear after
     * the method has returned.
     */
    private fun validateInputs(
        username: String,
        password: String,
        captcha: String,
    ): Boolean {
        lifecycleScope.launch {
            val languageText =
                BocLLanguageTextHelp().getMapText(
                    StringDecoder.decode(14230),
                    StringDecoder.decode(14231),
                    LanguageUtils.getVueLanguage()
                )
            // An empty ID shows the empty-field message. Only a non-empty ID is checked with
            // isValidUser, so at most one user message is set.
            if (StringChecks.isPlaceholderText(username)) {
                binding.llUserError.visibility = View.VISIBLE
                binding.tvUserError.text =
                    languageText[StringDecoder.decode(14233)]
            } else if (!AppHelper.isValidUser(username)) {
                binding.llUserError.visibility = View.VISIBLE
                binding.tvUserError.text =
                    languageText[StringDecoder.decode(14234)]
            }

            if (StringChecks.isPlaceholderText(password)) {
                binding.llPwdError.visibility = View.VISIBLE
                binding.tvPwdError.text =
                    languageText[StringDecoder.decode(14235)]
            }

            if (StringChecks.isPlaceholderText(captcha)) {
                binding.llError.visibility = View.VISIBLE
                binding.tvError.text =
                    languageText[StringDecoder.decode(14236)]
            }
        }
        // Matches the checks in the coroutine: any empty field, or an ID that fails isValidUser,
        // blocks the login.
        return StringChecks.isPlaceholderText(username) || StringChecks.isPlaceholderText(password) || StringChecks.isPlaceholderText(captcha) || !AppHelper.isValidUser(username)
    }

    /**
     * Does nothing while the language map is null. Otherwise title, message and button text come
     * from the map, with R.string.confirm as the button fallback.
     */
    private fun showMessageDialog() {
        val map = viewModel.languageMap ?: return
        DialogHelper.showAlert(
            requireActivity(),
            map[StringDecoder.decode(7461)],
            map[StringDecoder.decode(7462)],
            DialogConfig(map[StringDecoder.decode(7463)] ?: getString(R.string.confirm)) { dialog, _ ->
                dialog.dismiss()
            })
    }

    /**
     * Reloads the captcha view with three callbacks: errors fill the captcha error row, a tap
     * clears any typed code, and a successful load hides the error row again. The view model is
     * passed as a WeakReference, so the captcha view does not keep it alive.
     */
    private fun setupVerifyCode() {
        binding.verifyCodeView.loadCaptcha(
            callingView = WeakReference(viewModel),
            showError = { errorMsg, errorTitle ->
                binding.llError.visibility = View.VISIBLE
                binding.tvError.text =
                    if (errorTitle.isNullOrEmpty()) errorMsg ?: StringDecoder.decode(7467) else errorTitle
            },
            clicked = {
                val currentCode = binding.etCodeLogin.text
                if (currentCode != null && currentCode.isNotEmpty()) {
                    // Only a non-empty field is reset, so a tap while the field is empty changes
                    // nothing.
                    binding.etCodeLogin.setText(StringDecoder.decode(7469))
                }
            },
            loaded = {
                binding.llError.visibility = View.INVISIBLE
            }
        )

    }

    /**
     * Called before validation so errors from a previous attempt disappear. GONE also removes
     * their space from the layout, unlike the INVISIBLE set when a captcha loads.
     */
    private fun hideFieldErrors() {
        binding.llUserError.visibility = View.GONE
        binding.llPwdError.visibility = View.GONE
        binding.llError.visibility = View.GONE
    }

    /**
     * Handles the FIO activity result. RESULT_OK opens the main tabs on the first tab and closes
     * the dialog. Otherwise a result code read from the extras picks one of three paths. One
     * specific code closes the dialog and shows a MessageDialog. An auth error while fioFlag holds
     * one mode keeps the dialog open and offers retry or cancel. Every other case closes the
     * dialog and shows the error text if one is present. It is registered in a field initializer
     * because registerForActivityResult must be called before the fragment is started.
     */
    private val fioLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        val resultCode = it.resultCode
        if (resultCode == Activity.RESULT_OK) {
            Logger2.logInfo(StringDecoder.decode(7472), StringDecoder.decode(7473))
            LoginFragment.launch(context, MainTabs.tabIds()[0])
            dismiss()
        } else {
            // 其餘狀態代碼
            val resultCode = it.data?.extras?.getString(StringDecoder.decode(7474))
            // From here, resultCode is the string from the extras, which shadows the integer
            // result code above. It may be null, and the log then contains null.
            Logger2.logInfo(
                StringDecoder.decode(7472),
                StringDecoder.decode(7475) + resultCode + StringDecoder.decode(7476)
            )

            if (StringDecoder.decode(7477) == resultCode) {
                // The login dialog is dismissed first, and the MessageDialog is hosted by the
                // activity's fragment manager rather than by this fragment.
                dismiss()
                MessageDialog(
                    getMessage(StringDecoder.decode(7478)),
                    getMessage(StringDecoder.decode(7479)),
                    getMessage(StringDecoder.decode(7480)),
                    {},
                    {}
                ).showDialog(requireActivity().supportFragmentManager)
                return@registerForActivityResult
            }
            // Retry is offered only when the last launch used the compared mode and the code is
            // one of the three auth error codes. With no error text no dialog appears, and the
            // login dialog stays open.
            val isLocked = fioFlag == StringDecoder.decode(7482)
            val isAuthErrorCode = resultCode == StringDecoder.decode(7485) ||
                    resultCode == StringDecoder.decode(7486) ||
                    resultCode == StringDecoder.decode(7487)

            if (isLocked && isAuthErrorCode) {

                val errorMessage = it.data?.extras?.getString(StringDecoder.decode(7484))
                if (errorMessage != null) {
                    DialogHelper.showConfirm(
                        requireActivity(),
                        StringDecoder.decode(7490),
                        errorMessage,
                        DialogConfig(getMessage(StringDecoder.decode(7488))) { dialog, _ ->
                            fingerprintRetry(dialog)
                        },
                        DialogConfig(getMessage(StringDecoder.decode(7489))) { dialog, _ ->
                            fingerprintDismiss(dialog)
                        },
                        1
                    )
                }
                return@registerForActivityResult
            } else {

                // Every other failure closes the login dialog first, then shows the error, if
                // there is one, as an alert hosted by the activity.
                dismiss()

                // 顯示 FIO 錯誤訊息
                val errMessage = it.data?.extras?.getString(StringDecoder.decode(7484))

                Logger2.logInfo(
                    StringDecoder.decode(7472),
                    StringDecoder.decode(7491) + errMessage + StringDecoder.decode(7492)
                )

                // 顯示提示訊息
                if (errMessage != null) {
                    DialogHelper.showAlert(
                        requireActivity(),
                        StringDecoder.decode(7493),
                        errMessage,
                        DialogConfig(getConfirmText()) { dialog, _ ->
                            dismissPrompt(dialog)
                        }
                    )
                }

            }
        }
    }

    /**
     * Retry relaunches FIO by replaying the fingerprint row's click, which calls onFioClicked and
     * sets fioFlag again.
     */
    private fun fingerprintRetry(dialog: Dialog) {
        dialog.dismiss()
        binding.rlLoginFinger.performClick()
    }

    /**
     * Cancel closes both the confirm dialog and the login dialog.
     */
    private fun fingerprintDismiss(dialog: Dialog) {
        dialog.dismiss()
        dismiss()
    }

    private fun dismissPrompt(dialog: Dialog) {
        dialog.dismiss()
    }

    private fun onCloseLogin() {
        dismiss()
    }

    /**
     * One specific message value shows the language-map alert and closes the dialog. Any other
     * value, null included, is written into the captcha error row and made visible.
     */
    private fun onLoginMessage(msg: String?) {
        if (StringDecoder.decode(7495) == msg) {
            showMessageDialog()
            dismiss()
        } else {
            binding.llError.visibility = View.VISIBLE
            binding.tvError.text = msg
        }
    }

    /**
     * needCaptcha is not read; every call reloads the captcha.
     */
    private fun onCaptchaRequested(needCaptcha: Boolean) {
        setupVerifyCode()
    }

    /**
     * Starts FIO through fioLauncher and stores the same mode in fioFlag, which the result
     * callback compares when the activity returns.
     */
    private fun onFioClicked() {
        FIOActivity.start(fioLauncher, requireActivity(), StringDecoder.decode(7498))
        fioFlag = StringDecoder.decode(7498)
    }

    /**
     * A null bean leaves the row as it is. Otherwise the row is shown only when fiostatus and
     * fingerprintbtn both equal their expected values, and hidden in every other case.
     */
    private fun updateFingerprintVisibility(t: FioBio06Bean?) {
        if (t != null) {
            if (t.fiostatus == StringDecoder.decode(7499) && t.fingerprintbtn == StringDecoder.decode(7501)) {
                binding.rlLoginFinger.visibility = View.VISIBLE
            } else {
                binding.rlLoginFinger.visibility = View.GONE
            }
        }

    }

    /**
     * A tap on the dialog background only hides the keyboard.
     */
    private fun onRootClicked() {
        dismissKeyboard()
    }

    /**
     * Does nothing when the fragment has no activity. Otherwise it opens ForgetPsdActivity and
     * closes the dialog.
     */
    private fun onForgetPasswordClicked() {
        activity?.let {
            startActivity(Intent(it, ForgetPsdActivity::class.java))
            dismiss()
        }
    }

    /**
     * Focus is cleared so the focus listeners update their state. Old errors are then hidden and
     * validation runs, and e2eeAuth is called only when validation returns false.
     */
    private fun onLoginClicked() {
        binding.etIdLogin.clearFocus()
        binding.etPsdLogin.editText.clearFocus()
        binding.etCodeLogin.clearFocus()
        val username = binding.etIdLogin.text.toString().trim()
        val password = binding.etPsdLogin.editText.text.toString().trim()
        val captchaInput = binding.etCodeLogin.text.toString().trim()
        hideFieldErrors()
        if (validateInputs(
                username,
                password,
                captchaInput
            )
        ) {
            return
        }
        // The fields are read again with the same trimming instead of reusing the locals. When no
        // captcha is loaded, capkey falls back to a fixed decoded string.
        viewModel.e2eeAuth(
            loginId = binding.etIdLogin.text.toString().trim(),
            deviceId = binding.etPsdLogin.editText.text.toString().trim(),
            publicKey = binding.etCodeLogin.text.toString().trim(),
            ciphertext = binding.verifyCodeView.captcha?.capkey ?: StringDecoder.decode(7506)
        )
    }

    /**
     * The cast throws if activity is null or is not a BaseActivity.
     */
    private fun onLoadingAction(action: ShowLoadingAction) {
        val baseActivity = activity as BaseActivity<*>
        // SHOW_CANCEL passes true to setLoadingVisible, SHOW passes false, and every other action
        // goes to setupHelper.
        when (action) {
            ShowLoadingAction.SHOW_CANCEL -> {
                baseActivity.setLoadingVisible(true)
            }

            ShowLoadingAction.SHOW -> {
                baseActivity.setLoadingVisible(false)
            }

            else -> {
                baseActivity.setupHelper()
            }
        }
    }

    /**
     * Ignores null results and results that are not business-OK. Otherwise it copies the response
     * into SessionInfo, logs, pre-renders the first main tab, and then takes one of three paths
     * based on the binding flag, network availability and fingerprint change.
     */
    private fun onLoginSuccess(result: LoginBean?) {
        if (result == null) {
            return
        }
        if (result.isBusinessOk.not()) {
            return
        }
        // SessionInfo fields are filled from response fields with other names, for example token
        // from clientid and email from fioId; this replaces the null token set in onViewCreated.
        SessionInfo.instance.token = result.clientid
        SessionInfo.instance.refreshToken = result.pwdexpired
        SessionInfo.instance.showTc = result.showtc
        SessionInfo.instance.showEStatement = result.showestatement
        SessionInfo.instance.email = result.fioId
        SessionInfo.instance.phone = result.devicebindingflag
        SessionInfo.instance.mobile = result.mobile
        val token = SessionInfo.instance.token
        Logger2.logVerbose(StringDecoder.decode(7509), StringDecoder.decode(7508) + token)
        val fioId = result.fioId
        Logger2.logVerbose(StringDecoder.decode(7509), StringDecoder.decode(7510) + fioId)
        // Pre-renders the first tab with the stored side menu config, the same value launch passes
        // as each tab's url.
        PreRenderManager.getInstance().preRenderOffline(
            StringDecoder.decode(7512),
            MainTabs.tabIds()[0], StringDecoder.decode(7511),
            StorageHolder.getStorage().get(AppConfig.side_menu_config_key, String::class.java)
        )


        val networkAvailable: Boolean =
            NetworkUtils.isNetworkAvailable(activity)
        val fingerprintChanged: Boolean =
            FingerprintChecks.isFingerprintChanged(activity)
        val bindingFlag = result.devicebindingflag
        Logger2.logVerbose(StringDecoder.decode(7509), StringDecoder.decode(7513) + networkAvailable)
        Logger2.logVerbose(StringDecoder.decode(7509), StringDecoder.decode(7514) + fingerprintChanged)
        Logger2.logVerbose(StringDecoder.decode(7509), StringDecoder.decode(7515) + bindingFlag)
        // For example, a flag equal to neither compared value, with network available and
        // unchanged fingerprints, starts FIO after one second. A flag equal to the second value
        // clears the session and shows the bind dialog. Any other combination, such as no network,
        // clears the session, opens an external page with the mobile number and closes the dialog.
        if (bindingFlag != StringDecoder.decode(7516) && bindingFlag != StringDecoder.decode(7517) && networkAvailable && !fingerprintChanged) {
            // Posted through the root view with a 1000 ms delay, so the call runs later on the
            // main thread.
            binding.viewLogin.postDelayed({
                startFioLogin()
            }, 1000L)
        } else if (StringDecoder.decode(7517) == bindingFlag) {
            SessionHelper.clearSession()
            showBindDialog(result.mobile)
        } else {
            SessionHelper.clearSession()
            // The mobile number is put into a JSON object, which SailLauncher URL-encodes and
            // appends to a fixed prefix.
            val obj = JSONObject()
            obj.put(StringDecoder.decode(7519), result.mobile)
            val encodeUrl = SailLauncher.encodeUrl(obj.toString())
            val externalUrl = StringDecoder.decode(7522) + encodeUrl
            SailLauncher.openPage(
                requireActivity(),
                StringDecoder.decode(7523),
                externalUrl
            )
            dismiss()
        }
    }

    // 開始 FIO 流程
    private fun startFioLogin() {
        // The session is cleared before the FIO activity starts, and fioFlag then records this
        // launch mode for the fioLauncher callback.
        SessionHelper.clearSession()
        FIOActivity.start(fioLauncher, requireActivity(), StringDecoder.decode(7525))
        fioFlag = StringDecoder.decode(7525)

    }

    /**
     * Only true acts: it resets the captcha input and reloads the captcha.
     */
    private fun onFingerprintToggle(visible: Boolean) {
        if (visible) {
            binding.etCodeLogin.setText(StringDecoder.decode(7527))
            setupVerifyCode()
        }
    }

    /**
     * Same shape as fioLauncher without the result-code branches. Success opens the main tabs and
     * closes the dialog; any failure closes it and shows the error text when present. It is
     * registered at construction, as registerForActivityResult requires.
     */
    private val loginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            val resultCode = it.resultCode
            if (resultCode == Activity.RESULT_OK) {
                Logger2.logInfo(StringDecoder.decode(7528), StringDecoder.decode(7529))
                LoginFragment.launch(context, MainTabs.tabIds()[0])
                dismiss()
            } else {
                dismiss()

                // 顯示 FIO 錯誤訊息
                val errMessage = it.data?.extras?.getString(StringDecoder.decode(7530))

                Logger2.logInfo(StringDecoder.decode(7528), StringDecoder.decode(7531) + errMessage)

                // 顯示提示訊息
                if (errMessage != null) {
                    DialogHelper.showAlert(
                        requireActivity(),
                        StringDecoder.decode(7533),
                        errMessage,
                        DialogConfig(getConfirmText()) { dialog, _ ->
                            dialog.dismiss()
                        }
                    )
                }
            }
        }


    /**
     * Returns without a dialog while the language map is null. onLoginSuccess passes the mobile
     * number as userName, and confirm forwards it to submitBindDevice. The cancel label falls back
     * to a fixed string when the map lacks it.
     */
    private fun showBindDialog(userName: String?) {
        val map = viewModel.languageMap ?: return
        DialogHelper.showConfirm(
            requireActivity(),
            map[StringDecoder.decode(7535)],
            map[StringDecoder.decode(7536)],
            DialogConfig(map[StringDecoder.decode(7537)] ?: getString(R.string.confirm)) { dialog, _ ->
                submitBindDevice(userName, dialog)
            },
            DialogConfig(map[StringDecoder.decode(7539)] ?: StringDecoder.decode(7540)) { dialog, _ ->
                onBindCancel(dialog)
            },
            1
        )
    }

    /**
     * Builds the URL the same way as the last path of onLoginSuccess, with its own key, prefix and
     * page id; the login dialog closes after the page opens.
     */
    private fun submitBindDevice(userName: String?, dialog: Dialog) {
        dialog.dismiss()
        val obj = JSONObject()
        obj.put(StringDecoder.decode(7454), userName)
        val encodeUrl = SailLauncher.encodeUrl(obj.toString())
        val externalUrl = StringDecoder.decode(7457) + encodeUrl
        SailLauncher.openPage(
            requireActivity(),
            StringDecoder.decode(7458),
            externalUrl
        )
        dismiss()
    }

    /**
     * Closes the login dialog and the prompt, then clears the session through AppHelper, while the
     * other paths use SessionHelper.
     */
    private fun onBindCancel(dialog: Dialog) {
        dismiss()
        dialog.dismiss()
        AppHelper.clearSession()
    }

    /**
     * Label comes from the language map, with R.string.confirm as the fallback when the map or the
     * key is missing.
     */
    private fun getConfirmText(): String {
        val map = viewModel.languageMap
        return if (map != null) {
            map[StringDecoder.decode(7546)] ?: getString(R.string.confirm)
        } else {
            getString(R.string.confirm)
        }
    }

    /**
     * Shows this fragment under a fixed tag in the given fragment manager.
     */
    fun showDialog(fragmentManager: FragmentManager) {
        this.show(fragmentManager, StringDecoder.decode(7566))

    }

    /**
     * Any touch event on the top bar, including the first ACTION_DOWN, dismisses the dialog.
     * Returning true consumes the event, so no other handler receives it.
     */
    fun setupTouchListener() {
        binding.rlLineBarLogin.setOnTouchListener { view, motionEvent ->
            dismiss()
            true
        }
    }

    /**
     * Looks up key in the language map; a missing map and a missing key both return the same fixed
     * fallback string.
     */
    fun getMessage(key: String): String {
        val map = viewModel.languageMap
        return if (map != null) {
            map[key] ?: StringDecoder.decode(7547)
        } else {
            StringDecoder.decode(7547)
        }
    }

    companion object {
        /**
         * Builds tab configurations for the first four ids from MainTabs.tabIds(), each with its
         * own label and icons, shared colors, and the stored side menu config as url. It then
         * starts DynamicMainActivity with primaryKey and the list. tabIds() must return at least
         * four ids, or the index access throws.
         */
        fun launch(context: Context?, primaryKey: String) {
            val list = listOf(
                DynamicMainActivity.TabConfig(
                    MainTabs.tabIds()[0],
                    2,
                    StringDecoder.decode(4328),
                    R.string.Login_A4_1,
                    R.color.color_333333,
                    R.color.color_C53355,
                    iconRes = R.mipmap.icon_home_d,
                    selectedIconRes = R.mipmap.icon_home_s,
                    fragmentClass = null,
                    groupId = StringDecoder.decode(4329),
                    moduleId = MainTabs.tabIds()[0],
                    pageName = StringDecoder.decode(4330), url = StorageHolder.getStorage().get(
                        AppConfig.side_menu_config_key, String::class.java)
                ),
                DynamicMainActivity.TabConfig(
                    MainTabs.tabIds()[1],
                    2,
                    StringDecoder.decode(4331),
                    R.string.Login_A4_2,
                    R.color.color_333333,
                    R.color.color_C53355,
                    iconRes = R.mipmap.icon_policy_d,
                    selectedIconRes = R.mipmap.icon_policy_s,
                    fragmentClass = null,
                    groupId = StringDecoder.decode(4332),
                    moduleId = MainTabs.tabIds()[1],
                    pageName = StringDecoder.decode(4333), url = StorageHolder.getStorage().get(
                        AppConfig.side_menu_config_key, String::class.java)
                ),
                DynamicMainActivity.TabConfig(
                    MainTabs.tabIds()[2],
                    2,
                    StringDecoder.decode(4334),
                    R.string.Login_A4_3,
                    R.color.color_333333,
                    R.color.color_C53355,
                    iconRes = R.mipmap.icon_support_d,
                    selectedIconRes = R.mipmap.icon_support_s,
                    fragmentClass = null,
                    groupId = StringDecoder.decode(4335),
                    moduleId = MainTabs.tabIds()[2],
                    pageName = StringDecoder.decode(4336), url = StorageHolder.getStorage().get(
                        AppConfig.side_menu_config_key, String::class.java)
                ),
                DynamicMainActivity.TabConfig(
                    MainTabs.tabIds()[3],
                    2,
                    StringDecoder.decode(4337),
                    R.string.Login_A4_4,
                    R.color.color_333333,
                    R.color.color_C53355,
                    iconRes = R.mipmap.icon_offers_d,
                    selectedIconRes = R.mipmap.icon_offers_s,
                    fragmentClass = null,
                    groupId = StringDecoder.decode(4338),
                    moduleId = MainTabs.tabIds()[3],
                    pageName = StringDecoder.decode(4339), url = StorageHolder.getStorage().get(
                        AppConfig.side_menu_config_key, String::class.java)
                )
            )

            // With a null context the intent is still built, but nothing is started.
            val intent = Intent(context, DynamicMainActivity::class.java).apply {
                putExtra(StringDecoder.decode(4340), primaryKey)
                // ArrayList(list) copies the list into the ArrayList type that
                // putParcelableArrayListExtra requires.
                putParcelableArrayListExtra(
                    StringDecoder.decode(4341), ArrayList(list)
                )
            }
            // 啟動 Activity
            context?.startActivity(intent)
        }
    }


}
