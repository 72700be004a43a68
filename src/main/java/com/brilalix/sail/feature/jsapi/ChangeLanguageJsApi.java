/*
 * Switches the app language on a JS call. The language string goes to SailLanguage through
 * reflection, then to SailLanguageManager, and is echoed back as the success result. The bean's
 * checkParam rejects a null or blank language.
 */
package com.brilalix.sail.feature.jsapi;

import com.brilalix.sail.common.language.SailLanguageManager;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.util.Logger2;
import com.brilalix.saillanguage.SailLanguage;

import java.lang.reflect.Method;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeLanguageJsApi extends BaseAsyncJsApiHandler {

    public static final String SAIL_LANGUAGE_CLASS_NAME = null;
    private static final String GET_INSTANCE_METHOD_NAME = null;
    private static final String CHANGE_LANGUAGE_METHOD_NAME = null;

    static {
        StringDecoder.initFields(ChangeLanguageJsApi.class, 339);
    }

    /**
     * Loads the SailLanguage class by name and calls a no-argument static method to get an
     * instance. It then calls a one-String-argument method on that instance with
     * namespaceAndCountry. A missing class is logged at debug level and any other failure at error
     * level; neither is rethrown.
     */
    private void changeSailLanguage(String namespaceAndCountry) {
        String TAG = StringDecoder.decode(18072);
        try {
            Class<?> aClass = Class.forName(SailLanguage.class.getName());
            Method getInstanceMethod = aClass.getMethod(StringDecoder.decode(18073));
            Object instance = getInstanceMethod.invoke(null);
            Method method = aClass.getMethod(StringDecoder.decode(18074), String.class);
            method.invoke(instance, namespaceAndCountry);
        } catch (ClassNotFoundException e) {
           Logger2.logDebug(TAG,StringDecoder.decode(18076));
        } catch (Exception e) {
            Logger2.logError(TAG,StringDecoder.decode(18075));
        }
    }

    @Override
    public void handleEvent(H5Event event) throws Exception {
        ChangeLanguageBean bean =
                fromJsonString(event.getData(), ChangeLanguageBean.class);
        // Because changeSailLanguage catches its own errors, SailLanguageManager is still updated
        // when the reflective call fails.
        changeSailLanguage(bean.language);
        SailLanguageManager.getInstance().setLanguage(bean.language);
        sendSuccessResultCallback(bean.language);
    }

    public static class ChangeLanguageBean extends JsonBean {
        public String language;

        @Override
        public void checkParam() throws ParamCheckException {
            if (language == null || language.trim().isEmpty()){
                throw new ParamCheckException(StringDecoder.decode(11086));
            }
        }

        @Override
        public void realParse(JSONObject jsonObject) throws JSONException, ParamCheckException {
            // getString throws JSONException when the key is absent, unlike optString.
            language = jsonObject.getString(StringDecoder.decode(11087));
        }
    }
}
