/*
 * Runs request code in coroutines on the main dispatcher and turns any thrown exception into an
 * errorBlock call with two fixed strings from StringDecoder. fetchData launches on the shared
 * scope and hands off to safeApiCall; once cancelScope runs, later launches never start their
 * bodies.
 */
package com.brilalix.ecs.life.sail.api

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import strings.StringDecoder

class JsScope {
    
    //创建父job
    private val scope = CoroutineScope(SupervisorJob().plus(Dispatchers.Main))
    
    //取消job
    fun cancelScope() {
        scope.cancel()
    }
    
    /**
     * 协程请求
     */
    fun fetchData(errorBlock: (String, String) -> Unit, responseBlock: suspend () -> Unit) {
        scope.launch {
            safeApiCall(
                errorBlock = errorBlock,
                responseBlock = responseBlock
            )
        }
    }
    
    suspend fun safeApiCall(
        errorBlock: suspend (String, String) -> Unit,
        responseBlock: suspend () -> Unit
    ) {
        // Catching Exception also catches CancellationException, so cancelling the scope
        // mid-request still invokes errorBlock.
        try {
            responseBlock()
        } catch (e: Exception) {
            //请求异常
            e.printStackTrace()
            errorBlock(
                StringDecoder.decode(331),
                StringDecoder.decode(332)
            )
        }
    }
}
