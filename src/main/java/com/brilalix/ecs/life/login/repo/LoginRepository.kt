/*
 * Exposes four suspend calls for captcha, login, auth lookup and bio06. Each gets the API from
 * ServiceHolder.getApi() and runs inside BaseRepository's requestResponse wrapper. The calls share
 * no state and need no particular order.
 */
package com.brilalix.ecs.life.login.repo

import com.brilalix.ecs.life.network.repository.BaseRepository
import com.brilalix.sail.network2.ServiceHolder
import decoder.StringDecoder

class LoginRepository : BaseRepository() {


    /**
     * 获取图片验证码
     */
    suspend fun getVerifyCode() = requestResponse {
        ServiceHolder.getApi()
            .captcha01(StringDecoder.decode(3937))
    }

    /**
     * 登录鉴权
     */
    suspend fun login(map: Map<String, String>) = requestResponse {
        ServiceHolder.getApi()
            .login01(map)
    }

    /**
     * 获取登录鉴权信息
     */
    suspend fun auth(loginId: String) = requestResponse {
        // The labeled return gives the same result as the implicit last-expression lambda value
        // used in login.
        return@requestResponse ServiceHolder.getApi()
            .auth01(loginId)
    }

    /**
     * 生物识别登录
     */
    suspend fun bio06(map: Map<String, String>) = requestResponse {
        return@requestResponse ServiceHolder.getApi().bio06Transaction(map)
    }


}
