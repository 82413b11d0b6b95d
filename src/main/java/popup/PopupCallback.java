/*
 * Extends XPopup's XPopupCallback with hooks for a BasePopupView's lifecycle: creation, the stages
 * before and after showing and dismissing, keyboard height changes, position changes and back
 * presses.
 */
package popup;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;

public interface PopupCallback extends XPopupCallback {
    void onCreated(BasePopupView pop);

    void onShow(BasePopupView pop);

    void onDismiss(BasePopupView pop);

    void onKeyboardHeightChanged(BasePopupView pop, int height);

    void beforeShow(BasePopupView pop);

    boolean onBackPressed(BasePopupView pop);

    void beforeDismiss(BasePopupView pop);

    void onPositionChanged(BasePopupView pop, int position, float rotation, boolean isManual);

    void afterDismiss(BasePopupView pop);
}
