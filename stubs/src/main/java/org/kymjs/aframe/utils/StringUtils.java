/*
 * Stand-in for KJFrame's org.kymjs.aframe.utils.StringUtils (not served by any registry).
 */
package org.kymjs.aframe.utils;

public class StringUtils {
    /** true for null, "" and text of white space only. */
    public static boolean isEmpty(CharSequence input) {
        return input == null || input.toString().trim().length() == 0;
    }
}
