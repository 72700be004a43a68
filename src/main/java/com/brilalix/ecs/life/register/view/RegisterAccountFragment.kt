/*
 * Runs a registration dialog that collects an ID number, a birth date and a captcha code, checks
 * them, and sends them to RegisterViewModel. Click listeners lead into validation and viewModel
 * calls. Results come back through the LiveData observers set up in onViewCreated, which fill
 * error rows, reload the captcha or open the next page. A reg01 result is packed into JSON with
 * the typed ID and birth date and handed to SailLauncher, and then the dialog dismisses.
 * showDialog must be used to show the dialog, so that ssoHidden is set before the view is built.
 */
package com.brilalix.ecs.life.register.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.brilalix.biz.common.base.BaseActivity
import com.brilalix.biz.common.base.BaseDialogFragment
import com.brilalix.biz.common.base.BaseViewModel
import com.brilalix.biz.common.utils.BocLLanguageTextHelp
import com.brilalix.biz.common.utils.LanguageUtils
import com.brilalix.ecs.life.databinding.FragmentRegisterAccountBinding
import com.brilalix.ecs.life.network.bean.Reg01Bean
import com.brilalix.ecs.life.prelogin.bean.SsoLoginBean
import com.brilalix.ecs.life.register.viewmodel.RegisterViewModel
import com.brilalix.sail.appsupport.AppHelper
import com.brilalix.sail.keyboard.FocusManager
import com.brilalix.sail.keyboard.KeyboardManager
import com.brilalix.sail.launcher.SailLauncher
import com.brilalix.sail.util4.StringChecks
import com.brilalix.sail.util4.setDebouncedClickListenerWithDefault
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.launch
import strings.StringDecoder
import org.json.JSONObject

class RegisterAccountFragment() : BaseDialogFragment(), TextWatcher {

    val viewModel by viewModels<RegisterViewModel> { defaultViewModelProviderFactory }
    /**
     * When true, onViewCreated hides the SSO button and its separator row; only showDialog sets
     * it.
     */
    private var ssoHidden = false

    override fun getPageId(): String =
        StringDecoder.decode(17926)

    override fun getFunctionId(): String =
        StringDecoder.decode(17925)

    /**
     * Assigned in onCreateView, so every method that reads it must run after the view exists.
     */
    private lateinit var binding: FragmentRegisterAccountBinding

