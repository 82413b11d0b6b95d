package com.huawei.hms.mlsdk.base;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int huawei_module_network_services = 2130903044;

        private array() {
        }
    }

    public static final class string {
        public static final int networkkit_httpdns_domain = 2131952315;
        public static final int spec_ip_0 = 2131952488;
        public static final int spec_ip_1 = 2131952489;
        public static final int spec_ip_2 = 2131952490;

        private string() {
        }
    }
}
