/*
 * Connection types with a derived protocol and a short rel code. changeByCPortu switches WSAO,
 * WSDO and adis to their http twins on port 80 and back on port 443, and leaves every other
 * combination unchanged.
 */
package adis.alib.env;

public enum AdisTypSpojeni {
    WSLN, // http
    WSLO, // http
    WSDN, // https
    WSDO, // https
    WSDO_http, // http
    WSAN, // https
    WSEN, // https
    WSAO, // https
    WSAO_http, // http
    dpidr,
    adis,
    adis_http
    ;
    
    public static final String WSLN_PREFIX = "/WSLN/";
    public static final String WSLO_PREFIX = "/WSLO/";
    public static final String WSDN_PREFIX = "/WSDN/";
    public static final String WSDO_PREFIX = "/WSDO/";
    public static final String WSAN_PREFIX = "/WSAN/";
    public static final String WSAO_PREFIX = "/WSAO/";
    public static final String WSEN_PREFIX = "/WSEN/";
    public static final String WSIN_PREFIX = "/WSIN/";
    public static final String ADIS_PREFIX = "/adis/";


    public String getProtokol() {
        return isHttps() ? "https" : "http";
    }

    /**
     * Only these five constants are http; all others, including dpidr and adis, count as https.
     */
    public boolean isHttps() {
        switch(this) {
            case WSLN:
            case WSLO:
            case WSDO_http:
            case WSAO_http:
            case adis_http:
                return false;
            default:
                return true;
        }
    }

    public String getRel() {
        // Takes the first four characters of the name, so WSDO_http gives "WSDO" just like WSDO,
        // and adis_http gives "adis"; dpidr is the one special case.
        return this == dpidr ? "idr" : this.name().substring(0, 4);
    }

    public static AdisTypSpojeni changeByCPortu(AdisTypSpojeni typSpojeni, int cPortu) {
        // For example, (WSDO, 80) gives WSDO_http and (WSDO_http, 443) gives WSDO. (WSLN, 443)
        // comes back as WSLN, which is still http.
        if (cPortu == 80) {
            if (typSpojeni == WSAO) {
                return WSAO_http;
            } else if (typSpojeni == WSDO) {
                return WSDO_http;
            } else if (typSpojeni == adis) {
                return adis_http;
            }
        }
        if (cPortu == 443) {
            if (typSpojeni == WSAO_http) {
                return WSAO;
            } else if (typSpojeni == WSDO_http) {
                return WSDO;
            } else if (typSpojeni == adis_http) {
                return adis;
            }
        }
        return typSpojeni;
    }
}
