/*
 * Supplies title bar settings as default methods, so an implementer overrides only the values it
 * wants to change.
 */
package com.brilalix.sail.feature.container.provider;

import strings.StringDecoder;

public interface TitleBarProvider {
    default String getHeaderBgColor() {
        return StringDecoder.decode(18807);
    }

    default float getHeaderBgAlpha() {
        return 1F;
    }

    default String getTitleBarBackBtnResName() {
        return StringDecoder.decode(18808);
    }

    /**
     * 标题字色
     */
    default String getTitleColor() {
        return StringDecoder.decode(18809);
    }

    /**
     * 标题
     */
    default String getTitle() {
        // A null default means no title text is supplied unless an implementer overrides this.
        return null;
    }

    /**
     * 是否显示头部
     */
    default boolean isShowHeader() {
        // The header is shown unless an implementer returns false.
        return true;
    }

}
