/*
 * ViewModel with no members of its own, used as the type parameter for WebViewAct.
 */
package com.brilalix.ecs.life.widget.webviwe.viewmodel;

import com.brilalix.biz.common.base.BaseViewModel;

public final class WebviewActViewModel extends BaseViewModel {
}
