// Stand-in for Huawei IAP (not served by any registry here): the failure of an IAP task, with its status code.
package com.huawei.hms.iap;

public class IapApiException extends Exception {
    private final Status status;

    public IapApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.status = new Status(statusCode, message);
    }

    public Status getStatus() {
        return status;
    }

    public int getStatusCode() {
        return status.statusCode;
    }

    public static class Status {
        public final int statusCode;
        public final String statusMessage;

        public Status(int statusCode, String statusMessage) {
            this.statusCode = statusCode;
            this.statusMessage = statusMessage;
        }
    }
}
