/*
 * Page-level JSON bean that carries an optional CloseControl and validates it on demand. realParse
 * reads nothing, so closeControl has to be assigned from outside (for example with
 * CloseControl.parse) before checkCloseControl has anything to check.
 */
package com.brilalix.sail.feature.jsapi.bean;

import android.text.TextUtils;

import com.brilalix.sail.feature.jsapi.JsonBean;
import com.brilalix.sail.feature.jsapi.ParamCheckException;

import decoder.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePageBean extends JsonBean{

    /**
     * 页面关闭管理
     */
    public CloseControl closeControl;


    /**
     * Passes silently when closeControl is null or its action differs from the decoded one. For
     * example, url "" with groupId "g", pageName "p" and moduleId "" throws, while any non-empty
     * url passes whatever the other three hold.
     */
    public void checkCloseControl() throws ParamCheckException {
        if (closeControl != null) {
            String action = closeControl.getAction();
            if (StringDecoder.decode(9402).equals(action)) {
                String result = null;
                // Fails only when neither a url nor a complete page target is given
                if (TextUtils.isEmpty(closeControl.getUrl())
                        && (TextUtils.isEmpty(closeControl.getGroupId())
                        || TextUtils.isEmpty(closeControl.getPageName())
                        || TextUtils.isEmpty(closeControl.getModuleId()))) {
                    result = StringDecoder.decode(9403);
                }
                if (result != null) {
                    throw new ParamCheckException(result);
                }
            }
        }

    }


    @Override
    public void realParse(JSONObject jsonObject) throws JSONException, ParamCheckException {

    }
}
