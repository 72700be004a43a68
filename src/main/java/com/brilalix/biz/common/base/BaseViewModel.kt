/*
 * Forwards lifecycle events to overridable hooks, publishes loading actions through LiveData and
 * runs requests in viewModelScope. The public launchUI starts on Main and calls safeApiCall, which
 * runs the block on IO. On success the result goes to onSuccess; on any Exception, ErrorMapper
 * turns it into an ApiException, which is logged, and its code and message go to onError. The
 * hooks fire only if this object is registered as an observer on a lifecycle owner.
 */
package com.brilalix.biz.common.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brilalix.biz.common.base.error.ApiException
import com.brilalix.sail.error.ErrorMapper
import com.brilalix.sail.util4.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import strings.StringDecoder

open class BaseViewModel : ViewModel(), LifecycleEventObserver {

    enum class ShowLoadingAction {
        SHOW,
        SHOW_CANCEL,
        DISMISS
    }

    /**
     * Written only with postValue, so showLoading and dismissLoading work from any thread; several
     * quick posts can collapse into the last value.
     */
    val loadingLiveData: MutableLiveData<ShowLoadingAction> by lazy {
        MutableLiveData<ShowLoadingAction>()
    }

    open fun onCreate() {
        // do nothing
    }

    open fun onStart() {
        // do nothing
    }

    open fun onStop() {
        // do nothing
    }

    open fun onDestroy() {
        // do nothing
    }

    fun dismissLoading() {
        loadingLiveData.postValue(ShowLoadingAction.DISMISS)
    }

    fun showLoading() {
        loadingLiveData.postValue(ShowLoadingAction.SHOW)
    }

    /**
     * After 15000 ms (15 s), the block is cancelled with a TimeoutCancellationException, which
     * ends the coroutine without any callback.
     */
    private fun launchUIWithTimeout(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch {
            withTimeout(
                15000
            ) {
                block()
            }
        }
    }

    // 在 viewModelScope 中直接执行 block
    private fun launchUI(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch {
            block()
        }
    }

    /**
     * 协程加try ，加载失败回调
     * 含义失败回调的基本数据请求，外部调用传入结果处理。
     * 同时需要增加loading的需求可自行调用 showLoading() & dismissLoading()
     * 如有例外情况，外部另写请求。
     */
    fun <T> launchUI(
        onError: ((errCode: String?, errMsg: String?) -> Unit)?,
        onSuccess: (result: T) -> Unit,
        block: suspend () -> T
    ) {
        // Runs on Main, so both callbacks run on the main thread. Only block moves to IO.
        viewModelScope.launch(Dispatchers.Main) {
            safeApiCall(onError, onSuccess, block)
        }
    }

    /**
     * 在IO线程执行请求，异常时转换为ApiException并回调errorBlock
     */
    private suspend fun <T> safeApiCall(
        errorBlock: ((errCode: String?, errMsg: String?) -> Unit)?,
        successBlock: (result: T) -> Unit,
        responseBlock: suspend () -> T
    ) {
        // successBlock is inside the try, so an exception thrown by the callback itself is also
        // mapped and reported through errorBlock.
        try {
            val result = withContext(Dispatchers.IO) {
                responseBlock()
            }
            // 外部回调
            successBlock(result)
        } catch (e: Exception) {
            val exception: ApiException = ErrorMapper.map(e)
            Logger2.logInfo(StringDecoder.decode(1317), "" + StringDecoder.decode(1316) + exception)
            // errorBlock is optional; when it is null, the failure is only logged.
            errorBlock?.invoke(exception.getErrCode(), exception.getErrMsg())

        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // ON_PAUSE, ON_RESUME and ON_ANY have no hook and are ignored.
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                onCreate()
            }

            Lifecycle.Event.ON_START -> {
                onStart()
            }

            Lifecycle.Event.ON_STOP -> {
                onStop()
            }

            Lifecycle.Event.ON_DESTROY -> {
                onDestroy()
            }

            else -> {

            }
        }
    }
}
