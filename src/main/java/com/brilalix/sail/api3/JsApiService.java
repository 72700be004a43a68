/*
 * Declares a Retrofit POST whose target URL is passed with each call; the Continuation parameter
 * makes it a Kotlin suspend function yielding a JsBean.
 */
package com.brilalix.sail.api3;

import com.brilalix.ecs.life.sail.bean.JsBean;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;
import okhttp3.RequestBody;

public interface JsApiService {
    @POST
    public Object postRequest(@Url String body, @Body RequestBody request , Continuation<? super JsBean<? extends Object>> continuation);
}
