/*
 * Declares the Retrofit endpoints of the chat backend and the JSON shapes their bodies map to.
 * Most replies extend BaseRes, so callers check error for 0 before using the payload, as
 * CommentsView does. WithdrawRMBRes instead has its own code and msg. Rooms are named by the pair
 * roomType and roomId everywhere, both in query strings and in the bodies for join and update.
 * Each method only returns a Call, which sends nothing until it is executed or enqueued.
 */
package com.obbevel.mygold.chat.service;

import com.obbevel.mygold.service.UsersServiceBackend;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Chat rooms, friends, red packets, notices, the user's balance and withdrawals.
 */
public interface ChatsServiceBackend {

    /**
     * The envelope shared by most replies; if the reply omits a field, error stays 0 and message
     * stays null.
     */
    class BaseRes {
        public int error;
        public String message;
    }

    final class Friend {
        public String uid;
        public String name;
        public String avatar;
    }

    final class GetFriendsRes extends BaseRes {
        public List<Friend> items;
    }

    /**
     * One room from getMyRoomJbq; its roomType and roomId are the pair that joinRoom, getRoomInfo
     * and getMessages take.
     */
    final class RoomItem {
        public String roomType;
        public String roomId;
        public String name;
        public String avatar;
        public String desc;
        public List<String> tags;
        /**
         * 0 joined (chat now), 2 applied, anything else (1) not joined: the list offers joining.
         */
        public int status;
    }

    final class FindRoomsRes extends BaseRes {
        public List<RoomItem> items;
    }

    /**
     * Body of joinRoom; a room is named only by both fields together.
     */
    final class RequestRoomReq {
        public String roomType;
        public String roomId;
    }

    final class JoinRoomRes extends BaseRes {
    }

    /**
     * Reply of getRoomInfo; desc is what CommentsView shows as the room's note, with null shown as
     * empty.
     */
    final class GetInfoRes extends BaseRes {
        public String desc;
        public boolean owner;
    }

    /**
     * Body of updateRoom, whose reply is only the BaseRes envelope.
     */
    final class UpdateRoomReq {
        public String roomType;
        public String roomId;
        public String desc;
    }

    /**
     * One chat message; a red packet message names its packet in param0.
     */
    final class Message {
        public String roomType;
        public String roomId;
        public long offset;
        public String from;
        public String name;
        /** "redpacket" (its packet in param0), "signin" (the daily sign-in) or plain text. */
        public String type;
        public String text;
        public String param0;
        /** Set when the server refused what the message offers (sign-in done today). */
        public int error;
    }

    /** A room's page: its title and the permission its note box asks for (reqPms 1 notifications, 2 installs). */
    final class RoomInfo {
        public String title;
        public String pmsTitle;
        public String pmsTitle2;
        public String pmsDesc2;
        public int reqPms;
    }

    final class GetMessagesRes extends BaseRes {
        public String roomType;
        public String roomId;
        public RoomInfo info;
        public List<Message> items;
    }

    /**
     * amount is kept as the server's text, not parsed into a number.
     */
    final class SignInRes extends BaseRes {
        public int days;
        public String amount;
    }

    final class NoticeItem {
        public String type;
        public String title;
        public String desc;
        public String desc2;
        public String button;
        public String action;
        public String param0;
        public String param1;
    }

    final class GetNoticesRes extends BaseRes {
        public List<NoticeItem> items;
    }

    final class RedPacketRecode {
        public String uid;
        public String name;
        public String avatar;
        public String time;
        public String reward;
    }

    /**
     * A red packet: what its dialog shows before opening (style, ad requirement, buttons) and, once
     * opened, what it gave (state 1) with the other claims.
     */
    class GetRedpacketRes extends BaseRes {
        public String id;
        public int state;
        public int style;
        public String action;
        public String title;
        public String title2;
        public String desc;
        public String avatar;
        public String reward;
        public String unit;
        public String balance;
        public String rmb;
        public String redAmount;
        public String wxAmount;
        public String tip1;
        public String tip2;
        public int countDown;
        public String more;
        public String button;
        public String button2;
        public boolean nologin;
        public boolean requireAd;
        public String requireAdTitle;
        public String requireAdMessage;
        public String requireAdOk;
        public String requireAdCancel;
        public String useHpTitle;
        public String useHpMessage;
        public String useHpOk;
        public String useHpCancel;
        public String dismissAction;
        public String dismissParam0;
        public String dismissParam1;
        public String autoParam0;
        public String autoParam1;
        public String resBt1;
        public String resBt1Act;
        public String resBt1P0;
        public String resBt1P1;
        public String resBt2;
        public String resBt2Flag;
        public String resBt2Act;
        public String resBt2P0;
        public String resBt2P1;
        /**
         * Stays null when the reply has no list, so a caller must check it before iterating.
         */
        public List<RedPacketRecode> recodes;
    }

    /**
     * The reply to opening a packet: the packet as it now stands (state 0 opened now, 10 try again, else refused
     * with message).
     */
    final class OpenRedpacketRes extends GetRedpacketRes {
    }

