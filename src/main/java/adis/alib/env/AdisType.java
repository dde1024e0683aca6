package adis.alib.env;

import java.util.Set;

/**
 * Typ ADIS serveru
 * 
 */
public enum AdisType {
    fu {
        @Override
        protected String getInstOuLet() {
            return "fu";
        }
    },
    mf,
    mi,
    ex,
    et {
        @Override
        protected String getInstOuLet() {
            return "et";
        }
    },
    mf_mis;

    /** Nazev promenne prostredi ADISTYPE */
    public static final String ADISTYPE = "ADISTYPE";

    /**
     * Cast nazvu instalacniho adresare adisusr_*
     */
    protected String getInstOuLet() {
        // Default for mf, mi, ex and mf_mis, so all four share the adisusr_mf directory; only fu
        // and et override it.
        return "mf";
    }

    /**
     * Uplna cesta k adis.instalovano
     */
    public String getAdisInstalovano() {
        return String.format("/mfu/adisusr_%s/etc/adis.instalovano", getInstOuLet());
    }

    /**
     * Uplna cesta k adis.verze
     */
    public String getAdisVerze() {
        return String.format("/mfu/adisusr_%s/etc/adis.verze", getInstOuLet());
    }

    /**
     * Hodnota promenne prostredi ADISTYPE<br/>
     * Pokud neni nastavena, tak null
     */
    public static String getAdisTypeString() {
        return System.getenv(ADISTYPE);
    }

    /**
     * AdisType podle promenne prostredi ADISTYPE<br/>
     * Pokud neni nastavena nebo neni spravna, tak null
     */
    public static AdisType vratAdisType() {
        return vratAdisType(getAdisTypeString());
    }

    /**
     * AdisType podle zadaneho stringu<br/>
     * Pokud je prazdny nebo neni spravny, tak null
     */
    public static AdisType vratAdisType(String adisTypeStringPrm) {
        // Null, empty or whitespace-only input gives null without scanning the constants.
        if (null == adisTypeStringPrm || "".equals(adisTypeStringPrm.trim())) {
            return null;
        }
        // Matching is case-insensitive only toward lower case, because every constant name is
        // lower case; "MF_MIS" matches mf_mis. Surrounding spaces are not trimmed here, so " mf"
        // gives null.
        String adisEnvString = adisTypeStringPrm.toLowerCase();
        for (AdisType ae : AdisType.values()) {
            if (ae.name().equals(adisEnvString)) {
                return ae;
            }
        }
        return null;
    }

    /**
     * Je v mnozine vycet daneho AdisType? Pro neznamy typ false
     */
    public static boolean setContains(Set<AdisType> vycetTypu, String adisTypeString) {
        // An unknown or unset type gives false, never a NullPointerException from the set lookup.
        AdisType ae = AdisType.vratAdisType(adisTypeString);
        return (null != ae && vycetTypu.contains(ae));
    }
}
