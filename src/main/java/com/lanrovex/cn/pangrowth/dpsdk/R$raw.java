/*
 * Holds a single compile-time id constant for one raw resource.
 */
package com.lanrovex.cn.pangrowth.dpsdk;

public final class R$raw {
    public static final int zeus_keep_res_dpsdk = 2131886157;

    private R$raw() {
    }
}
