package cz.sytebex.ixsa.interfc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stav presentační logiky.
 */
public enum IxsaUiStatus {

    /**
     * Inicializace.
     */
    intialization,

    /**
     * Kontrola uvítání.
     */
    welcomeCheck,

    /**
     * Stažení požadavku.
     */
    requestDownload,

    /**
     * Zjišťování zdrojů klíčů.
     */
    enumerateProviders,

    /**
     * Zjišťování klíčů.
     */
    enumerateKeys,

    /**
     * Podpis.
     */
    sign,

    /**
     * Odeslání odpovědi.
     */
    responseUpload,

    /**
     * Hotovo.
     */
    done;

    /**
     * Lokalizace
     */
    private static final ResourceBundle msg = ResourceBundle.getBundle(IxsaUiStatus.class.getName());

    /**
     * @return lokalizovaný popis stavu, jinak jméno stavu.
     */
    public String getMsg() {

        // An untranslated state shows its constant name instead of failing.
        try {
            return msg.getString(name());
        } catch (final MissingResourceException e) {
            return name();
        }
    }
}
