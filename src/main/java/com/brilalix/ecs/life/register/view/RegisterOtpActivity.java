/*
 * Registration one-time-code screen pairing RegisterOtpViewModel with ActRegisterOtpBinding; its
 * observe and init hooks are empty, so nothing is wired.
 */
package com.brilalix.ecs.life.register.view;

import com.brilalix.biz.common.base.BaseViewModelActivity;
import com.brilalix.ecs.life.databinding.ActRegisterOtpBinding;
import com.brilalix.ecs.life.register.viewmodel.RegisterOtpViewModel;

public final class RegisterOtpActivity extends BaseViewModelActivity<RegisterOtpViewModel, ActRegisterOtpBinding> {

    @Override
    public void observeViewModel() {

    }

    @Override
    public void initView() {

    }
}
