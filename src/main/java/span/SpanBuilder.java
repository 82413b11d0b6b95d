package span;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.obbevel.mygold.Application;
import com.obbevel.mygold.utils.FontWrapper;

/**
 * Builds styled text piece by piece: each style call applies to the text appended last. The
 * result is the builder itself, a CharSequence that can be set on a TextView.
 */
public class SpanBuilder extends SpannableStringBuilder {
    /** Where the text appended last starts. */
    public int segmentStart;

    public static Builder create() {
        return new Builder();
    }

    public SpanBuilder build() {
        return this;
    }

    public static class Builder extends SpanBuilder {

        @Override
        public Builder append(CharSequence text) {
            segmentStart = length();
            super.append(text == null ? "" : text);
            return this;
        }

        public Builder appendText(CharSequence text) {
            return append(text);
        }

        public Builder text(CharSequence text) {
            return append(text);
        }

        public Builder span(Object span) {
            setSpan(span, segmentStart, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /** Colours the last text with a colour resource. */
        public Builder color(@ColorRes int colorRes) {
            return span(new ForegroundColorSpan(ContextCompat.getColor(Application.get(), colorRes)));
        }

        public Builder setColor(@ColorRes int colorRes) {
            return color(colorRes);
        }

        /** Colours the last text with a colour string such as "#ffffff22". */
        public Builder color(String color) {
            return span(new ForegroundColorSpan(Color.parseColor(color)));
        }

        public Builder style(TextStyle style) {
            return span(new StyleSpan(style.typefaceStyle));
        }

        public Builder typeface(Typeface typeface) {
            return span(new FontWrapper(typeface));
        }

        /** Makes the last text clickable inside the given view. */
        public Builder setClickSpan(TextView view, ClickableSpan clickableSpan) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
            view.setHighlightColor(Color.TRANSPARENT);
            return span(clickableSpan);
        }

        @Override
        public Builder build() {
            return this;
        }
    }
}
