/*
 * Additional services with a fixed port and a set of components they run on, exposed through
 * AdisSrcSubsystem. isFor reports whether any requested component is in the service's set and
 * lists the matching components in duvod. isForAdisType accepts only AdisType.mi. Ordering values
 * start at 3000.
 */
package adis.alib.env;

import java.util.Set;

/**
 * Ostatni sluzby
 */
public enum AdisOthService implements AdisSrcSubsystem {
    /**
     * These constants go through the constructor that takes an AdisType, passing null, and that
     * value is not stored.
     */
    zookeeper(null, 2181, AdisKomp.DBi_SQLi_EPx),
    kafka(null, 9092, AdisKomp.DBi_SQLi_EPx),
    carbon(null, 2003, AdisKomp.DBi_EPx),
    graphite(null, 8197, AdisKomp.DBi_EPx);

    private final int port;
    private final Set<AdisKomp> proAdisKomp;

    private AdisOthService(AdisType adisType, int port, Set<AdisKomp> proAdisKomp) {
        this.port = port;
        this.proAdisKomp = proAdisKomp;
    }

    private AdisOthService(int port, Set<AdisKomp> proAdisKomp) {
        this.port = port;
        this.proAdisKomp = proAdisKomp;
    }

    public int getPort() {
        return port;
    }

    public Set<AdisKomp> getProAdisKomp() {
        return proAdisKomp;
    }

    @Override
    public String getSrcSubsystemName() {
        return name();
    }

    @Override
    public boolean isFor(Boolean fu, Set<AdisKomp> adisKomps, StringBuilder duvod) {
        // Null sets give false and leave duvod untouched; the fu flag plays no part here.
        if (null == proAdisKomp || null == adisKomps) {
            return false;
        }
        boolean result = false;
        // Each match is appended after any existing content, with a comma between entries. For
        // example, kafka with DBi_EP1 and SQLi_EP2 and an empty duvod gives true and
        // "DBi_EP1,SQLi_EP2".
        for (AdisKomp adisKomp : adisKomps) {
            if (proAdisKomp.contains(adisKomp)) {
                // aby se tam nezacinalo carkou
                if (null != duvod) {
                    if (duvod.length() > 0) {
                        duvod.append(",");
                    }
                    duvod.append(adisKomp);
                }
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean isForAdisType(AdisType adisType) {
        return  AdisType.mi == adisType;
    }

    @Override
    public int getPoradi() {
        // This gives zookeeper 3000 through graphite 3003, placed after AdisSBApp (1000+) and
        // AdisSrcApache (1900).
        return 3000 + ordinal();
    }

    @Override
    public boolean isEnabledByEnvProperties() {
        return true;
    } 
    
    /**
     * Matches the exact constant name; null or an unknown name gives null.
     */
    public static AdisOthService getBySrcSubsystemName(String subsystemName) {
        if (null == subsystemName) {
            return null;
        }
        for (AdisOthService app : values()) {
            if (subsystemName.equals(app.getSrcSubsystemName())) {
                return app;
            }
        }
        return null;
    }
}
