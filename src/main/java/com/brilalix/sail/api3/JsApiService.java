package com.brilalix.sail.api3;

import com.brilalix.ecs.life.sail.bean.JsBean;
import com.brilalix.sail.coroutines.Continuation;
import com.brilalix.sail.http.Body;
import com.brilalix.sail.http.POST;
import com.brilalix.sail.http.Url;
import com.brilalix.sail.net.RequestBody;

public interface JsApiService {
    @POST
    public Object postRequest(@Url String body, @Body RequestBody request , Continuation<? super JsBean<? extends Object>> continuation);
}
