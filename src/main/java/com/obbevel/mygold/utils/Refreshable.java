/*
 * Single-method contract for objects that can reload their content on request.
 */
package com.obbevel.mygold.utils;

public interface Refreshable {
    void refresh();
}
