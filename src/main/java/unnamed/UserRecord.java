/*
 * Carries the seven fields of a registration in the order the constructor takes them;
 * GameOnlineTest.register sends a request with the same seven values (name, "pw", 1 and four empty
 * strings). The shared countries table is filled when the class loads and by
 * staticClinitSuperClone(), and set to null by staticSuperCleaningRoutine().
 */
package unnamed;

import calrarel.CalraRel;

/**
 * A new user's registration; countryIndex indexes countries, -1 for none chosen.
 */
public final class UserRecord {
    /**
     * Shared by every record. Between staticSuperCleaningRoutine() and the next
     * staticClinitSuperClone() it is null, so looking up a country name by countryIndex fails in
     * that window.
     */
    public static String[] countries;

    public String name;
    public String password;
    public int countryIndex;
    public String fullName;
    public String origin;
    public String contact;
    public String info;

    static {
        CalraRel.classLoaded("ch");
        countries = new String[] { "Belarus", "Kazakhstan", "Russia", "Ukraine", "Germany", "USA", "Other" };
    }

    public UserRecord(String name, String password, int countryIndex, String fullName, String origin,
            String contact, String info) {
        this.name = name;
        this.password = password;
        this.countryIndex = countryIndex;
        this.fullName = fullName;
        this.origin = origin;
        this.contact = contact;
        this.info = info;
    }

    /**
     * Refills countries with the same seven names as the static block, undoing
     * staticSuperCleaningRoutine().
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ch");
        countries = new String[] { "Belarus", "Kazakhstan", "Russia", "Ukraine", "Germany", "USA", "Other" };
    }

    public static void staticSuperCleaningRoutine() {
        countries = null;
    }
}
