/*
 * Fetches a language package for a module and page from the SailLanguage SDK, and returns it, or a
 * single language's entry from it, to a web page. The SDK is reached through reflection: its
 * instance getter and fetch method are looked up by name. The result callback is a dynamic Proxy
 * whose InvocationHandler turns the SDK's two-argument reply into a success or failure answer. The
 * static initializer fills the null string constants through StringDecoder.initFields.
 */
package com.brilalix.sail.feature.jsapi;

import com.brilalix.sail.common.language.SailLanguageEnum;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.util.Logger2;
import com.brilalix.saillanguage.SailLanguage;
import com.brilalix.saillanguage.callback.SailLanguageCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLangPackageJsApi extends BaseAsyncJsApiHandler {
    //SAIL Langauge SDK
    public static final String SAIL_LANGUAGE_CLASS_NAME = null;
    public static final String SAIL_LANGUAGE_CALLBACK_CLASS_NAME = null;
    private static final String GET_INSTANCE_METHOD_NAME = null;
    private static final String GET_LANG_PACKAGE_METHOD_NAME = null;

    static {
        // Fills the static fields declared above, which stay null until this runs.
        StringDecoder.initFields(GetLangPackageJsApi.class, 323);
    }

    /**
     * Reflection failures land in the catch blocks and produce a failure answer plus an error log.
     * These include exceptions thrown inside the invoked SDK methods, which arrive wrapped in
     * InvocationTargetException. A successful call returns at once, and the answer comes later
     * through the proxy.
     */
    private void getLangPackage(String moduleId, String pageId, String language) {
        String logTag = StringDecoder.decode(795);
        String failCode = StringDecoder.decode(796);
        try {
            // lets the ClassNotFoundException handler below compile
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // The static getter is invoked with a null receiver to obtain the SDK instance.
            Object instance = SailLanguage.class.getMethod(StringDecoder.decode(797)).invoke(null);
            // Every interface call lands here. Only the reply method with exactly two arguments, a
            // Boolean flag and a JSON string, is acted on, and every call returns null.
            InvocationHandler invocationHandler = (proxy, method, methodArgs) -> {
                String defaultReportContent = StringDecoder.decode(783);
                String methodName = method.getName();
                if (StringDecoder.decode(784).equals(methodName) && methodArgs.length == 2) {
                    Boolean success = (Boolean) methodArgs[0];
                    String resultJson = (String) methodArgs[1];
                    Logger2.logDebug(StringDecoder.decode(789), StringDecoder.decode(785) + moduleId + StringDecoder.decode(786) + pageId + StringDecoder.decode(787) + success + StringDecoder.decode(788) + resultJson);
                    if (success) {
                        try {
                            // A blank language returns the whole package JSON; otherwise only the
                            // value under that language key is sent.
                            if (language == null || language.trim().isEmpty()) {
                                sendSuccessResultCallback(resultJson);
                            } else {
                                JSONObject jsonObject = new JSONObject(resultJson);
                                String temp = jsonObject.optString(language, defaultReportContent);
                                // When the lookup gives an empty string and the language is a
                                // known SailLanguageEnum value, the key is looked up again with
                                // one substring replaced.
                                if (temp.isEmpty() && SailLanguageEnum.contains(language)) {
                                    temp = jsonObject.optString(language.replace(StringDecoder.decode(791), StringDecoder.decode(792)), defaultReportContent);
                                }
                                sendSuccessResultCallback(temp);
                            }
                        } catch (JSONException je) {
                            // Unparseable package JSON and an SDK-reported failure share one
                            // failure code but carry different message prefixes.
                            sendFailResultCallback(StringDecoder.decode(790), StringDecoder.decode(793) + je.getMessage(), null);
                        }
                    } else {
                        sendFailResultCallback(StringDecoder.decode(790), StringDecoder.decode(794) + resultJson, null);
                    }
                }
                return null;
            };
            //Create a dynamic proxy manually
            Object callbackProxy = Proxy.newProxyInstance(SailLanguageCallback.class.getClassLoader(), new Class[]{SailLanguageCallback.class}, invocationHandler);
            // Looks up the SDK method that takes module id, page id and callback, and passes it
            // the proxy.
            SailLanguage.class.getMethod(StringDecoder.decode(798), String.class, String.class, SailLanguageCallback.class).invoke(instance, moduleId, pageId, callbackProxy);
        } catch (ClassNotFoundException c) {
            sendFailResultCallback(failCode, StringDecoder.decode(801) + c.getMessage(), null);
            Logger2.logError(logTag, StringDecoder.decode(802) + c);
        } catch (Exception e) {
            sendFailResultCallback(failCode, StringDecoder.decode(799) + e.getMessage(), null);
            Logger2.logError(logTag, StringDecoder.decode(800) + e.getMessage());
        }
    }

    @Override
    public void handleEvent(H5Event event) throws Exception {
        GetLangPackageJsApi.GetLangPackageBean bean = (GetLangPackageJsApi.GetLangPackageBean) fromJsonString(event.getData(), GetLangPackageJsApi.GetLangPackageBean.class);
        getLangPackage(bean.moduleId, bean.pageId, bean.language);
    }


    public static class GetLangPackageBean extends JsonBean {
        public String moduleId;
        public String pageId;
        public String language;

        /**
         * Rejects a null or blank moduleId or pageId. Language is not checked; a blank one makes
         * the handler return the whole package.
         */
        @Override
        public void checkParam() throws ParamCheckException {
            if (moduleId == null || moduleId.trim().isEmpty()) {
                throw new ParamCheckException(StringDecoder.decode(17936));
            }
            if (pageId == null || pageId.trim().isEmpty()) {
                throw new ParamCheckException(StringDecoder.decode(17935));
            }
        }

        @Override
        public void realParse(JSONObject json) throws JSONException, ParamCheckException {
            // optString gives an empty string for missing module and page keys, which checkParam
            // then rejects. A missing language key takes the decoded default instead.
            moduleId = json.optString(StringDecoder.decode(17937));
            pageId = json.optString(StringDecoder.decode(17938));
            language = json.optString(StringDecoder.decode(17939), StringDecoder.decode(17940));
        }
    }
}
