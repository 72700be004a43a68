/*
 * Declares an empty final view model; everything it offers comes from BaseViewModel.
 */
package com.brilalix.ecs.life.agreement.viewmodel;

import com.brilalix.biz.common.base.BaseViewModel;

final public class FullPdfViewModel extends BaseViewModel {

}
