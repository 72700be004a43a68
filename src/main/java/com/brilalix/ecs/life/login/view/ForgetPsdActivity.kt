/*
 * Runs the forgot-password screen: it collects an ID number, a birth date and a captcha code,
 * checks them, and sends them through RegisterViewModel.reg01. setupListeners wires the input
 * fields and focus handling, and starts the language-text load that triggers the first captcha.
 * setupObservers wires the click handlers and the view-model LiveData. A regResult from the view
 * model is combined with the typed inputs into JSON, which is URL-encoded and opened as a page
 * through SailLauncher. Error rows are cleared by hideAllErrors before each attempt and filled
 * again by updateError or the captcha callbacks.
 */
package com.brilalix.ecs.life.login.view

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.brilalix.biz.common.base.BaseViewModelActivity
import com.brilalix.biz.common.utils.BocLLanguageTextHelp
import com.brilalix.biz.common.utils.LanguageUtils
import com.brilalix.ecs.life.databinding.ActForgetPsdBinding
import com.brilalix.ecs.life.network.bean.Reg01Bean
import com.brilalix.ecs.life.register.viewmodel.RegisterViewModel
import com.brilalix.sail.appsupport.AppHelper
import com.brilalix.sail.keyboard.FocusManager
import com.brilalix.sail.keyboard.KeyboardManager
import com.brilalix.sail.launcher.SailLauncher
import com.brilalix.sail.util4.StringChecks
import com.brilalix.sail.util4.setDebouncedClickListener
import njawb.aj
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Locale

