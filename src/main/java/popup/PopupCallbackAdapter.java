/*
 * Gives each PopupCallback hook an empty body, so a subclass overrides only the hooks it needs.
 */
package popup;

import com.lxj.xpopup.core.BasePopupView;

public class PopupCallbackAdapter implements PopupCallback{
    @Override
    public void onCreated(BasePopupView pop) {

    }

    @Override
    public void onShow(BasePopupView pop) {

    }

    @Override
    public void onDismiss(BasePopupView pop) {

    }

    @Override
    public void onKeyboardHeightChanged(BasePopupView pop, int height) {

    }

    @Override
    public void beforeShow(BasePopupView pop) {

    }

    @Override
    public boolean onBackPressed(BasePopupView pop) {
        // The default reports the back press as unhandled by returning false; every other hook
        // here does nothing.
        return false;
    }

    @Override
    public void beforeDismiss(BasePopupView pop) {

    }

    @Override
    public void onPositionChanged(BasePopupView pop, int position, float rotation, boolean isManual) {

    }

    @Override
    public void afterDismiss(BasePopupView pop) {

    }
}
