/*
 * Empty final view model; everything it does comes from BaseViewModel.
 */
package com.brilalix.ecs.life.register.viewmodel;

import com.brilalix.biz.common.base.BaseViewModel;

public final class RegisterSuccessViewModel extends BaseViewModel{
}
