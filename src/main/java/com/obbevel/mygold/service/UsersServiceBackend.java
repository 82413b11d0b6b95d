/*
 * Declares the Retrofit endpoints for account actions (login by code, by device and through
 * loginByHW, sending and binding phone codes, real-name checks, deletion, a device-token update
 * and a message list) and the request and response shapes the converter maps to and from. Methods
 * with a @Body argument serialize that object as the request body, while methods with @Query
 * arguments append each one to the URL and post an empty body. loginWithWechat, changeWx,
 * loginByHW and loginWithDevice all answer with the same LoginResponse, and both real-name
 * endpoints answer with RealNameResponse.
 */
package com.obbevel.mygold.service;

import com.obbevel.mygold.my.MessageModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UsersServiceBackend {

    /**
     * Request body shared by loginWithWechat and changeWx, so a field added here is sent by both
     * calls.
     */
    final class LoginRequest {
        public String code;
        public String ver;
        public boolean force;
        public String wxAppId ;

        public LoginRequest(String code, String ver, boolean force, String wxAppId) {
            this.code = code;
            this.ver = ver;
            this.force = force;
            this.wxAppId = wxAppId;
        }
    }

    final class Faq {
        public int iconId;
        public String icon;
        public String answer;
        public String question;
        public String action;
        public String param0;
        public String param1;
        /**
         * Starts at -1 when an instance is built with the implicit constructor, which sets it
         * apart from any real view type index of zero or more.
         */
        public int itemViewType = -1;
        public int groupNum;
        public String isShowRed;
    }

    final class LoginResponse {
        /**
         * Faq entries returned with the login result, in the order the server sends them.
         */
        public List<Faq> list;
        public boolean success;
        public String token;

        public boolean export_need_vip;

        public String exp;
        public String wechat;
        public String wxOpenId;
        public String loginType;
        public boolean isNew;
        public String mobile;
        public String accountType;
        public String rmb;
        public String message;
        public String error;
        public String uid;  //玩么账号用户id
        public String title;  // 弹层标题
        public String desc;  // 弹层描述
        public String button; // 弹层按钮文字
        public String action; // 弹层点击后的行为
        public String param0; // 行为能力格式
        public String fromPage; // 记录当前操作记录
        public String defaultTab; // 登录成功后，如果是一个tab页，需要设置为默认页
        public String avatar; // 用户头像
        public boolean show; // 是否显示
        public String vipTips;
        public String cmGameAccount; // 触控游戏账号id
        public ArrayList<String> subTitleList;
        public boolean isVip;
        /**
         * Initialised to true, unlike the other flags, which start false.
         */
        public boolean showVip = true;
        public String vipTime;
        public List<String> tabs;
        public String param1;
        public String author;
    }

    /**
     * A path with a leading slash resolves from the root of the base URL's host, not from any path
     * the base URL has.
     */
    @POST("/users/login-with-wechat-v3")
    Call<LoginResponse> loginWithWechat(@Body LoginRequest request);

    final class SendCodeRequest {

        public String mobile;

        public SendCodeRequest(String mobile) {
            this.mobile = mobile;
        }
    }

    final class BindMobileRequest {

        public String code;
        public String mobile;

        /**
         * Arguments come mobile first, then code, which is the reverse of the field order above,
         * so callers must pass them in this order.
         */
        public BindMobileRequest(String mobile, String code) {
            this.code = code;
            this.mobile = mobile;
        }
    }

    final class BindMobileResponse {
        public boolean success;
        public String message;
        public String error;

    }

    @POST("/users/send-code")
    Call<BindMobileResponse> sendCode(@Body SendCodeRequest request);

    /**
     * Unlike sendCode, the number travels as a mobile query parameter with an empty POST body, but
     * the reply is read into the same BindMobileResponse shape.
     */
    @POST("/gongmao/send-codeV2")
    Call<BindMobileResponse> sendGongmaoCode(@Query("mobile") String mobile);

    /**
     * Retrofit leaves out any of these five query parameters whose value is null, and the reply
     * reuses RealNameResponse from realNameRequest.
     */
    @POST("/gongmao/employee/signContract")
    Call<RealNameResponse> realNameGongmaoRequest(@Query("captcha") String captcha,@Query("templateId") String templateId,
                                                 @Query("identity") String identity, @Query("name") String name,
                                                 @Query("mobile") String mobile);

    final class RealNameRequest{
        public String name;
        public String cardno;
        public String mobile;
        public String code;

        public RealNameRequest(String name, String cardno, String mobile, String code) {
            this.name = name;
            this.cardno = cardno;
            this.mobile = mobile;
            this.code = code;
        }
    }

    final class RealNameResponse {
        public int status;
        public boolean idcard_valid;
        public boolean mobile_valid;
        public String message;

    }

    @POST("/editprofile/idcard-info")
    Call<RealNameResponse> realNameRequest(@Body RealNameRequest request);

    @POST("/users/bind-mobile")
    Call<BindMobileResponse> bindMobile(@Body BindMobileRequest request);

    final class UpdateAliYuncengRequest {
        public String deviceToken;
    }

    /**
     * With Call<Void> the response body is discarded, so callers learn only whether the HTTP call
     * succeeded.
     */
    @POST("/users/ali-yunceng")
    Call<Void> updateAliYunceng(@Body UpdateAliYuncengRequest request);

    /**
     * 微信用户修改微信名称，修改后新大大的微信唯一标识id
     */
    @POST("/users/update-wechat")
    Call<LoginResponse> changeWx(@Body LoginRequest request);

    /**
     * Sends no parameters or body, so the call itself names no account.
     */
    @POST("/users/delete")
    Call<Void> deleteUser();

    @POST("/users/login-with-huawei")
    Call<LoginResponse> loginByHW(@Query("appid") String appid, @Query("code") String code);


    @POST("/users/login-with-device")
    Call<LoginResponse> loginWithDevice();

    /**
     * The response body is read as a top-level array of MessageModel items, not as an object
     * wrapping a list.
     */
    @GET("/payment/autopay_message/public")
    Call<ArrayList<MessageModel>> getMessageList();

}
