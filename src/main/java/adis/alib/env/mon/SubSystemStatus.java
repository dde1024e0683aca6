/*
 * Service states, each carrying a three-letter short code and a Czech description used for
 * display.
 */
package adis.alib.env.mon;

public enum SubSystemStatus {
    active("ACT", "aktivni"),
    active_pu("PAC","aktivni, ale ne vsechy testy odpovidaji UP"),
    active_nu("NAC","aktivni, ale zadny test neodpovida UP"),
    inoperative("INO","zastavena (nebezi)"),
    disabled("DIS","konfiguraci vypnuta"),
    other("OTH","ostatni dle nazvu stavu");

    public final String shortStatus;
    public final String popis;

    SubSystemStatus(String shortStatus, String popis) {
        this.shortStatus = shortStatus;
        this.popis = popis;
    }

    /**
     * True only for active and disabled; the partial, inoperative and other states, and null, all
     * return false.
     */
    public static boolean isStdStatus(SubSystemStatus status) {
        return active==status || disabled==status;
    }
}
