/*
 * Formats a step count by passing it straight to CountFormatter.format.
 */
package format;

public class StepFormatter {
    public static String format(long count) {
        return CountFormatter.format(count);
    }
}
