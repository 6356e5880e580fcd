/*
 * Stand-in for the platform's ResManager: every text comes back in the default language, as the
 * code writes it.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return args.length == 0 ? text : String.format(text, args);
    }
}
