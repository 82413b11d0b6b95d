package com.obbevel.mygold.utils;

/**
 * Marker parameter type of {@link GlideImageEngine}'s marker constructor.
 */
public final class ConstructorMarker {
}
