package com.brilalix.sail.titlebar;

import com.brilalix.sail.feature.jsbridge.param.JsApiParam;

/**
 * 标题栏命令拦截接口。当webview中的js调用标题栏方法，即发送命令时，由拦截器来决定是否拦截。
 */

public interface TitleBarCommandInterceptor {
    //执行拦截.
    //@return true-拦截后不再执行此命令，false不拦截，继续执行命令
    boolean interceptTitleBarCommand(JsApiParam jsApiParam);
}
