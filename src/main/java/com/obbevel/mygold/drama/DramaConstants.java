/*
 * Final class with no members, so it declares no constants.
 */
package com.obbevel.mygold.drama;

public final class DramaConstants {
}
