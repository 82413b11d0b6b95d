package com.obbevel.mygold.buy;

/**
 * The dialog that offers a discount when the user leaves the VIP page, filled from Buy.dialog_*.
 */
public class RetainModel {
    public String title;
    public String oldPrice;
    public String newPrice;
    public String reductionPrice;
    public int default_package_id;
    public String pay_method;
    public int countdown;
    public String button;
    public String dialog_cancel_text;
    public String action;
}
