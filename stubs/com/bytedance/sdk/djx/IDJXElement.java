// Stand-in for the ByteDance drama SDK (not served by any registry here): a loaded drama card. It is also an
// IDPElement (the older SDK's element), as the card adapter removes old cards by that type.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.dp.IDPElement;

public interface IDJXElement extends IDPElement {
}
