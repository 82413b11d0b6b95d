package com.obbevel.mygold.drama;

/**
 * The VIP drama tab ("dramaV4Vip"): the default drama tab over the server's VIP dramas.
 */
public class DramaFragmentVip extends DramaFragmentV4 {
    public DramaFragmentVip() {
        listType = "vip";
        from = "dramaV4Vip";
    }
}
