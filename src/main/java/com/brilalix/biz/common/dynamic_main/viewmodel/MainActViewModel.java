package com.brilalix.biz.common.dynamic_main.viewmodel;

import com.brilalix.biz.common.base.BaseViewModel;

/**
 * Main Activity ViewModel
 */
public final class MainActViewModel extends BaseViewModel {

}
