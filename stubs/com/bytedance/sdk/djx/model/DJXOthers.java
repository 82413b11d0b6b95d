// Stand-in for the ByteDance drama SDK (not served by any registry here): extra data of a service answer
// (none is served).
package com.bytedance.sdk.djx.model;

public class DJXOthers {
}
