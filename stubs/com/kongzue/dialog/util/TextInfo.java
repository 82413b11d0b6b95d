// Stand-in for the Kongzue dialog library (com.kongzue.dialog, not served by any registry here): the
// look of one dialog text (gravity, colour, bold), applied to that text when the dialog shows it.
package com.kongzue.dialog.util;

public class TextInfo {
    int gravity = -1;
    Integer fontColor;
    Boolean bold;

    public TextInfo setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public TextInfo setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextInfo setBold(boolean bold) {
        this.bold = bold;
        return this;
    }
}
