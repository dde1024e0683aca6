/*
 * Keeps application settings in a Properties map backed by an optional file path. The constructor
 * loads the file at once, getters read the in-memory map and setters change only the map, so
 * nothing reaches disk until write() is called. Booleans are read as "1" or "0", integers as
 * decimal text, and setting null removes a key instead of storing it. PKCS#11 library settings per
 * card ATR are asked from an optional client first, with keys in the file as the fallback. The
 * last used PKCS#11 configuration lives in a field and is not part of the map.
 */
package cz.sytebex.ixsa;

import adis.www.epodpisfs.interfc.KonfiguracePKCS11Knihovny;

import cz.sytebex.ixsa.dss.card.IxsaStcpSmartCard;
import cz.sytebex.ixsa.interfc.IxsaClientSCInterface;
import cz.sytebex.ixsa.os.OSTypeConfig;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Nastaveni aplikace ulozene v properties souboru.
 */
public class IxsaAppPropertiesFile implements IxsaAppPropertiesInterface {

    private static final ResourceBundle msg = ResourceBundle.getBundle(IxsaAppPropertiesFile.class.getName());
    /** Jestli má být použit proxy server  */
    public static final String PN_PROXY_USE = "proxy.use";
    /** Jméno proxy serveru */
    public static final String PN_PROXY_HOST = "proxy.host";
    /** Číslo portu proxy serveru */
    public static final String PN_PROXY_PORT = "proxy.port";
    /** Prefix klice s umistenim knihovny PKCS podle ATR */
    public static final String PN_LIB_BY_ATR_PREFIX = "lib.atr.";
    /** Prefix klice s parametry inicializace PKCS podle ATR */
    public static final String PN_PRM_BY_ATR_PREFIX = "prm.atr.";
    /** Prefix klice, pod kterym se ukladaji parametry inicializace PKCS podle ATR */
    public static final String X_PN_PRM_BY_ATR_PREFIX = "X.prm.atr.";
    /** Prefix klice s naposledy vybranym klicem podle kriterii */
    public static final String PN_KEY_BY_CRI_PREFIX = "key.cri.";
    /** Verze IXS API  pro testovací aplikaci */
    public static final String PN_DEV_API_VERSION = "dev.API_VERSION";
    /** Zpozdeni pro testovaci aplikaci */
    public static final String PN_DEV_DELAY = "dev.DELAY";
    /** V prohliza klicu zobrazoval i klice, ktere nemohou byt pouzity */
    public static final String PN_DEV_SHOW_ALL_KEYS = "dev.PN_DEV_SHOW_ALL_KEYS";
    /** Zda je zapnuta podpora ctecek a karet. */
    public static final String PN_DEV_ENABLE_SMART_CARDS = "dev.PN_DEV_ENABLE_SMART_CARDS";
    /** V testovací aplikace implicitní zobrazené rozhraní */
    public static final String PN_DEF_UI = "default.UI";


    /**
     * May be null when no home directory was found; read and write then both return false and
     * settings live only in memory.
     */
    private final Path propertiesFile;
    /**
     * Optional source of PKCS#11 configurations for getLibByAtr; it stays null until setClientSC
     * is called.
     */
    private IxsaClientSCInterface clientSC;
    /** Property soubor */
    private final Properties props;

    // Naposledy pouzita konfigurace PKCS11 knihovny
    private KonfiguracePKCS11Knihovny pkcs11configLastUsed;

    IxsaAppPropertiesFile(Path propertiesFile) {
        this.propertiesFile = propertiesFile;
        props = new Properties();
        this.clientSC = null;
        // Loading in the constructor lets getters see the file's values immediately. A missing or
        // unreadable file leaves the map empty without an error.
        read();
    }

    @Override
    public void setClientSC(IxsaClientSCInterface clientSC) {
        this.clientSC = clientSC;
    }


