// Stand-in for the ByteDance drama SDK (not served by any registry here): an error with a code and a message.
package com.bytedance.sdk.djx.model;

public class DJXError {
    public int code;
    public String msg;

    public DJXError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
