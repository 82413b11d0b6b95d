package com.obbevel.mygold.buy;

/**
 * A discount offer shown by the buy dialogs.
 */
public class DiscountDialogModel {
    public String title;
    public String price;
    public String action;
}
