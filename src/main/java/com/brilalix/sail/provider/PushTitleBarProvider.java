/*
 * Title bar settings read from a PushParam, each with a fallback when the param or its field is
 * absent. Alpha, background color and title color fall back to the TitleBarProvider defaults, and
 * the title falls back to a decoded default string. Each constructor sets only one field, so an
 * instance built from a URL gives only fallbacks plus the stored URL.
 */
package com.brilalix.sail.provider;

import android.text.TextUtils;

import com.brilalix.sail.feature.container.provider.TitleBarProvider;
import com.brilalix.sail.feature.jsapi.bean.PushParam;

import strings.StringDecoder;

/**
 * 根据 PushParam 提供的自定义标题栏
 */
public class PushTitleBarProvider implements TitleBarProvider {
    private PushParam param;
    private String url;

    public PushTitleBarProvider(PushParam param) {
        this.param = param;
    }

    public PushTitleBarProvider(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public float getHeaderBgAlpha() {
        // Alpha has no empty check, so a present param's value is used as it is.
        return param == null ? TitleBarProvider.super.getHeaderBgAlpha() : param.headerBgAlpha;
    }

    @Override
    public String getHeaderBgColor() {
        if (param == null || TextUtils.isEmpty(param.headerBgColor)) {
            return TitleBarProvider.super.getHeaderBgColor();
        }
        return param.headerBgColor;
    }

    @Override
    public String getTitle() {
        if (param == null || TextUtils.isEmpty(param.title)) {
            return StringDecoder.decode(13831);
        }
        return param.title;
    }

    @Override
    public String getTitleColor() {
        if (param == null || TextUtils.isEmpty(param.titleColor)) {
            return TitleBarProvider.super.getTitleColor();
        }
        return param.titleColor;
    }

    @Override
    public boolean isShowHeader() {
        // The header shows unless the value equals one decoded string; a null value, from a
        // missing param or field, keeps the header shown.
        String isShowHeader = param == null ? null : param.isShowHeader;
        return !StringDecoder.decode(13832).equals(isShowHeader);
    }
}
