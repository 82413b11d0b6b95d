// Stand-in for the ByteDance drama SDK (not served by any registry here): the app's side of actions the SDK
// cannot do itself; onLogin is asked when a logged-out user likes a drama in the player.
package com.bytedance.sdk.djx;

public interface IDJXRouter {
    void onLogin(IDJXService.IDJXCallback<Boolean> callback);
}
