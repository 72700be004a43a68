/*
 * requestResponse stamps RuntimeFlags with the current time and runs the call. It returns the body
 * only when both the header and the body's returncode report success, and otherwise throws
 * ApiException.
 */
package com.brilalix.ecs.life.network.repository

import com.brilalix.biz.common.base.BaseResponse
import com.brilalix.biz.common.base.error.ApiException
import com.brilalix.biz.common.utils.BaseEntity
import com.brilalix.sail.appsupport.RuntimeFlags
import com.brilalix.sail.util4.StringChecks
import njawb.aj

abstract class BaseRepository {
    /**
     * The run block's value is ignored; the chain only makes the timestamp come before the
     * request.
     */
    suspend fun <T : BaseEntity> requestResponse(requestCall: suspend () -> BaseResponse<T>): T = RuntimeFlags.INSTANCE.run {
        val currentTimeMillis = System.currentTimeMillis()
        setTimestamp(currentTimeMillis)
    } .let{
        val resultResponse = requestCall.invoke()

        if(resultResponse.respHeader.isFailed()) {
            // 接口数据异常，执行异常回调
            throw ApiException(resultResponse.respError.errCode, resultResponse.respError.errMsg)
        }

        resultResponse.respBody?.let {
            if(it.returncode != aj.b(10476)){
                // Placeholder text is dropped, so the exception carries a null message.
                var message = if (StringChecks.isPlaceholderText(it.returnmsg)) null else it.returnmsg
                throw ApiException(it.returncode, message)
            }
        }
        // A null body throws with the respError fields.
        resultResponse.respBody ?: throw ApiException(resultResponse.respError.errCode,resultResponse.respError.errMsg)
    }
}
