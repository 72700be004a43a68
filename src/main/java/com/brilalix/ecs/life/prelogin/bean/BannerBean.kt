/*
 * Holds a read-only list of BannerItem entries under the property record.
 */
package com.brilalix.ecs.life.prelogin.bean

import com.brilalix.biz.common.utils.BaseEntity

data class BannerBean(val record: List<BannerItem>) : BaseEntity()
