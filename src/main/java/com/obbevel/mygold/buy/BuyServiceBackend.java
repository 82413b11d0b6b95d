package com.obbevel.mygold.buy;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * VIP prices, the buy guides of the tabs and the server check of a Huawei purchase.
 */
public interface BuyServiceBackend {

    final class VipPrice {
        public int id;
        public String price;
        public String old_price;
        public String desc;
        public String mask;
        public String explain;
        public String click_desc;
        public String agreement_desc_huawei;
        public boolean select;
        public List<String> pay_methodV2;
        public String hw_goods_id;
        public int hw_goods_type;
    }

    /**
     * The VIP page: its prices, the payment action, and the retain dialog shown on leaving (dialog_*).
     */
    final class Buy {
        public String title;
        public String title_v2;
        public List<String> subTitleList;
        public List<VipPrice> VipPrices;
        public int default_package_id;
        public String action;
        public String button;
        public String url;
        public String agreement_url;
        public int countdown;
        public boolean show_pay;
        public boolean show_dialog;
        public String dialog_title;
        public String dialog_price;
        public String dialog_discount_price;
        public String dialog_new_price;
        public int dialog_package_id;
        public String dialog_pay_method;
        public int dialog_countdown;
        public String dialog_cancel_text;
        public String dialogAction;
    }

    /**
     * huawei 1 when Huawei IAP can be offered on this device.
     */
    @GET("/payment/vip-info")
    Call<Buy> info2(@Query("huawei") int huawei);

    @GET("/payment/tab-buy-info")
    Call<DramaTabBuyInfoModel> requestTabBuyInfoV3(@Query("type") String type);

    @POST("/payment/huawei/check")
    Call<BaseResponseModel> checkHwPayResult(@Query("data") String inAppPurchaseData, @Query("sign") String sign);
}
