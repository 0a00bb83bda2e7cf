package unnamed;

import calrarel.CalraRel;

/**
 * Constructor argument order is stat, amount, turnsLeft, unlike the field order.
 */
public class ByteIntRecord {

    byte stat;
    byte turnsLeft;
    int amount;

    static {
        CalraRel.classLoaded("bt");
    }

    public ByteIntRecord(byte stat, int amount, byte turnsLeft) {
        this.stat = stat;
        this.amount = amount;
        this.turnsLeft = turnsLeft;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bt");
    }

    public static void staticSuperCleaningRoutine() {}
}
