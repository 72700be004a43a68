/*
 * Registration info screen pairing RegisterInputInfoViewModel with the ActRegisterInfoBinding
 * layout; both hooks are empty, so it only shows the layout.
 */
package com.brilalix.ecs.life.register.view;

import com.brilalix.biz.common.base.BaseViewModelActivity;
import com.brilalix.ecs.life.databinding.ActRegisterInfoBinding;
import com.brilalix.ecs.life.register.viewmodel.RegisterInputInfoViewModel;

public final class RegisterInputInfoActivity extends BaseViewModelActivity<RegisterInputInfoViewModel, ActRegisterInfoBinding> {

    @Override
    public void observeViewModel() {

    }

    @Override
    public void initView() {

    }
}
