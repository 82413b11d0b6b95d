// Stand-in for XPopup (com.lxj.xpopup, not served by any registry here): how a popup enters.
// NoAnimation shows it at once; TranslateFromBottom slides the popup's content up from the bottom edge.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    NoAnimation,
    TranslateFromBottom
}