    @Override
    public boolean write() {
        if (null != propertiesFile) {
            try {
                try (FileOutputStream fos = new FileOutputStream(propertiesFile.toFile())) {
                    // Overwrites the whole file with the current map. Any IOException, including
                    // one from opening the stream, yields false.
                    props.store(fos, null);
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean read() {
        if (null != propertiesFile && Files.isReadable(propertiesFile)) {
            try {
                // Clearing first makes the map mirror the file, so keys deleted from the file do
                // not survive a reload, and unsaved in-memory changes are discarded.
                props.clear();
                try (FileInputStream fis = new FileInputStream(propertiesFile.toFile())) {
                    props.load(fis);
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Vypise info do zadaneho logu
     * @param log kam se vypise
     */
    @Override
    public void info(Log log) {
        // Logs the path and whether it is a regular file and readable, reporting false for both
        // when the path is null. Proxy host and port are logged only when proxy use is on.
        log.info(String.format(msg.getString("log.info.propFile"), propertiesFile, null != propertiesFile && Files.isRegularFile(propertiesFile), null != propertiesFile && Files.isReadable(propertiesFile)));
        if (isUseProxy()) {
            logProp(log, PN_PROXY_HOST, getProxyHost());
            logProp(log, PN_PROXY_PORT, getProxyPort());
        }
    }

    private void logProp(Log log, String propName, Object propVal) {
        // Angle brackets make empty or padded values visible, e.g. " - proxy.port: >8080<", and a
        // null value prints as null.
        log.info(String.format(" - %s: >%s<", propName, propVal));
    }

    @Override
    public boolean isUseSystemProperties() {
        // Fixed to true; no key in the file affects it.
        return true;
    }

    @Override
    public boolean isUseProxy() {
        return isPropertyBooleanDef(PN_PROXY_USE, false);
    }

    @Override
    public String getProxyHost() {
        return props.getProperty(PN_PROXY_HOST);
    }

    @Override
    public Integer getProxyPort() {
        return getPropertyIntDef(PN_PROXY_PORT, null);
    }

    @Override
    public void setUseProxy(boolean  useProxy) {
        // Turning the proxy off removes the key instead of writing "0", so the default of false
        // applies when it is next read.
        setOrNullRemoveProperty(PN_PROXY_USE, useProxy ? "1" : null);
    }

    @Override
    public void setProxyHost(String proxyHost) {
        setOrNullRemoveProperty(PN_PROXY_HOST, proxyHost);
    }

    @Override
    public void setProxyPort(Integer proxyPort) {
        setOrNullRemoveProperty(PN_PROXY_PORT, proxyPort);
    }

    private void setOrNullRemoveProperty(String propertyName, Object newValue) {
        // null removes the key so getters fall back to their defaults. Other values go through
        // String.valueOf, e.g. Integer 8080 becomes "8080".
        if (null == newValue) {
            props.remove(propertyName);
        } else {
            props.setProperty(propertyName, String.valueOf(newValue));
        }
    }

    private Integer getPropertyIntDef(String propName, Integer def) {
        // A missing key passes null to Integer.valueOf, which throws NumberFormatException. That
        // case, and text such as "80a" or " 80", returns def.
        try {
            String strVal = props.getProperty(propName);
            return Integer.valueOf(strVal);
        } catch (Throwable e) {
            // chybejici nebo neplatna hodnota
        }
        return def;
    }

    private boolean isPropertyBooleanDef(String propName, boolean def) {
        String strVal = props.getProperty(propName);
        // Only the exact strings "1" and "0" are recognized; anything else, such as "true" or a
        // missing key, yields def.
        if ("1".equals(strVal)) {
            return true;
        }
        if ("0".equals(strVal)) {
            return false;
        }
        return def;
    }

    /**
     * Vrátí nastavení knihovny a parametrů inicializace podle ATR
     */
    @Override
    public KonfiguracePKCS11Knihovny getLibByAtr(String atr) {
        // resNalezeno keeps the client's answer when it reports a match, even if that answer fails
        // the validity check. It can then be returned last or lend its card type and note to the
        // file-based result.
        KonfiguracePKCS11Knihovny resNalezeno = null;
        if (null != clientSC) {
            KonfiguracePKCS11Knihovny res;
            try {
                // A client failure is logged as a warning and treated as no answer, so the file
                // fallback is still tried.
                res = clientSC.getPkcsKonfigurace(OSTypeConfig.getOperatingSystemType(), atr);
                if (null != res && res.isNalezeno()) {
                    resNalezeno = res;
                }
            } catch (Exception e) {
                LogFactory.getLog(IxsaAppPropertiesFile.class).warn("Selhalo stažení konfigurace", e);
                res = null;
            }
            // A client result that passes isKonfiguracePKCSKnihovenOk takes precedence over the
            // file.
            if (IxsaStcpSmartCard.isKonfiguracePKCSKnihovenOk(res)) {
                return res;
            }
        }
        // nelze ziskat od klienta, zkusime ze souboru
        String umisteniKnihovny = props.getProperty(PN_LIB_BY_ATR_PREFIX + atr);
        if (null != umisteniKnihovny) {
            KonfiguracePKCS11Knihovny res = new KonfiguracePKCS11Knihovny();
            res.setAtr(atr);
            res.setLokaceKnihovny(umisteniKnihovny);
            res.setInitParametr(props.getProperty(PN_PRM_BY_ATR_PREFIX + atr));
            if (IxsaStcpSmartCard.isKonfiguracePKCSKnihovenOk(res)) {
                // Card type and note come from the client's matched result, since the file stores
                // neither.
                if (null != resNalezeno) {
                    res.setCardType(resNalezeno.getCardType());
                    res.setPoznamka(resNalezeno.getPoznamka());
                }
                return res;
            }
        }
        // Reached when neither source gave a valid configuration; returns the client's matched but
        // unvalidated result, or null.
        return resNalezeno;
    }

    @Override
    public void setLibByAtr(String atr, KonfiguracePKCS11Knihovny libratyPath) {
        // Writes the location under lib.atr. and the init parameter under X.prm.atr.; a null
        // configuration removes both keys. Nothing is saved until write().
        setOrNullRemoveProperty(PN_LIB_BY_ATR_PREFIX + atr, null != libratyPath ? libratyPath.getLokaceKnihovny() : null);
        setOrNullRemoveProperty(X_PN_PRM_BY_ATR_PREFIX + atr, null != libratyPath ? libratyPath.getInitParametr() : null);
    }

    @Override
    public String getLastKeyInfo(String criteriaId) {
        return props.getProperty(PN_KEY_BY_CRI_PREFIX + criteriaId);
    }

    @Override
    public void setLastKeyInfo(String criteriaId, String keyInfo) {
        setOrNullRemoveProperty(PN_KEY_BY_CRI_PREFIX + criteriaId, keyInfo);
    }

    @Override
    public String getDefaultUI() {
        return props.getProperty(PN_DEF_UI);
    }

    @Override
    public Integer getDevelApiVersion() {
        return getPropertyIntDef(PN_DEV_API_VERSION, null);
    }

    @Override
    public Integer getDevelDelay() {
        return getPropertyIntDef(PN_DEV_DELAY, null);
    }

    @Override
    public boolean isDevelEnableSmartCards() {
        // Smart-card support defaults to on when the key is missing; only "0" turns it off.
        return isPropertyBooleanDef(PN_DEV_ENABLE_SMART_CARDS, true);
    }

    @Override
    public boolean isDevelShowAllKeys() {
        return isPropertyBooleanDef(PN_DEV_SHOW_ALL_KEYS, false);
    }

    @Override
    public void setPkcs11ConfigLastUsed(KonfiguracePKCS11Knihovny pkcs11config) {
        // Held in memory only and never put into the properties map, so write() does not save it.
        this.pkcs11configLastUsed = pkcs11config;
    }

    @Override
    public KonfiguracePKCS11Knihovny getPkcs11ConfigLastUsed() {
        return pkcs11configLastUsed;
    }

}
