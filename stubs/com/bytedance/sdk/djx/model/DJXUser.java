// Stand-in for the ByteDance drama SDK (not served by any registry here): the logged-in user.
package com.bytedance.sdk.djx.model;

public class DJXUser {
}
