/*
 * Empty final view model; everything it does comes from BaseViewModel.
 */
package com.brilalix.ecs.life.login.viewmodel;

import com.brilalix.biz.common.base.BaseViewModel;

public final class ForgetPsdViewModel extends BaseViewModel{
}
