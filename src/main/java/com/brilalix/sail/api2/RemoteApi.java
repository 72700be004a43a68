package com.brilalix.sail.api2;

import com.brilalix.biz.common.base.BaseResponse;
import com.brilalix.ecs.life.network.bean.Reg01Bean;
import com.brilalix.ecs.life.prelogin.bean.BannerBean;
import com.brilalix.ecs.life.prelogin.bean.ControlBean;
import com.brilalix.ecs.life.prelogin.bean.MsgBean;
import com.brilalix.ecs.life.prelogin.bean.SsoLoginBean;
import kotlin.coroutines.Continuation;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sail module remote API
 */
public interface RemoteApi {

    /**
     * Fetch reg01 enquiry payload
     */
    @FormUrlEncoded
    @POST("enquiry/reg01")
    Object fetchReg01(
        @Field("actiontype") String actionType,
        @Field("token") String token,
        @Field("handshaketoken") String handshakeToken,
        Continuation<? super BaseResponse<Reg01Bean>> continuation
    );

    /**
     * Fetch promotional banner payload
     */
    @POST("enquiry/mis01/promobanner")
    Object fetchPromoBanner(Continuation<? super BaseResponse<BannerBean>> continuation);
    /**
     * Fetch feature controls payload
     */
    @POST("enquiry/mis01/funcontrol")
    Object fetchFunControl(Continuation<? super BaseResponse<ControlBean>> continuation);

    /**
     * Fetch SSO login transaction payload
     */
    @FormUrlEncoded
    @POST("transaction/mobltk01")
    Object fetchSsoLogin(
        @Field("actiontype") String actionType,
        Continuation<? super BaseResponse<SsoLoginBean>> continuation
    );
    /**
     * Fetch important news payload
     */
    @POST("enquiry/mis01/impnews")
    Object fetchImpNews(Continuation<? super BaseResponse<MsgBean>> continuation);
}
