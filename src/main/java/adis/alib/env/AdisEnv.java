package adis.alib.env;

import java.util.Set;

/**
 * Seznam vývojových prostředí ale rovněž nastavení adisu.
 * 
 */
public enum AdisEnv {

    ostre, vyvojove, testovaci, integracni, zkusebni, referencni, overovaci, mixovaci,
    /**
     * Jiné než uvedené
     */
    __nezname__,
    /**
     * Nebyla uvedena
     */
    __neurceno__;
    /**
     * System property "env.ADISENV" is checked first, the environment variable ADISENV only when
     * the property is absent.
     */
    private static final String ADISENVse = "ADISENV";
    public static final String ADISENV = "env."+ADISENVse;

    public static String getAdisEnvString() {
        String adisEnvStr = System.getProperty(ADISENV);
        if (null == adisEnvStr) {
            adisEnvStr = System.getenv(ADISENVse);
        }
        return adisEnvStr;
    }
    
    public static AdisEnv vratAdisEnv() {
        return vratAdisEnv(getAdisEnvString());
    }

    /**
     * Vrátí vždy nějaký stav prostředí.
     * 
     * @return __neurceno__ pokud nebylo zadáno nic, __nezname__ pokud bylo zadáno cokoliv jiného než z AdisEnv
     */
    public static AdisEnv vratAdisEnv(String adisEnvStringPrm) {
        // Null, empty and whitespace-only input all mean "not given".
        if ((null == adisEnvStringPrm) || "".equals(adisEnvStringPrm.trim())) {
            return __neurceno__;
        } else {
            // Matching is case-insensitive on input, but surrounding whitespace is not trimmed
            // here, so " ostre" gives __nezname__.
            final String adisEnvString = adisEnvStringPrm.toLowerCase();

            for (AdisEnv ae : AdisEnv.values()) {
                if (ae.name().equals(adisEnvString)) {
                    return ae;
                }
            }
            return __nezname__;
        }
    }

    /**
     * Je uvedený adisEnvString v daném výčtu prostředí?
     * 
     * @param vycetProstredi
     * @param adisEnvString
     * @return 
     */
    public static boolean setContains(Set<AdisEnv> vycetProstredi, String adisEnvString) {
        AdisEnv ae = vratAdisEnv(adisEnvString);
        // vratAdisEnv never returns null, so the null check never fails; unknown input tests
        // membership of __nezname__ or __neurceno__.
        return (null!=ae)&&(vycetProstredi.contains(ae));
    }
    
}
