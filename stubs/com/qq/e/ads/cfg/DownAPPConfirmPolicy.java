// Stand-in for the Tencent GDT ad SDK (not served by any registry here): whether app downloads
// ask for confirmation.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default,
    NOConfirm
}