class ForgetPsdActivity :
    BaseViewModelActivity<RegisterViewModel, ActForgetPsdBinding>(), TextWatcher {

    override fun setupListeners() {
        // 身份证号码输入
        binding.etIdForget.editText.addTextChangedListener(object : TextWatcher {
            /**
             * 统一将输入内容转换为大写
             */
            override fun afterTextChanged(s: Editable?) {
                if (!StringChecks.isPlaceholderText(s.toString())) {
                    // 暂时移除监听器防止无限循环
                    binding.etIdForget.editText.removeTextChangedListener(this)


                    val original = s.toString()


                    val upperCase = original.uppercase(Locale.getDefault())


                    // Writes text back only when uppercasing changes it, for example "ab12x"
                    // becomes "AB12X", while text that is already uppercase is left alone so no
                    // extra edit is made.
                    if (original.isNotEmpty() && original != upperCase) {
                        binding.etIdForget.editText.setText(upperCase)
                        // setText puts the cursor at the start, so it is moved back to the end to
                        // let typing continue where the user was.
                        binding.etIdForget.editText.setSelection(upperCase.length)
                    }


                    // 重新添加监听器
                    binding.etIdForget.editText.addTextChangedListener(this)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        // The activity's own TextWatcher callbacks at the bottom of the class are empty, so these
        // two registrations do nothing on their own.
        binding.etBirthDate.addTextChangedListener(this)
        binding.etCodeReg.addTextChangedListener(this)


        // The captcha is loaded only after the language text is ready, so this observer depends on
        // the getLangText call just below.
        viewModel.langReady.observe(this) {
            showVerifyCodeDialog()
        }
        viewModel.getLangText()


        // 设置焦点变化监听器
        FocusManager.getInstance()
            .bindActivity(binding.etIdForget.viewBinding.etPsd, object : KeyboardManager.FocusListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    binding.etIdForget.viewBinding.etPsd.updateFocusState(hasFocus)
                }
            })
        FocusManager.getInstance()
            .bindActivity(binding.etCodeReg, object : KeyboardManager.FocusListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    binding.etCodeReg.updateFocusState(hasFocus)
                }
            })
        // Called after both fields are bound, so the manager attaches with both focus listeners
        // already in place.
        FocusManager.getInstance().attachActivity(this)
        binding.etIdForget.editText.setEditOnFocusListener { hasFocus ->
            onIdFocusChanged(hasFocus)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setupObservers() {
        binding.headerViewForget.setOnCloseListener {
            onCloseClicked(it)
        }
        binding.forgotBirthDate.setDebouncedClickListener { view ->
            onBirthDateClicked(view)
        }
        binding.btnIdNext.setDebouncedClickListener { view ->
            onNextClicked(view)
        }

        // A true value clears the code field and fetches a new captcha; false is ignored.
        viewModel.loadingLive.observe(this) { onCodeSent(it) }
        viewModel.caption.observe(this) { showErrorMessage(it) }
        viewModel.regResult.observe(this) { submitForgetRequest(it) }
    }

    /**
     * Gaining focus on the ID field also clears every error row, so old errors vanish while the
     * user corrects the ID.
     */
    private fun onIdFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            hideAllErrors()
            binding.tvIdHint.visibility = View.VISIBLE
        } else {
            binding.tvIdHint.visibility = View.GONE
        }
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onBirthDateClicked(view: View) {
        binding.ivBirth.showDatePicker(
            binding.etBirthDate.text.toString(),
            supportFragmentManager
        ) {
            setBirthDate(it)
        }
    }

    private fun setBirthDate(date: String) {
        binding.etBirthDate.setText(date)
    }

    private fun onNextClicked(view: View) {
        val dob = binding.etBirthDate.text.toString()
        // Only the ID is trimmed; the birth date and code are sent exactly as typed.
        val id = binding.etIdForget.editText.text.toString().trim()
        val code = binding.etCodeReg.text.toString()
        hideAllErrors()
        // updateError decides the result at once, while its error text is filled in later by a
        // coroutine.
        if (updateError(id, dob, code)) return
        // If no captcha has been loaded yet, a fixed key is sent in place of the captcha key.
        viewModel.reg01(
            id, dob, code, binding.verifyCodeView.captcha?.capkey ?: aj.b(10662), aj.b(10663)
        )
    }

    fun hideAllErrors() {
        binding.llError.visibility = View.GONE
        binding.llIdError.visibility = View.GONE
        binding.llBirthError.visibility = View.GONE
    }

    private fun onCodeSent(success: Boolean) {
        if (success) {
            binding.etCodeReg.setText(aj.b(10664))
            showVerifyCodeDialog()
        }
    }

    /**
     * Gets a WeakReference to the view model, so the captcha view holds no strong reference to it.
     */
    fun showVerifyCodeDialog() {
        binding.verifyCodeView.loadCaptcha(
            callingView = WeakReference(viewModel),
            showError = { msg, langMsg -> showErrorWithFallback(msg, langMsg) },
            loaded = { hideErrorBox() }
        )
    }

    private fun showErrorMessage(message: String?) {
        binding.llError.visibility = View.VISIBLE
        binding.tvError.text = message.toString()
    }

    /**
     * Reads the ID and birth date again when the result arrives, so edits made after pressing Next
     * are what go into the JSON.
     */
    private fun submitForgetRequest(regRes: Reg01Bean) {
        val dob = binding.etBirthDate.text.toString()
        val id = binding.etIdForget.editText.text.toString().trim()
        val json = JSONObject().apply {
            put(aj.b(10665), id)
            put(aj.b(10666), AppHelper.padParts(dob))
            put(aj.b(10667), regRes.email)
            put(aj.b(10668), regRes.mobile)
            put(aj.b(10668), regRes.mobile)
            put(aj.b(10669), regRes.clientid)
            put(aj.b(10670), regRes.loginid)
        }
        val jsonStr = json.toString()
        val value = SailLauncher.encodeUrl(jsonStr)
        val url = aj.b(10672) + value
        SailLauncher.openPage(this, aj.b(10673), url)
    }

    /**
     * INVISIBLE keeps the error row's space in the layout, unlike the GONE used by hideAllErrors.
     */
    private fun hideErrorBox() {
        binding.llError.visibility = View.INVISIBLE
    }

    private fun showErrorWithFallback(first: String?, fallback: String?) {
        binding.llError.visibility = View.VISIBLE
        // An empty or null fallback is skipped: fallback "" with first "X" shows "X", and when
        // both are null a fixed default text is shown.
        binding.tvError.text = fallback.takeIf { !it.isNullOrEmpty() } ?: first ?: aj.b(10657)
    }

    /**
     * Returns true when any of the three values fails StringChecks.isPlaceholderText. For example,
     * a failing ID with a valid date and code returns true at once, and later only the ID error
     * row is shown.
     */
    fun updateError(id: String, birthDay: String, capValue: String): Boolean {
        // 错误文案异步加载后再显示，返回值同步判断
        lifecycleScope.launch {
            val bocLanguage = BocLLanguageTextHelp()
            val language = LanguageUtils.getVueLanguage()
            val textMap =
                bocLanguage.getMapText(aj.b(548), aj.b(549), language)
            // The same three checks are run again inside the coroutine, once the text map has
            // loaded, to choose which rows to show.
            if (StringChecks.isPlaceholderText(id)) {
                binding.llIdError.visibility = View.VISIBLE
                binding.tvIdError.text = textMap[aj.b(550)]
            }
            if (StringChecks.isPlaceholderText(birthDay)) {
                binding.llBirthError.visibility = View.VISIBLE
                binding.tvBirthError.text = textMap[aj.b(551)]
            }
            if (StringChecks.isPlaceholderText(capValue)) {
                binding.llError.visibility = View.VISIBLE
                binding.tvError.text = textMap[aj.b(552)]
            }
        }
        return StringChecks.isPlaceholderText(id) || StringChecks.isPlaceholderText(birthDay) ||
            StringChecks.isPlaceholderText(capValue)
    }

    // 通用方法
    override fun getFunctionId(): String = aj.b(10676)
    override fun getPageId(): String = aj.b(10677)

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
