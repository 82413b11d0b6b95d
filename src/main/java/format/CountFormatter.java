package format;

import java.util.Locale;

public class CountFormatter {
    /** Counts from 10000 on are shown in units of 10000 with one decimal: 12345 gives "1.2w". */
    public static String format(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.US, "%.1fw", count / 10000.0);
    }
}
