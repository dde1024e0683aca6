package cz.sytebex.ixsa.dss.card;

import java.security.Provider;
import java.security.Security;

/**
 * Vytváří provider SunPKCS11 nakonfigurovaný zadanou konfigurací.
 */
public class Pkcs11ProviderFactory {

    /**
     * @param config obsah konfigurace SunPKCS11 (name, library, slotListIndex, ...)
     * @return nakonfigurovaný provider
     */
    public Provider getProvider(String config) {
        // SunPKCS11 bere konfiguraci primo (ne jako jmeno souboru), pokud zacina "--"
        return Security.getProvider("SunPKCS11").configure("--" + config);
    }
}
