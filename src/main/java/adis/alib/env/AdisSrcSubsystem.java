/*
 * Common contract for deployable subsystems: a placement test that takes an optional reason
 * buffer, a name, an enable flag, an ordering value and an AdisType test.
 */
package adis.alib.env;

import java.util.Set;

public interface AdisSrcSubsystem {
    public boolean isFor(Boolean fu, Set<AdisKomp> adisKomps, final StringBuilder duvod);

    public String getSrcSubsystemName();

    public boolean isEnabledByEnvProperties();

    public int getPoradi();

    /**
     * @return true pokud je na ADIS/[fu|mi|mf|gw|...]
     */
    public boolean isForAdisType(AdisType adisType);
    
}
