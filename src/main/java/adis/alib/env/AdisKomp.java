/*
 * Registry of system components. Each has a primary component number, up to two optional
 * alternative numbers, a short code, an optional AdisApacheType for hosting and an optional
 * AdisWebResource. Static lookups map a number, web resource or string name back to a constant.
 * The EPx sets group the four numbered variants of each instance family for enums such as
 * AdisMILokalita, AdisOthService and AdisSBApp. Constructors take -1 for an absent number and
 * store it as null, and a null short code falls back to the constant name.
 */
package adis.alib.env;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum AdisKomp {

    /**
     * KOMUNIKACE, INTER and EXTER fill the second number (cKompOnDbl) and the WWWi constants fill
     * the third (cKompShortName); -1 marks the unused slot.
     */
    KOMUNIKACE(501, 540, -1, "KOM", AdisApacheType.mf, AdisWebResource.kom_db),
    REGISTRY(502, "REG", null, AdisWebResource.reg_db),
    AGREGACE(503, "AGR", null, AdisWebResource.agr_db),
    INTRANET(504, "IRA", null, AdisWebResource.intra_db),
    DBi_EP1(506, "EP1DB", null, AdisWebResource.mi_db),
    CLO(509, null, null, AdisWebResource.clo_db),
    DBi_EP2(518, "EP2DB", null, AdisWebResource.mi_db),
    INTER(519, 541, -1, "IER", AdisApacheType.inter, AdisWebResource.inter_db),
    EXTER(520, 542, -1, "EXT", AdisApacheType.exter, AdisWebResource.ex_db),
    DBi_EP3(521, "EP3DB", null, AdisWebResource.mi_db),
    DBi_EP4(522, "EP4DB", null, AdisWebResource.mi_db),    
    KHD(530, null, null, AdisWebResource.khd_db),
    EET(531, null, null, AdisWebResource.eet_db),
    WWWi_EP1(532, -1, 543, "EP1WW", AdisApacheType.mi, null),
    WWWi_EP2(533, -1, 544, "EP2WW", AdisApacheType.mi, null),
    WWWi_EP3(534, -1, 545, "EP3WW", AdisApacheType.mi, null),
    WWWi_EP4(535, -1, 546, "EP4WW", AdisApacheType.mi, null),
    EETDB_ET1(536, null, null, AdisWebResource.et_db),
    EETDB_ET2(537, null, null, AdisWebResource.et_db),
    EETAP_ET1(538, null, null, null),
    EETAP_ET2(539, null, null, null),
    DPIDR(547, null, null, null),
    SQLi_EP1(-1, "EP1AP", null, null),
    SQLi_EP2(-1, "EP2AP", null, null),
    SQLi_EP3(-1, "EP3AP", null, null),
    SQLi_EP4(-1, "EP4AP", null, null),
    PMD(999, null, null, null);

    /**
     * These are unmodifiable views, so calling add or remove on them throws
     * UnsupportedOperationException.
     */
    public static final Set<AdisKomp> DBi_EPx = Collections.unmodifiableSet(EnumSet.of(DBi_EP1, DBi_EP2, DBi_EP3, DBi_EP4));
    public static final Set<AdisKomp> SQLi_EPx = Collections.unmodifiableSet(EnumSet.of(SQLi_EP1, SQLi_EP2, SQLi_EP3, SQLi_EP4));
    public static final Set<AdisKomp> DBi_SQLi_EPx = Collections.unmodifiableSet(EnumSet.of(DBi_EP1, DBi_EP2, DBi_EP3, DBi_EP4, SQLi_EP1, SQLi_EP2, SQLi_EP3, SQLi_EP4));
    public static final Set<AdisKomp> WWWi_EPx = Collections.unmodifiableSet(EnumSet.of(WWWi_EP1, WWWi_EP2, WWWi_EP3, WWWi_EP4));
    private final int cKomp;
    private final Integer cKompOnDbl, cKompShortName;
    private final String kompZkratka;
    private final AdisApacheType hostingApacheType;
    private final AdisWebResource adisWebResource;

    AdisKomp(int cKomp, String kompZkratka, AdisApacheType hostingApacheType, AdisWebResource adisWebResource) {
        // The four-argument form leaves both alternative numbers absent by passing -1 for each.
        this(cKomp, -1, -1, kompZkratka, hostingApacheType, adisWebResource);
    }

    AdisKomp(int cKomp, int cKompOnDbl, int cKompShortName, String kompZkratka, AdisApacheType hostingApacheType, AdisWebResource adisWebResource) {
        this.cKomp = cKomp;
        // Only the alternatives are converted to null, so getters return null rather than a
        // sentinel. For example, WWWi_EP1 ends up with cKompOnDbl null and cKompShortName 543,
        // while cKomp keeps -1 as given.
        this.cKompOnDbl = (-1 == cKompOnDbl) ? null : cKompOnDbl;
        this.cKompShortName = (-1 == cKompShortName) ? null : cKompShortName;
        // For example, CLO gets "CLO" and DPIDR gets "DPIDR".
        this.kompZkratka = (null == kompZkratka) ? name().toUpperCase() : kompZkratka;
        this.hostingApacheType = hostingApacheType;
        this.adisWebResource = adisWebResource;
    }

    public AdisWebResource getAdisWebResource() {
        return adisWebResource;
    }

    public AdisDbType getAdisDbType() {
        // Components with no web resource, such as the WWWi, SQLi and EETAP constants, return null
        // here.
        return (null == adisWebResource) ? null : adisWebResource.getAdisDbType();
    }

    public int getCKomp() {
        return cKomp;
    }

    /**
     * Matches the primary number or either alternative number, so 541 finds INTER.
     */
    public static AdisKomp getByCKomp(Integer cisloKomp) {
        return getByCKomp(cisloKomp, true);
    }

    /**
     * Matches only the primary number, so 541 returns null.
     */
    public static AdisKomp getByCKompJenHlavni(Integer cisloKomp) {
        return getByCKomp(cisloKomp, false);
    }

    /**
     * Scans constants in declaration order and returns the first hit; a null input returns null. A
     * lookup of -1 returns SQLi_EP1, because the SQLi constants keep -1 as their primary number.
     */
    private static AdisKomp getByCKomp(Integer cisloKomp, boolean dleVsechCisel) {
        if (null == cisloKomp) {
            return null;
        }
        for (AdisKomp adisKomp : values()) {
            if (adisKomp.getCKomp() == cisloKomp) {
                return adisKomp;
            }
            if (dleVsechCisel && ((null != adisKomp.getCKompOnDbl()) && adisKomp.getCKompOnDbl().intValue() == cisloKomp.intValue())) {
                return adisKomp;
            }
            if (dleVsechCisel && ((null != adisKomp.getCKompShortName()) && adisKomp.getCKompShortName().intValue() == cisloKomp.intValue())) {
                return adisKomp;
            }
        }
        return null;
    }

    /**
     * Returns a constant only if it is the one constant using this resource. For example, kom_db
     * gives KOMUNIKACE, but mi_db is shared by the four DBi constants and gives null. A null
     * argument matches every constant without a resource, so it also gives null.
     */
    public static AdisKomp getByAdisWebResource(AdisWebResource wr) {
        AdisKomp res = null;
        for (AdisKomp ak : values()) {
            if (ak.getAdisWebResource() == wr) {
                if (null != res && !res.equals(ak)) {
                    return null;
                }
                res = ak;
            }
        }
        return res;
    }

    /**
     * A family name maps to its first instance, for example "DBi" gives DBi_EP1; any other string
     * must be an exact constant name. A null argument makes the string switch throw
     * NullPointerException.
     */
    public static AdisKomp getFromString(String kompName) {
        switch (kompName) {
            case "WWWi":
                return WWWi_EP1;
            case "SQLi":
                return SQLi_EP1;
            case "DBi":
                return DBi_EP1;
            case "EETAP":
                return EETAP_ET1;
            case "EETDB":
                return EETDB_ET1;
            default:
                try {
                    // For an unknown name, valueOf throws IllegalArgumentException, which is
                    // swallowed so that the method returns null.
                    return AdisKomp.valueOf(kompName);
                } catch (IllegalArgumentException iae) {
                }
                return null;
        }
    }
    
    public String getDisplayName() {
        // For example, DBi_EP2 is shown as DBi-EP2.
        return name().replace("_", "-");
    }

    /**
     * Gives the same result as getByAdisWebResource, reading the field directly: the single
     * matching constant, otherwise null.
     */
    static AdisKomp getForAdisWebResource(AdisWebResource adisWebResource) {
        AdisKomp res = null;
        for (AdisKomp val : values()) {
            if (adisWebResource == val.adisWebResource) {
                if (null == res) {
                    res = val;
                } else if (res != val) {
                    return null;
                }
            }
        }
        return res;
    }

    public String getKompZkratka() {
        return kompZkratka;
    }

    public AdisApacheType getHostingApacheType() {
        return hostingApacheType;
    }

    /**
     * @return číslo PO nebo null, pokud neexistuje
     */
    public Integer getCKompOnDbl() {
        return cKompOnDbl;
    }

    public Integer getCKompShortName() {
        return cKompShortName;
    }
}
