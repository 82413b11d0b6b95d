/*
 * Collects indicator appearance settings in public mutable fields with defaults taken from
 * IndicatorConfig, and turns them into an IndicatorConfig on build. Setters return this so calls
 * can be chained before build.
 */
package indicator.config;

public class IndicatorConfigBuilder {
    public int style = 1;
    public int orientation = 1;
    public float radius = IndicatorConfig.DEFAULT_RADIUS;
    /**
     * Eight entries, all the same value; setCornerRadii replaces the array with eight copies of
     * one radius, so unequal entries can only be set by writing the field directly.
     */
    public float[] cornerRadii = new float[]{IndicatorConfig.DEFAULT_CORNER_RADIUS,
            IndicatorConfig.DEFAULT_CORNER_RADIUS,
            IndicatorConfig.DEFAULT_CORNER_RADIUS,
            IndicatorConfig.DEFAULT_CORNER_RADIUS,
            IndicatorConfig.DEFAULT_CORNER_RADIUS,
            IndicatorConfig.DEFAULT_CORNER_RADIUS,
            IndicatorConfig.DEFAULT_CORNER_RADIUS,
            IndicatorConfig.DEFAULT_CORNER_RADIUS
    };

    /**
     * Both color fields start as the same DEFAULT_COLORS array reference, and the setters store
     * the caller's array without copying it.
     */
    public int[] normalColors = IndicatorConfig.DEFAULT_COLORS;
    public int[] checkedColors = IndicatorConfig.DEFAULT_COLORS;

    public IndicatorConfig build() {
        // The constructor takes checked colors before normal colors, the reverse of the field
        // order above.
        return new IndicatorConfig(checkedColors, normalColors, radius, cornerRadii, style, orientation);
    }

    public IndicatorConfigBuilder setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public IndicatorConfigBuilder setNormalColors(int[] normalColors) {
        this.normalColors = normalColors;
        return this;
    }

    public IndicatorConfigBuilder setStyle(int style) {
        this.style = style;
        return this;
    }

    public IndicatorConfigBuilder setCheckedColors(int[] checkedColors) {
        this.checkedColors = checkedColors;
        return this;
    }

    public IndicatorConfigBuilder setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public IndicatorConfigBuilder setCornerRadii(float radius) {
        this.cornerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        return this;
    }
}
