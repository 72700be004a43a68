/*
 * Exposes pre-login network calls as suspend functions, each handing a single remote API call to
 * the inherited requestResponse wrapper; every call except login goes through one lazily built
 * RemoteApi service.
 */
package com.brilalix.ecs.life.prelogin.viewmodel

import com.brilalix.ecs.life.network.repository.BaseRepository
import com.brilalix.sail.api2.RemoteApi
import com.brilalix.sail.network2.ServiceFactory
import com.brilalix.sail.network2.ServiceHolder

class PreLoginRepository : BaseRepository() {

    /**
     * Built on first use by any request below, then shared by all later calls from this repository
     * instance.
     */
    val apiService by lazy { ServiceFactory.create(RemoteApi::class.java) }

    suspend fun ProLoginBanner() = requestResponse {
        apiService.fetchPromoBanner()
    }

    suspend fun ProLoginMsg() = requestResponse {
        apiService.fetchImpNews()
    }

    suspend fun funcontrol() = requestResponse {
        apiService.fetchFunControl()
    }

    // Login goes through the shared service holder rather than this repository's API.
    suspend fun login(map: MutableMap<String, String>) = requestResponse { ServiceHolder.getApi().login01(map) }

    suspend fun mobileToken(actionType: String) = requestResponse {
        apiService.fetchSsoLogin(actionType)
    }

    /**
     * All three strings are forwarded unchanged to the registration endpoint.
     */
    suspend fun reg01(actionType: String, token: String, handshaketoken: String) = requestResponse {
        apiService.fetchReg01(actionType, token, handshaketoken)
    }
}
