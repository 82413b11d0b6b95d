package com.obbevel.mygold.buy;

/**
 * What to pay for, handed from the VIP page to PayBaseActivity.startPay as JSON.
 */
public class PayModel {
    public String pay_mode;
    public int package_id;
    public String from;
    public String productId;
    public int priceType;

    public PayModel(String pay_mode, int package_id, String from) {
        this.pay_mode = pay_mode;
        this.package_id = package_id;
        this.from = from;
    }
}
