/*
 * Stand-in for the platform's HRObjectUtils.
 */
package kd.hr.hbp.common.util;

public class HRObjectUtils {

    public static boolean isEmpty(Object value) {
        return value == null;
    }
}
