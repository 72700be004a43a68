/*
 * Registration success screen pairing RegisterSuccessViewModel with ActRegisterSuccessBinding;
 * both hooks are empty, so it only shows the layout.
 */
package com.brilalix.ecs.life.register.view;

import com.brilalix.biz.common.base.BaseViewModelActivity;
import com.brilalix.ecs.life.databinding.ActRegisterSuccessBinding;
import com.brilalix.ecs.life.register.viewmodel.RegisterSuccessViewModel;

public final class RegisterSuccessActivity extends BaseViewModelActivity<RegisterSuccessViewModel, ActRegisterSuccessBinding> {

    @Override
    public void observeViewModel() {

    }

    @Override
    public void initView() {

    }
}
