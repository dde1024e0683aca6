package cz.sytebex.ixsa;

import adis.www.epodpisfs.interfc.KonfiguracePKCS11Knihovny;

import cz.sytebex.ixsa.interfc.IxsaClientSCInterface;

import org.apache.commons.logging.Log;

/**
 * Nastaveni aplikace
 */
public interface IxsaAppPropertiesInterface {

    /**
     * Nastavi klienta, od ktereho se ziskava konfigurace PKCS knihoven.
     * @param clientSC klient, muze byt null
     */
    void setClientSC(IxsaClientSCInterface clientSC) ;

    /**
     * Vypise zakladni informace pro debug
     * @param log vypisuj do
     */
    void info(Log log);

    /**
     * Zda se maji pouzit systemove vlastnosti
     */
    boolean  isUseSystemProperties();

    /**
     * Zda mame explicitne nastaveny proxy server
     */
    boolean  isUseProxy();

    /**
     * Port proxy serveru, null pokud neni nastaven
     */
    Integer getProxyPort();

    /**
     * Host proxy serveru
     */
    String getProxyHost();

    /**
     * Nastavi pouziti proxy serveru
     * @param useProxy
     */
    void  setUseProxy(boolean useProxy);

    /**
     * Nastavi port proxy serveru
     * @param proxyPort null ma vyznam vymazat nastaveni
     */
    void setProxyPort(Integer proxyPort);

    /**
     * Nastavi host proxy serveru
     * @param proxyHost null ma vyznam vymazat nastaveni
     */
    void setProxyHost(String proxyHost);

    /**
     * Vrátí nastavení knihovny a parametrů inicializace podle ATR
     * @param atr Answer To Reset
     */
    KonfiguracePKCS11Knihovny getLibByAtr(String atr);

    /**
     * Nastavi knihovnu a parametry inicializace podle ATR
     * @param atr Answer To Reset
     * @param libraryPath
     */
    void setLibByAtr(String atr, KonfiguracePKCS11Knihovny libraryPath);

    /**
     * Naposledy vybraný klíč
     * @param criteriaId
     */
    String getLastKeyInfo(String criteriaId);

    /**
     * Nastaví hodnotu pro naposledy vybraný klíč
     * @param criteriaId
     * @param keyInfo
     */
    void setLastKeyInfo(String criteriaId, String keyInfo);

    /**
     * Implicitní UI
     */
    String getDefaultUI();

    /**
     * Verze IXS API  pro testovací aplikaci
     */
    Integer getDevelApiVersion();

    /**
     * Zpozdeni pro testovaci aplikaci
     */
    Integer getDevelDelay();

    /**
     * Zda je zapnuta podpora ctecek a karet.
     */
    boolean isDevelEnableSmartCards();

    /**
     * V prohliza klicu zobrazoval i klice, ktere nemohou byt pouzity
     */
    boolean isDevelShowAllKeys();

    /**
     * Returns true only when the settings were loaded from a readable file.
     */
    boolean  read();

    /**
     * Returns true only when the settings were stored; false when there is no file or writing
     * failed.
     */
    boolean  write();

    /**
     * Remembers the configuration used last, for the running session only.
     */
    void setPkcs11ConfigLastUsed(KonfiguracePKCS11Knihovny pkcs11config);


    KonfiguracePKCS11Knihovny getPkcs11ConfigLastUsed();
}
