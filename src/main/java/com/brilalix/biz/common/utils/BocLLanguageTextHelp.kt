package com.brilalix.biz.common.utils

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.brilalix.sail.util4.Logger2
import com.google.android.material.textfield.TextInputLayout
import decoder.StringDecoder
import org.json.JSONObject

class BocLLanguageTextHelp {



    /**
     * Apply UI text from a language JSON node to views by matching the View's tag string as a key
     * in the JSON object. If a key does not exist or value is blank, the original text/hint is kept.
     */
    fun applyLanguageTexts(views: List<View>, lang: JSONObject) {
        views.forEach { v ->
            val key = v.tag?.toString()?.takeIf { it.isNotBlank() } ?: return@forEach
            // optString gives an empty string for a missing key, so a missing value and a blank
            // value both keep the view's current text.
            val text = lang.optString(key).takeIf { it.isNotBlank() } ?: return@forEach

            setViewText(v, text)
        }
    }

    fun setViewText(v: View, text: String?) {
        // EditText and Button are checked before TextView because both extend it.
        when (v) {
            is EditText -> {
                // Only the hint is updated; the TextInputLayout's hint takes precedence when present.
                val til = findTextInputLayout(v)
                if (til != null) {
                    // A null text keeps the layout's existing hint, or the EditText's own hint if
                    // the layout has none.
                    til.hint = text ?: til.hint ?: v.hint
                }
                val tilHintNow = til?.hint
                // When a TextInputLayout exists, the EditText hint mirrors the layout's hint.
                v.hint = tilHintNow ?: text ?: v.hint
            }
            is Button -> v.text = text
            is TextView -> v.text = text
        }
    }

    fun findTextInputLayout(view: View): TextInputLayout? {
        var p = view.parent
        var depth = 0
        // Checks at most three ancestors and stops at a parent that is not a View.
        while (p is View && depth < 3) {
            if (p is TextInputLayout) return p
            p = p.parent
            depth++
        }
        return null
    }
    fun selectLanguageJson(root: JSONObject, lang: LanguageUtils.VueLanguage): JSONObject? {
        return when (lang) {
            // Each language tries a primary key and falls back to a second one.
            LanguageUtils.VueLanguage.zhHK ->
                root.optJSONObject(StringDecoder.decode(11162)) ?: root.optJSONObject(StringDecoder.decode(11163))
            LanguageUtils.VueLanguage.zhCN ->
                root.optJSONObject(StringDecoder.decode(11164)) ?: root.optJSONObject(StringDecoder.decode(11165))
            LanguageUtils.VueLanguage.enUS ->
                root.optJSONObject(StringDecoder.decode(11160)) ?: root.optJSONObject(StringDecoder.decode(11161))
        }
    }
    /**
     * Fetches the language text and converts the entries for the given language to Map<String, String>.
     */
    suspend fun getMapText(environment: String, language: String, lang: LanguageUtils.VueLanguage): Map<String, String> {
        val text = this.fetchLanguageText(environment, language) ?: return emptyMap()
        // Malformed JSON is logged and results in an empty map.
        return try {
            val root = JSONObject(text)
            val langJson = selectLanguageJson(root, lang) ?: return emptyMap()
            // LinkedHashMap keeps the key order of the JSON object.
            val map = LinkedHashMap<String, String>()
            val keys = langJson.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                map[key] = langJson.optString(key)
            }
            map
        } catch(e: Exception) {
            Logger2.logError(StringDecoder.decode(11169), StringDecoder.decode(11168) + e)
            emptyMap()
        }
    }

    /**
     * Fetches the language text and applies the entries for the given language to the views.
     */
    suspend fun setLangTexts(environment: String, language: String, views: List<View>, lang: LanguageUtils.VueLanguage){
        val languageText = this.fetchLanguageText(environment, language)
        Logger2.logInfo(StringDecoder.decode(11174), StringDecoder.decode(11173) + languageText)
        if (languageText.isNullOrBlank()) return

        // Unlike getMapText, a JSONException from malformed text reaches the caller.
        val root = JSONObject(languageText)
        val langJson = selectLanguageJson(root, lang)
        if (langJson != null) {
            this.applyLanguageTexts(views, langJson)
        }
    }

    /**
     * Returns the language text for the given environment and language, or null when either is blank.
     */
    suspend fun fetchLanguageText(environment: String, language: String): String? {
        // A blank argument returns null without loading, and both blank cases log the same
        // message.
        if (environment.isBlank()) {
            Logger2.logWarning(StringDecoder.decode(11170), StringDecoder.decode(11171))
            return null
        }
        if (language.isBlank()) {
            Logger2.logWarning(StringDecoder.decode(11170), StringDecoder.decode(11171))
            return null
        }

        return LanguageUtils.instance.loadLangPackage(environment, language) as String?
    }
}
