/*
 * Enumerates the Tomcat server types, each with a port and an AdisType, plus root and apps
 * directory paths that the constructor builds from its lower-cased name. Lookups go by name prefix
 * (urciLokalitu), by source-subsystem name, or across to AdisApacheType through
 * getBaseHostNameSuffix. As an AdisSrcSubsystem, isFor answers whether a server serves FU or any
 * of the given components by asking each AdisWebContext whose Apache type maps back to this
 * constant.
 */
package adis.alib.env;

import java.util.EnumSet;
import java.util.Set;

/**
 * Typy serverů na jednotlivých OU.
 * 
 */
public enum AdisCatalinaType implements AdisSrcSubsystem {

    FU(8084, AdisType.fu),
    MF(8082, AdisType.mf),
    MI(8081, AdisType.mi),
    EX(8085, AdisType.ex),
    ET(8086, AdisType.et);

    private AdisCatalinaType(int tomcatPort, AdisType adisOu) {
        this.tomcatPort = tomcatPort;
        this.adisOu = adisOu;
        // Calling getCatalinaSuffix inside the constructor works because name() is already set, so
        // FU gets /mfu/adisusr_fu/wwwspr/catalina_fu and /mfu/adisusr_fu/wwwspr/apps_fu.
        this.catalinaRootDir = String.format(
                "/mfu/adisusr_%s/wwwspr/catalina_%s", getCatalinaSuffix(), getCatalinaSuffix());
        this.catalinaAppsDir = String.format(
                "/mfu/adisusr_%s/wwwspr/apps_%s", getCatalinaSuffix(), getCatalinaSuffix());
    }
    private final int tomcatPort;
    private final AdisType adisOu;
    private final String catalinaRootDir;
    private final String catalinaAppsDir;

    public int getTomcatPort() {
        return tomcatPort;
    }

    /**
     * Matches when the upper-cased input starts with a constant name, so "mf2" gives MF. Null
     * input or no match gives null.
     */
    public static final AdisCatalinaType urciLokalitu(String lokalitaStr) {
        if (null != lokalitaStr) {
            for (AdisCatalinaType lokalita : AdisCatalinaType.values()) {
                if (lokalitaStr.toUpperCase().startsWith(lokalita.name())) {
                    return lokalita;
                }
            }
        }
        return null;
    }

    public static final EnumSet<AdisCatalinaType> allWithoutEx() {
        // ET is left out as well, not only EX.
        return EnumSet.of(MI, MF, FU);
    }    
    
    /**
     * To, co se připojuje z jména jako suffix v např. hostName apačího.
     * 
     * @return 
     */
    public String getCatalinaSuffix() {
        return name().toLowerCase();
    }
    
    /**
     * Vrátí to co tohle jméno serveru reprezentuje jako host name.
     * 
     * @return 
     */
    public AdisApacheType getBaseHostNameSuffix() {
        // Returns the first Apache type that points here. For MI that is mi, which is declared
        // before inter. The throw covers a constant that no Apache type references.
        for (AdisApacheType sfx : AdisApacheType.values()) {
            if (sfx.getCatalina() == this) {
                return sfx;
            }
        }
        throw new IllegalStateException();
    }

    public String getCatalinaRootDir() {
        return catalinaRootDir;
    }

    public String getCatalinaAppsDir() {
        return catalinaAppsDir;
    }
    
    
    public String getCatalinaServerXmlFileName() {
        return String.format("%s/conf/server.xml", getCatalinaRootDir());
    }

    public AdisType getAdisOuType() {
        return this.adisOu;
    }

    @Override
    public boolean isForAdisType(AdisType adisType) {
        return adisType == this.adisOu;
    }
    
    public AdisType getAdisType() {
    	return adisOu;
    }

    @Override
    public int getPoradi() {
        // Offsets the ordinal, giving FU 2000, MF 2001, MI 2002, EX 2003 and ET 2004, so
        // reordering the constants changes these numbers.
        return (2000 + this.ordinal());
    }

    @Override
    public boolean isEnabledByEnvProperties() {
        return false;
    }

    @Override
    public boolean isFor(Boolean fu, Set<AdisKomp> adisKomps, StringBuilder duvod) {
        // Boolean.TRUE.equals treats a null fu flag as false instead of failing on unboxing.
        if (AdisType.fu == adisOu  && Boolean.TRUE.equals(fu)) {
            return true;
        } else if ( null==adisKomps ) {
            return false;
        } else {
            // Scans all web contexts and keeps only those whose Apache type maps to this Tomcat.
            // The first one that claims the components ends the search.
            for (AdisWebContext awc : AdisWebContext.values()) {
                if ( this == awc.getCatalinaHostNameSuffix().getCatalina() ) {
                    if (awc.isFor(fu, adisKomps, duvod)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @Override
    public String getSrcSubsystemName() {
        // Produces names such as "tomcat-fu" from the AdisType name.
        return "tomcat-"+this.adisOu.name().toLowerCase();
    }

    /**
     * Podle jména zdrojového subsystému najdi enum této třídy.
     * 
     * @param srcSubsystemName jméno zdrojového subsystému
     * @return null pokud s parametrem nelze najít
     */
    public static AdisCatalinaType getBySrcSubsystemName(String srcSubsystemName) {
        if (null != srcSubsystemName) {
            for (AdisCatalinaType app : AdisCatalinaType.values()) {
                // Case-sensitive exact comparison, so "Tomcat-FU" finds nothing and returns null.
                if (srcSubsystemName.equals(app.getSrcSubsystemName())) {
                    return app;
                }
            }
        }
        return null;
    }
}
