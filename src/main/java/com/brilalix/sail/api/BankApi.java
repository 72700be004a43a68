/*
 * Declares the Retrofit service for the bank backend: form-encoded POSTs to relative "enquiry/"
 * and "transaction/" paths, plus raw GET and POST calls to full URLs. Methods that take a
 * Continuation are Kotlin suspend functions, and their Object return is either the suspend marker
 * or the decoded BaseResponse. Methods that return Call leave it to the caller to execute or
 * enqueue the request.
 */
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
import kotlin.coroutines.Continuation;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.Url;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.Map;

public interface BankApi {
    @GET
    Object fetchStatus(@Url String url, Continuation<? super ResponseBody> continuation);

    /**
     * Non-suspending counterpart of fetchStatus, for callers outside a coroutine.
     */
    @GET
    Call<ResponseBody> fetchStatusCall(@Url String url);

    /**
     * The caller-built RequestBody is sent as it is, so its content type and encoding decide the
     * wire format.
     */
    @POST
    Call<ResponseBody> postCall(@Url String url, @Body RequestBody requestBody);

    /**
     * Sends the single form field "loginid".
     */
    @FormUrlEncoded
    @POST("enquiry/auth01")
    Object auth01(@Field("loginid") String loginId, Continuation<? super BaseResponse<AuthBean>> continuation);

    @FormUrlEncoded
    @POST("enquiry/bio03")
    Object bio03Enquiry(@FieldMap Map<String, String> map, Continuation<? super BaseResponse<FioBio03Bean>> continuation);

    @FormUrlEncoded
    @POST("transaction/bio01")
    Object bio01Transaction(@FieldMap Map<String, String> map, Continuation<? super BaseResponse<FioBio01Bean>> continuation);

    @FormUrlEncoded
    @POST("transaction/bio02")
    Object bio02Transaction(@FieldMap Map<String, String> map, Continuation<? super BaseResponse<FioBio02Bean>> continuation);

    @FormUrlEncoded
    @POST("transaction/bio04")
    Object bio04Transaction(@FieldMap Map<String, String> map, Continuation<? super BaseResponse<FioBio04Bean>> continuation);

    @FormUrlEncoded
    @POST("transaction/bio05")
    Object bio05Transaction(@FieldMap Map<String, String> map, Continuation<? super BaseResponse<FioBio05Bean>> continuation);

    @FormUrlEncoded
    @POST("transaction/bio06")
    Object bio06Transaction(@FieldMap Map<String, String> map, Continuation<? super BaseResponse<FioBio06Bean>> continuation);

    @FormUrlEncoded
    @POST("enquiry/captcha01")
    Object captcha01(@Field("actiontype") String actionType, Continuation<? super BaseResponse<CaptchaBean>> continuation);

    /**
     * Login fields are passed as a map, so the caller decides which form names are sent.
     */
    @FormUrlEncoded
    @POST("enquiry/login01")
    Object login01(@FieldMap Map<String, String> map, Continuation<? super BaseResponse<LoginBean>> continuation);

    /**
     * Returns a Call instead of suspending, so logout can be run without a coroutine.
     */
    @FormUrlEncoded
    @POST("enquiry/logout01")
    Call<ResponseBody> logout01(@Field("clientid") String clientId);

    /**
     * Each argument becomes its own form field, and Retrofit omits a field whose value is null.
     */
    @FormUrlEncoded
    @POST("enquiry/reg01")
    Object reg01(@Field("actiontype") String actionType, @Field("idno") String idNo, @Field("dob") String dob, @Field("capvalue") String capValue, @Field("capkey") String capKey, Continuation<? super BaseResponse<Reg01Bean>> continuation);
}
