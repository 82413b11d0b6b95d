package span;

import android.graphics.Typeface;

/** Text styles a SpanBuilder segment can take. */
public enum TextStyle {
    BOLD(Typeface.BOLD);

    public final int typefaceStyle;

    TextStyle(int typefaceStyle) {
        this.typefaceStyle = typefaceStyle;
    }
}
