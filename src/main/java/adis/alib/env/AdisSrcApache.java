/*
 * A single subsystem named "apache" whose applicable AdisTypes are fixed at construction from the
 * offices and components passed in. The constructor collects AdisApacheType values: fu if any
 * office is given, plus each component's hosting type. isForAdisType then checks the requested
 * type against each collected type's catalina AdisType. The ordering value 1900 falls between
 * AdisSBApp and AdisOthService.
 */
package adis.alib.env;

import java.util.EnumSet;
import java.util.Set;

public class AdisSrcApache implements AdisSrcSubsystem {
    public static final String apache = "apache";

    /**
     * Filled only by the constructor; the EnumSet holds each type once, however many components
     * share it.
     */
    private final EnumSet<AdisApacheType> adisApacheTypes = EnumSet.noneOf(AdisApacheType.class);

    public AdisSrcApache(Set<AdisEnvServerFu> adisFus, Set<AdisKomp> adisKomps) {
        if ((null != adisFus) && !adisFus.isEmpty()) {
            adisApacheTypes.add(AdisApacheType.fu);
        }
        if (null != adisKomps) {
            adisKomps.stream().filter((ak) -> (null != ak.getHostingApacheType())).forEach((ak) -> {
                adisApacheTypes.add(ak.getHostingApacheType());
            });
        }
    }
    @Override
    public boolean isFor(Boolean fu, Set<AdisKomp> adisKomps, StringBuilder duvod) {
        // A fu value of TRUE alone is enough, whatever components are given, and duvod is never
        // written.
        if (Boolean.TRUE.equals(fu)) {
            return true;
        }
        if (null != adisKomps) {
            for (AdisKomp adisKomp : adisKomps) {
                if (null != adisKomp.getHostingApacheType()) {
                    return true;
                }
            }
        }
        return false;
    }
    @Override
    public String getSrcSubsystemName() {
        return apache;
    }

    @Override
    public boolean isEnabledByEnvProperties() {
        return true;
    }

    @Override
    public int getPoradi() {
        return 1900;
    }

    @Override
    public boolean isForAdisType(AdisType adisType) {
        // With no offices and no hosting components the set is empty, so every type gives false.
        for (AdisApacheType adisApacheType : adisApacheTypes) {
           if (adisType == adisApacheType.getCatalina().getAdisType()) {
               return true;
           }
        }
        return false;
    }
}