    final class GetSignInInfoRes extends BaseRes {
        public String title;
        public String desc;
        public String amount;
        public String button;
        public boolean showAd;
    }

    final class GetUserInfoRes extends BaseRes {
        public String uid;
        public String name;
        public String avatar;
        /**
         * money and score arrive as text, unlike MoneyInfo.money, which is an int.
         */
        public String money;
        public String score;
        public String abortText;
        public int version;
        public String url;
        public boolean showinvite;
    }

    /**
     * One amount listed in GetMoneyInfoRes; money and usable are ints, the same type withdrawRMB
     * takes for amount.
     */
    final class MoneyInfo {
        public int money;
        public int usable;
        public boolean onceTip;
    }

    final class GetMoneyInfoRes extends BaseRes {
        public String wxBalance;
        public String note;
        public String btn1;
        public String btn2;
        /**
         * progCur and progMax belong together; any ratio built from them needs a progMax above 0.
         */
        public int progCur;
        public int progMax;
        public boolean canWithDraw;
        public List<MoneyInfo> moneyInfo;
    }

    /**
     * Not a BaseRes: success is read from code and the text from msg, so the error check used for
     * other replies does not apply here.
     */
    final class WithdrawRMBRes {
        public int code;
        public String msg;
    }

    final class GetRewardRes extends BaseRes {
    }

    final class ReportRewardRes extends BaseRes {
    }

    /** A thing the score can be exchanged for (DUserInfoServiceBackend.getGoods). */
    final class Good {
        public String title;
        public int score;
    }

    /**
     * Paged by start and limit with a keyword filter, the same scheme as getMyRoomJbq.
     */
    @GET("/mychat/friends")
    Call<GetFriendsRes> getFriends(@Query("keyword") String keyword, @Query("start") int start, @Query("limit") int limit);

    @GET("/mychat/rooms/mine")
    Call<FindRoomsRes> getMyRoomJbq(@Query("keyword") String keyword, @Query("start") int start, @Query("limit") int limit);

    @POST("/mychat/rooms/join")
    Call<JoinRoomRes> joinRoom(@Body RequestRoomReq req);

    @GET("/mychat/rooms/info")
    Call<GetInfoRes> getRoomInfo(@Query("roomType") String roomType, @Query("roomId") String roomId, @Query("withDesc") boolean withDesc);

    @POST("/mychat/rooms/update")
    Call<BaseRes> updateRoom(@Body UpdateRoomReq req);

    /** The room's messages; an empty type and id stand for the room of the chat tab. */
    @GET("/mychat/rooms/messages")
    Call<GetMessagesRes> getMessages(@Query("roomType") String roomType, @Query("roomId") String roomId);

    /**
     * getSignInInfo and signIn take the same room pair and msgId, so the info shown and the
     * sign-in posted refer to one message.
     */
    @GET("/mychat/signin/info")
    Call<GetSignInInfoRes> getSignInInfo(@Query("roomType") String roomType, @Query("roomId") String roomId, @Query("msgId") long msgId);

    @POST("/mychat/signin")
    Call<SignInRes> signIn(@Query("roomType") String roomType, @Query("roomId") String roomId, @Query("msgId") long msgId);

    @GET("/mychat/notices")
    Call<GetNoticesRes> getNotices(@Query("foreground") int foreground);

    /**
     * All five values travel as query parameters, and Retrofit leaves out any query parameter
     * whose value is null.
     */
    @GET("/mychat/redpacket")
    Call<GetRedpacketRes> getRedpacket(@Query("id") String id, @Query("opened") boolean opened, @Query("ad") String ad,
                                       @Query("param0") String param0, @Query("param1") String param1);

    /**
     * This type is an int query value and has no link to the String type of a Message.
     */
    @POST("/mychat/redpacket/open")
    Call<OpenRedpacketRes> openRedpacket(@Query("id") String id, @Query("belongTo") String belongTo, @Query("type") int type);

    /**
     * A red packet handed out when a drama starts playing in the feed.
     */
    @POST("/mychat/redpacket/drama-start")
    Call<GetRedpacketRes> onDramaStartXML();

    @GET("/mychat/users/info")
    Call<GetUserInfoRes> getUserInfo();

    /**
     * The reply uses the login response type from UsersServiceBackend, not a type declared here.
     */
    @GET("/mychat/users/info-vip")
    Call<UsersServiceBackend.LoginResponse> getUserInfoVip();

    /**
     * scene is passed through unchanged as a query value.
     */
    @GET("/mychat/withdraw/info")
    Call<GetMoneyInfoRes> geWithdrawInfoV4(@Query("scene") String scene);

    /**
     * amount is an int, matching MoneyInfo.money, and token goes in the query string with the
     * channel.
     */
    @POST("/mychat/withdraw/rmb")
    Call<WithdrawRMBRes> withdrawRMB(@Query("channel") String channel, @Query("amount") int amount, @Query("token") String token);
}
