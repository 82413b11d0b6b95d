/*
 * Makes a random UUID string with its hyphens kept, 36 characters long.
 */
package com.obbevel.mygold.utils;

import java.util.UUID;

public class GuidUtils {
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
