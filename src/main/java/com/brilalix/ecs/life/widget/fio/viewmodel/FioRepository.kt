/*
 * Each suspend method builds a request map whose keys come from StringDecoder and whose values are
 * the caller's identifiers and secrets or the session token. It then writes a verbose log line
 * with secret values replaced by a fixed mask. Finally it passes the matching ServiceHolder API
 * call to requestResponse from BaseRepository and returns the typed bean it yields. The class
 * keeps no state of its own and reads shared state only from SessionInfo's token.
 */
package com.brilalix.ecs.life.widget.fio.viewmodel

import com.brilalix.biz.common.base.BaseResponse
import com.brilalix.ecs.life.network.bean.FioBio01Bean
import com.brilalix.ecs.life.network.bean.FioBio02Bean
import com.brilalix.ecs.life.network.bean.FioBio03Bean
import com.brilalix.ecs.life.network.bean.FioBio04Bean
import com.brilalix.ecs.life.network.bean.FioBio05Bean
import com.brilalix.ecs.life.network.bean.LoginBean
import com.brilalix.ecs.life.network.repository.BaseRepository
import com.brilalix.sail.appsupport.SessionInfo
import com.brilalix.sail.network2.ServiceHolder
import com.brilalix.sail.util4.Logger2
import strings.StringDecoder

class FioRepository: BaseRepository() {

    suspend fun bio01(userId: String): FioBio01Bean {
        val requestMap = linkedMapOf<String, String>()
        // The user id is the only field sent for this step.
        requestMap[StringDecoder.decode(3113)] = userId
        // The API call is not made here; it is wrapped in a lambda so requestResponse runs it and
        // produces the FioBio01Bean that is returned.
        return requestResponse {
            ServiceHolder.getApi().bio01Transaction(requestMap)
        }
    }

    // bio01Response is not part of the request
    suspend fun bio02(userId: String, randomNumber: String, bio01Response: FioBio01Bean): FioBio02Bean {
        val requestMap = mutableMapOf<String,  String>()
        requestMap[StringDecoder.decode(3114)] = userId
        requestMap[StringDecoder.decode(3115)] = randomNumber
        Logger2.logVerbose(StringDecoder.decode(3117), StringDecoder.decode(3116)+userId)
        // The random number is logged only as the literal mask, so its value never reaches the
        // log, while the user id above is logged in clear.
        Logger2.logVerbose(StringDecoder.decode(3117), StringDecoder.decode(3118)+"******")
        return requestResponse {
            ServiceHolder.getApi().bio02Transaction(requestMap)
        }
    }

    suspend fun bio03(tsoId: String, sessionToken: String, randomNumber: String): FioBio03Bean {

        val requestMap = mutableMapOf<String,  String>()
        requestMap[StringDecoder.decode(3119)] = tsoId
        requestMap[StringDecoder.decode(3120)] = randomNumber
        requestMap[StringDecoder.decode(3121)] = sessionToken
        // Only the tso id appears in clear here; the random number and the session token are both
        // masked.
        Logger2.logVerbose(StringDecoder.decode(3126), StringDecoder.decode(3122)+tsoId+StringDecoder.decode(3123)+"******"+StringDecoder.decode(3124)+"******"+StringDecoder.decode(3125))
        return requestResponse {
            ServiceHolder.getApi().bio03Enquiry(requestMap)
        }
    }

    suspend fun bio04(tsoId: String): FioBio04Bean {
        val requestMap = mutableMapOf<String,  String>()
        requestMap[StringDecoder.decode(3127)] = tsoId
        // The token is read from the current session at call time; when it is null, a decoded
        // fallback constant is sent instead, so the request still goes out.
        val sessionToken = SessionInfo.provider.instance.token ?: StringDecoder.decode(3128)
        requestMap[StringDecoder.decode(3129)] = sessionToken
        Logger2.logVerbose(StringDecoder.decode(3132), StringDecoder.decode(3130)+tsoId+StringDecoder.decode(3131)+"******")
        return requestResponse {
            ServiceHolder.getApi().bio04Transaction(requestMap)
        }
    }

    // bio04 is not part of the request
    suspend fun bio05(tsoId: String, bio04: FioBio02Bean): FioBio05Bean {
        val requestMap = mutableMapOf<String,  String>()
        requestMap[StringDecoder.decode(3133)] = tsoId
        // This uses the same null fallback as bio04, with its own decoded constant.
        val sessionToken = SessionInfo.provider.instance.token ?: StringDecoder.decode(3134)
        requestMap[StringDecoder.decode(3135)] = sessionToken
        Logger2.logVerbose(StringDecoder.decode(3138), StringDecoder.decode(3136)+tsoId+StringDecoder.decode(3137)+"******")
        return requestResponse {
            ServiceHolder.getApi().bio05Transaction(requestMap)
        }
    }

    suspend fun login(fioLoginId: String, fioPassword: String): LoginBean {
        val requestMap = mutableMapOf<String,  String>()
        requestMap[StringDecoder.decode(3139)] = fioLoginId
        // The password is placed in the request map exactly as given, with no change in this
        // method.
        requestMap[StringDecoder.decode(3140)] = fioPassword

        // the password itself is never written to the log
        Logger2.logVerbose(StringDecoder.decode(3143), StringDecoder.decode(3141)+fioLoginId+StringDecoder.decode(3142)+"******")

        return requestResponse {
            ServiceHolder.getApi().login01(requestMap)
        }
    }

}
