/*
 * Bundles the Boolean newRegInd with nine non-null string fields in a data class extending
 * BaseEntity, so generated equals, hashCode and copy cover all ten constructor properties.
 */
package com.brilalix.ecs.life.network.bean

import com.brilalix.biz.common.utils.BaseEntity

data class FioBio01Bean(
    val newRegInd: Boolean,
    val fidoAuthenticationResponse: String,
    val fidoRegistrationRequest: String,
    val registrationRequestId: String,
    val fidoSilentRegistrationRequest: String,
    val silentRegistrationRequestId: String,
    val fidoRegistraionRequest: String,
    val fioId: String,
    val authType: String,
    val data: String
) : BaseEntity()
