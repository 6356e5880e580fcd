/*
 * Stand-in for the platform's transactions. The stand-in store has none, so a handle only closes.
 */
package kd.bos.db.tx;

public class TX {

    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