    /**
     * Returning false stops taps outside the dialog from dismissing it; onOutsideTouch only clears
     * input focus instead.
     */
    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentRegisterAccountBinding.inflate(inflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.etIdReg.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Upper-cases the ID field as the user types, unless StringChecks treats the text as
            // placeholder text.
            override fun afterTextChanged(s: Editable?) {
                // Modify the text content here
                if (!StringChecks.isPlaceholderText(s.toString())) {
                    // The listener removes itself before setText so the programmatic change does
                    // not re-enter afterTextChanged, then re-adds itself at the end. Example:
                    // "ab12" becomes "AB12", which differs, so the text is replaced and the cursor
                    // moves to index 4; "AB12" already matches and is left alone.
                    binding.etIdReg.editText.removeTextChangedListener(this)
                    val input = s.toString()
                    if (input.isNotEmpty()) {
                        val uppercased = input.uppercase(Locale.getDefault())
                        if (input != uppercased) {
                            binding.etIdReg.editText.setText(uppercased)
                            binding.etIdReg.editText.setSelection(uppercased.length)
                        }
                    }
                    binding.etIdReg.editText.addTextChangedListener(this)
                }
            }
        })
        binding.etBirthDate.addTextChangedListener(this)
        binding.etCodeReg.addTextChangedListener(this)

        setupLineBarTouch()

        binding.ivCloseLogin.setOnClickListener {
            onCloseClicked(it)
        }
        binding.viewRegister.setDebouncedClickListenerWithDefault {
            onBlankAreaClick(it)
        }

        binding.rlBirthDate.setDebouncedClickListenerWithDefault {
            onBirthDateClick(it)
        }

        binding.btnReg.setDebouncedClickListenerWithDefault {
            onRegisterClick(it)
        }

        binding.llSsoRegister.setDebouncedClickListenerWithDefault {
            onSsoRegisterClick(it)
        }
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { action ->
            handleLoadingAction(action)
        }
        // A true value here resets the code field and reloads the captcha; caption shows a message
        // in the general error row; regResult starts submitRegistration; langReady loads the
        // captcha.
        viewModel.loadingLive.observe(viewLifecycleOwner) { onCaptchaExpired(it) }

        viewModel.caption.observe(viewLifecycleOwner) { showErrorMessage(it) }
        viewModel.regResult.observe(viewLifecycleOwner) { submitRegistration(it) }
        viewModel.langReady.observe(viewLifecycleOwner) { refreshCaptcha(it) }

        // Language text is requested only while an activity is attached; its arrival through
        // langReady is what first loads the captcha.
        if (activity != null) {
            viewModel.getLangText()
        }

        // Binds the ID field's inner input and the code field to the dialog's focus manager, so
        // that their focus styling follows focus; attachDialog runs after both bindings.
        if (dialog != null) {
            FocusManager.getInstance().bindDialog(
                dialog, binding.etIdReg.viewBinding.etPsd, object : KeyboardManager.FocusListener {
                    override fun onFocusChange(v: View, hasFocus: Boolean) {
                        binding.etIdReg.viewBinding.etPsd.updateFocusState(hasFocus)
                    }
                }
            )

            FocusManager.getInstance().bindDialog(
                dialog, binding.etCodeReg, object : KeyboardManager.FocusListener {
                    override fun onFocusChange(v: View, hasFocus: Boolean) {
                        binding.etCodeReg.updateFocusState(hasFocus)
                    }
                }
            )

            FocusManager.getInstance().attachDialog(dialog)
        }

        binding.etIdReg.editText.setEditOnFocusListener { hasFoc -> onIdFocusChanged(hasFoc) }

        viewModel.loginResult.observe(this) { onSsoLoginResult(it) }

        // Reads the flag that showDialog assigned; both SSO rows are toggled together.
        if (ssoHidden) {
            binding.llSsoRegister.visibility = View.GONE
            binding.llRegisterOr.visibility = View.GONE
        } else {
            binding.llSsoRegister.visibility = View.VISIBLE
            binding.llRegisterOr.visibility = View.VISIBLE
        }

    }

    private fun setupCaptchaView() {

        // The viewModel is passed inside a WeakReference, so the captcha view holds no strong
        // reference to it. The callbacks show an error, clear the typed code and hide the error
        // row, in that order.
        binding.verifyCodeView.loadCaptcha(
            WeakReference(viewModel),
            { mnemonic, devMessage -> showError(mnemonic, devMessage) },
            { clearCode() },
            { hideError() }
        )
    }

    private fun showError(mnemonic: String?, devMessage: String?) {
        binding.llError.visibility = View.VISIBLE
        // A non-empty devMessage wins, then mnemonic, then a decoded fallback. Example: devMessage
        // "" and mnemonic null give the fallback; devMessage null and mnemonic "E1" give "E1".
        val message = if (!devMessage.isNullOrEmpty()) {
            devMessage
        } else mnemonic ?: StringDecoder.decode(17886)
        binding.tvError.text = message
    }

    private fun clearCode() {
        // Rewrites the field only when it holds text, so an empty field is left alone and its
        // watchers do not fire.
        if (binding.etCodeReg.text != null && binding.etCodeReg.text!!.isNotEmpty()) {
            binding.etCodeReg.setText(StringDecoder.decode(17888))
        }
    }

    private fun hideError() {
        // INVISIBLE keeps the row's space in the layout, while hideFieldErrors uses GONE and
        // collapses all three rows.
        binding.llError.visibility = View.INVISIBLE
    }

    private fun hideFieldErrors() {
        binding.llIdError.visibility = View.GONE
        binding.llBirthError.visibility = View.GONE
        binding.llError.visibility = View.GONE
    }

    private fun clearInputFocus() {

        // Acts only when the focused view is an EditText: it drops focus, hides the cursor and
        // closes the keyboard.
        currentFocusView?.let {
            if (it is EditText) {
                it.clearFocus()
                it.isCursorVisible = false
                this.hideKeyboard(it.windowToken)
            }
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onCaptchaExpired(loading: Boolean) {
        if (loading) {
            binding.etCodeReg.setText(StringDecoder.decode(17892))
            setupCaptchaView()
        }
    }

    private fun showErrorMessage(caption: String?) {
        binding.llError.visibility = View.VISIBLE
        binding.tvError.text = caption.toString()
    }

    private fun submitRegistration(regResult: Reg01Bean) {


        // With no host activity no page opens, but the dialog is still dismissed below.
        val hostActivity = activity
        if (hostActivity != null) {
            val birthDate = binding.etBirthDate.text.toString()
            val idNo = binding.etIdReg.editText.text.toString().trim()

            val obj = JSONObject()
            obj.put(StringDecoder.decode(17895), idNo)
            // The birth date goes through AppHelper.padParts before it is stored; email and mobile
            // come from the reg01 result.
            obj.put(StringDecoder.decode(17896), AppHelper.padParts(birthDate))
            obj.put(StringDecoder.decode(17897), regResult.email)
            obj.put(StringDecoder.decode(17898), regResult.mobile)

            val json = obj.toString()
            // URL-encodes the JSON so that it can be appended to the decoded URL prefix.
            val jsonUri = SailLauncher.encodeUrl(json)

            val url = StringDecoder.decode(17900) + jsonUri
            SailLauncher.openPage(hostActivity, StringDecoder.decode(17901), url)
        }
        dismiss()
    }

    /**
     * The argument is ignored; any emission on langReady reloads the captcha.
     */
    private fun refreshCaptcha(loading: Boolean?) {
        setupCaptchaView()
    }

    private fun onIdFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            // Focusing the ID field clears all visible error rows and shows the ID hint; losing
            // focus hides the hint.
            hideFieldErrors()
            binding.tvIdHint.visibility = View.VISIBLE
        } else {
            binding.tvIdHint.visibility = View.GONE
        }
    }

    private fun onSsoLoginResult(loginResult: SsoLoginBean) {

        // Skips when the token counts as placeholder text. Otherwise it builds a URL from the
        // token and a language suffix picked from the current Vue language.
        if (!StringChecks.isPlaceholderText(loginResult.token)) {

            // zhCN and zhHK each map to their own decoded value, and any other language maps to a
            // shared default.
            val language: String = when (LanguageUtils.getVueLanguage()) {
                LanguageUtils.VueLanguage.zhCN -> StringDecoder.decode(17905)
                LanguageUtils.VueLanguage.zhHK -> StringDecoder.decode(17904)
                else -> StringDecoder.decode(17903)
            }
            val uri = StringDecoder.decode(17906) + loginResult.token + StringDecoder.decode(17907) + language
            // Nothing opens when the fragment has no context.
            context?.let { AppHelper.openUrl(it, uri) }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }

    private fun onBlankAreaClick(view: View) {
        currentFocusView?.let {
            if (it is EditText) {
                it.clearFocus()
                it.isCursorVisible = false
                this.hideKeyboard(it.windowToken)
            }
        }
    }

    private fun onBirthDateClick(view: View) {
        val mnemonic = binding.etBirthDate.text.toString()
        binding.ivBirthDate.showDatePicker(mnemonic, childFragmentManager) { details ->
            setBirthDate(details)
        }
    }

    private fun setBirthDate(date: String) {
        binding.etBirthDate.setText(date)
    }

    private fun onRegisterClick(view: View) {

        val birthDate = binding.etBirthDate.text.toString()
        val id = binding.etIdReg.editText.text.toString().trim()
        val verifyCode = binding.etCodeReg.text.toString()

        // Earlier error rows are cleared before validation, so only the current problems show.
        hideFieldErrors()

        // validateInputs returns true when a field is missing, so a true result stops the
        // submission here.
        if (validateInputs(id, birthDate, verifyCode)) {
            return
        }

        // Falls back to a decoded key when the captcha view has no captcha loaded.
        val capkey: String = binding.verifyCodeView.captcha?.capkey ?: StringDecoder.decode(17916)
        viewModel.reg01(
            id,
            birthDate,
            verifyCode,
            capkey,
            StringDecoder.decode(17917)
        )

    }
    private fun onSsoRegisterClick(view: View) {
        context?.let {
            // The context only acts as a guard: the token request is made only while the fragment
            // is attached.
            viewModel.mobileToken(StringDecoder.decode(17919))
        }
    }
    // 处理加载动作
    private fun handleLoadingAction(action: BaseViewModel.ShowLoadingAction) {
        // The host activity must be a BaseActivity for these casts. SHOW calls
        // setLoadingVisible(false), SHOW_CANCEL calls setLoadingVisible(true), and every other
        // action calls setupHelper.
        when (action) {
            BaseViewModel.ShowLoadingAction.SHOW -> (activity as BaseActivity<*>).setLoadingVisible(false)
            BaseViewModel.ShowLoadingAction.SHOW_CANCEL -> (activity as BaseActivity<*>).setLoadingVisible(true)
            else -> (activity as BaseActivity<*>).setupHelper()
        }
    }

    fun showDialog(supportFragmentManager: FragmentManager, ssoHidden: Boolean) {
        // DialogFragment.show commits a transaction that runs later, so the flag set on the next
        // line is already in place when onViewCreated reads it.
        super.show(supportFragmentManager, StringDecoder.decode(17924))
        this.ssoHidden = ssoHidden
    }

    private fun setupLineBarTouch() {
        //设置点击事件，并且拦截事件。
        binding.rlLineBarLogin.setOnTouchListener{ view, motionEvent ->  onLineBarTouch(view, motionEvent) }
    }

    override fun onOutsideTouch(){
        super.onOutsideTouch()
        clearInputFocus()
    }

    /**
     * Returning true consumes the touch. The first event that arrives, usually ACTION_DOWN,
     * dismisses the dialog.
     */
    private fun onLineBarTouch(view: View, event: MotionEvent): Boolean {
        dismiss()
        return true
    }


    /**
     * The return value is worked out at once from the three strings, while the error labels are
     * filled inside a coroutine after the localized text map loads, so they can appear after the
     * method returns. Example: id "A1", birthDate "", code "12" returns true, and later only the
     * birth-date row shows.
     */
    private fun validateInputs(id: String, birthDate: String, verifyCode: String): Boolean {
        lifecycleScope.launch {
        // The map is looked up by two decoded keys and the current Vue language; each error label
        // reads its own decoded key from the map.
        val textMap = BocLLanguageTextHelp().getMapText(StringDecoder.decode(3081), StringDecoder.decode(3082), LanguageUtils.getVueLanguage())

            if (StringChecks.isPlaceholderText(id)) {
                binding.llIdError.visibility = View.VISIBLE
                binding.tvIdError.text =  textMap[StringDecoder.decode(3084)]
            }
            if (StringChecks.isPlaceholderText(birthDate)) {
                binding.llBirthError.visibility = View.VISIBLE
                binding.tvBirthError.text =  textMap[StringDecoder.decode(3085)]
            }
            if (StringChecks.isPlaceholderText(verifyCode)) {
                binding.llError.visibility = View.VISIBLE
                binding.tvError.text =  textMap[StringDecoder.decode(3086)]
            }
        }
        return StringChecks.isPlaceholderText(id) ||
                StringChecks.isPlaceholderText(birthDate) ||
                StringChecks.isPlaceholderText(verifyCode)
    }
}
