/*
 * Runs a suspending network call as a flow with loading and error callbacks, and requestFlow
 * collects that flow down to the response body. The call runs on Dispatchers.IO, and a failed
 * header becomes an ApiException. The catch step maps any error through ErrorMapper to errorBlock
 * instead of rethrowing it, so the flow then emits nothing.
 */
package com.brilalix.ecs.life.network.flow

import com.brilalix.biz.common.base.BaseResponse
import com.brilalix.biz.common.base.error.ApiException
import com.brilalix.biz.common.utils.BaseEntity
import com.brilalix.sail.error.ErrorMapper
import com.brilalix.sail.util4.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withTimeout
import njawb.aj

/**
 * flow方式请求网络操作
 *  * errorBlock 错误回调 app内部业务错误 或者 网络出错
 *  * showLoading 是否显示loadding
 *  * requestCall 请求体 （必传） 请求接口体
 */
suspend fun <T : BaseEntity> requestFlow(
    errorBlock: ((ecsCode: String, ecsMsg: String) -> Unit)? = null,
    requestCall: suspend () -> BaseResponse<T>?,
    showLoading: ((show: Boolean) -> Unit)? = null
) : T?{
    // Stays null if the flow fails, emits a null response, or the body is null.
    var retMsg : T?= null
    requestFlowResponse<T>(
        errorBlock,requestCall, showLoading
    ).collect {
        retMsg = it?.respBody
    }

    return retMsg
}

suspend fun <T : BaseEntity> requestFlowResponse(
    errorBlock: ((ecsCode: String, ecsMsg: String) -> Unit)? = null,
    requestCall: suspend () -> BaseResponse<T>?,
    showLoading: ((show: Boolean) -> Unit)? = null
) = flow {
    // withTimeout aborts a call that is still running after 60_000 ms.
    val response: BaseResponse<T>? = withTimeout(
        60_000L
    ) {
        return@withTimeout requestCall.invoke()
    }
    // A null response or header skips the failure check, and the flow emits null.
    val header = response?.respHeader
    header?.let {
        if (header.isFailed()) {
            // 接口数据异常，执行异常回调
            throw ApiException(response.respError.errCode, response.respError.errMsg)
        }
    }
    emit(response)
}.flowOn(
    Dispatchers.IO
).onStart {
    // Runs before the request, and onCompletion hides the loading state again after either success
    // or error.
    showLoading?.invoke(true)
}.catch {
    it.printStackTrace();
    Logger2.logError(aj.b(7079),aj.b(7078)+it)
    // 网络请求出错
    val ecsExcep = ErrorMapper.map(it)
    errorBlock?.invoke(ecsExcep.getErrCode().orEmpty(),ecsExcep.getErrMsg().orEmpty())
}.onCompletion {
    //取消弹框
    showLoading?.invoke(false)
}
