package unnamed;

import calrarel.CalraRel;

/**
 * Constructor argument order is code, amount, flagValue, unlike the field order.
 */
public class ByteIntRecord {

    byte code;
    byte flagValue;
    int amount;

    static {
        CalraRel.classLoaded("bt");
    }

    public ByteIntRecord(byte code, int amount, byte flagValue) {
        this.code = code;
        this.amount = amount;
        this.flagValue = flagValue;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bt");
    }

    public static void staticSuperCleaningRoutine() {}
}
