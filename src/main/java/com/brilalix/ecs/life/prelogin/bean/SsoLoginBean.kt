/*
 * Wraps a single non-null token String in a data-class instance.
 */
package com.brilalix.ecs.life.prelogin.bean

import com.brilalix.biz.common.utils.BaseEntity

data class SsoLoginBean(val token: String) : BaseEntity()
