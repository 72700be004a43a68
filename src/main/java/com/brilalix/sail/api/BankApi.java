package com.brilalix.sail.api;

import com.brilalix.biz.common.base.BaseResponse;
import com.brilalix.ecs.life.network.bean.AuthBean;
import com.brilalix.ecs.life.network.bean.CaptchaBean;
import com.brilalix.ecs.life.network.bean.FioBio01Bean;
import com.brilalix.ecs.life.network.bean.FioBio02Bean;
import com.brilalix.ecs.life.network.bean.FioBio03Bean;
import com.brilalix.ecs.life.network.bean.FioBio04Bean;
import com.brilalix.ecs.life.network.bean.FioBio05Bean;
import com.brilalix.ecs.life.network.bean.FioBio06Bean;
import com.brilalix.ecs.life.network.bean.LoginBean;
import com.brilalix.ecs.life.network.bean.Reg01Bean;
import com.brilalix.sail.ml.Continuation;
import com.brilalix.sail.pn.CallRequest;
import com.brilalix.sail.qn.Body;
import com.brilalix.sail.qn.FieldMap;
import com.brilalix.sail.qn.Headers;
import com.brilalix.sail.qn.HttpGet;
import com.brilalix.sail.qn.HttpPost;
import com.brilalix.sail.qn.Query;
import com.brilalix.sail.qn.QueryParam;
import com.brilalix.sail.wm.RequestBody;
import com.brilalix.sail.wm.ResponseBody;

import java.util.Map;

/**
 * Each method declares one HTTP request, and its annotations give the method, path and parameters.
 * Methods ending in a Continuation deliver a BaseResponse of the named bean through it. The rest
 * return a CallRequest over the raw body.
 */
public interface BankApi {
    @HttpGet
    Object fetchStatus(@QueryParam String url, Continuation<? super ResponseBody> continuation);

    @HttpGet
    CallRequest<ResponseBody> fetchStatusCall(@QueryParam String url);

    @HttpPost
    CallRequest<ResponseBody> postCall(@QueryParam String url, @Body RequestBody requestBody);

    @Headers
    @HttpPost("enquiry/auth01")
    Object auth01(@Query("loginid") String loginId, Continuation<? super BaseResponse<AuthBean>> continuation);

    @Headers
    @HttpPost("enquiry/bio03")
    Object bio03Enquiry(@FieldMap Map<String, String> map, Continuation<? super BaseResponse<FioBio03Bean>> continuation);

    @Headers
    @HttpPost("transaction/bio01")
    Object bio01Transaction(@FieldMap Map<String, String> map, Continuation<? super BaseResponse<FioBio01Bean>> continuation);

    @Headers
    @HttpPost("transaction/bio02")
    Object bio02Transaction(@FieldMap Map<String, String> map, Continuation<? super BaseResponse<FioBio02Bean>> continuation);

    @Headers
    @HttpPost("transaction/bio04")
    Object bio04Transaction(@FieldMap Map<String, String> map, Continuation<? super BaseResponse<FioBio04Bean>> continuation);

    @Headers
    @HttpPost("transaction/bio05")
    Object bio05Transaction(@FieldMap Map<String, String> map, Continuation<? super BaseResponse<FioBio05Bean>> continuation);

    @Headers
    @HttpPost("transaction/bio06")
    Object bio06Transaction(@FieldMap Map<String, String> map, Continuation<? super BaseResponse<FioBio06Bean>> continuation);

    @Headers
    @HttpPost("enquiry/captcha01")
    Object captcha01(@Query("actiontype") String actionType, Continuation<? super BaseResponse<CaptchaBean>> continuation);

    @Headers
    @HttpPost("enquiry/login01")
    Object login01(@FieldMap Map<String, String> map, Continuation<? super BaseResponse<LoginBean>> continuation);

    @Headers
    @HttpPost("enquiry/logout01")
    CallRequest<ResponseBody> logout01(@Query("clientid") String clientId);

    @Headers
    @HttpPost("enquiry/reg01")
    Object reg01(@Query("actiontype") String actionType, @Query("idno") String idNo, @Query("dob") String dob, @Query("capvalue") String capValue, @Query("capkey") String capKey, Continuation<? super BaseResponse<Reg01Bean>> continuation);
}
