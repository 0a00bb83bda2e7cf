package unnamed;

import calrarel.CalraRel;

/**
 * A key-value pair.
 */
public final class KeyValue {
    static {
        CalraRel.classLoaded("z");
    }

    public KeyValue() {
    }

    /** The key. */
    public String key;

    /** The value. */
    public String value;

    /**
     * Stores both references as given; neither is checked, so either may be null.
     */
    public KeyValue(String key, String value) {
        this.key = key;
	this.value = value;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("z");
    }

    public static void staticSuperCleaningRoutine() {
    }

};
