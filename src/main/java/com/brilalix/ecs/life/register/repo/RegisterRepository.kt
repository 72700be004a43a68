/*
 * Wraps the two remote calls of the registration flow as suspend functions, passing each through
 * the inherited requestResponse so callers receive the decoded bean. The token request uses a
 * lazily built RemoteApi proxy, while reg01 goes through the shared ServiceHolder instance.
 */
package com.brilalix.ecs.life.register.repo

import com.brilalix.ecs.life.network.bean.Reg01Bean
import com.brilalix.ecs.life.network.repository.BaseRepository
import com.brilalix.ecs.life.prelogin.bean.SsoLoginBean
import com.brilalix.sail.api2.RemoteApi
import com.brilalix.sail.network2.ServiceFactory
import com.brilalix.sail.network2.ServiceHolder

class RegisterRepository : BaseRepository() {
    /**
     * Built on first access of api, so creating the repository does not create a service proxy.
     */
    private val apiLazy: Lazy<RemoteApi> = lazy { ServiceFactory.create(RemoteApi::class.java) }

    val api: RemoteApi
        get() = apiLazy.value

    suspend fun mobileToken(actionType: String): SsoLoginBean {
        return requestResponse {
            api.fetchSsoLogin(actionType)
        }
    }

    suspend fun reg01(
        id: String,
        birth: String,
        actionType: String,
        capvalue: String,
        capkey: String
    ): Reg01Bean {
        return requestResponse {
            // The remote call takes actionType first, unlike this method's own parameter order.
            ServiceHolder.getApi().reg01(actionType, id, birth, capvalue, capkey)
        }
    }
}
