// Stand-in for Huawei's update SDK (not served by any registry here): an offered update, which the stand-in's
// check never offers.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
