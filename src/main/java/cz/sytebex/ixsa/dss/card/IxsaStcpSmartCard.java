/*
 * Represents one card reader as a signing-token provider. refresh reads the card's ATR and looks
 * up or creates a PKCS#11 library configuration for it. It rebuilds the display name, caption and
 * detail lines only when the ATR changed or no name exists yet. getSignatureTokenConnection
 * refreshes, asks the user for a library file when a card is present but no usable library is
 * known, then opens a PKCS#11 token with a PIN prompt. After keys are read, the configuration is
 * saved for that ATR and as the last used one.
 */
package cz.sytebex.ixsa.dss.card;

import adis.www.epodpisfs.interfc.KonfiguracePKCS11Knihovny;
import adis.www.epodpisfs.interfc.SignRequestCertCriteria;

import cz.sytebex.ixsa.IxsaAppPropertiesInterface;
import cz.sytebex.ixsa.dss.IxsaSignatureTokenConnection;
import cz.sytebex.ixsa.dss.IxsaStcpAbstract;
import cz.sytebex.ixsa.interfc.IxsaUiInterface;
import cz.sytebex.ixsa.interfc.IxsaUiResult;
import cz.sytebex.ixsa.interfc.IxsaUiResultErrorType;
import cz.sytebex.ixsa.os.OSTypeConfig;

import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.PasswordInputCallback;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DSS implementace, která používá klíče z karet ve čtečkách.
 */
public class IxsaStcpSmartCard extends IxsaStcpAbstract {

    public static final Log log = LogFactory.getLog(IxsaStcpSmartCard.class);

    /**
     * The bundle is named after the runtime class, so a subclass needs its own bundle.
     */
    private final ResourceBundle msg = ResourceBundle.getBundle(this.getClass().getName());

    private final CardTerminal ct;
    private String name;
    private String caption;
    private String cardName;
    private List<String> detail;
    /**
     * Library configuration for the card now in the reader; null when no card is present or the
     * reader failed.
     */
    private KonfiguracePKCS11Knihovny konfigScan;
    /**
     * Slot used when the configuration has no numeric init parameter; it is also shown in the
     * caption.
     */
    private int slotIndex;

    public IxsaStcpSmartCard(final CardTerminal ct, int slotIndex,
            final IxsaAppPropertiesInterface props) {
        super(props, null);
        this.ct = ct;
        this.slotIndex = slotIndex;
        // Called here so that name, caption and detail are set before any getter runs.
        refresh();
    }

    /**
     * Usable only with an ATR and a library path that points to an existing regular file.
     */
    public static boolean isKonfiguracePKCSKnihovenOk(KonfiguracePKCS11Knihovny libCfg) {
        if (null != libCfg && null != libCfg.getAtr() && null != libCfg.getLokaceKnihovny()) {
            Path libPath = Paths.get(libCfg.getLokaceKnihovny());
            if (Files.isRegularFile(libPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True whenever an ATR is known, even if the library path is missing.
     */
    public static boolean isKonfiguracePKCSKnihovenVlozenaKarta(KonfiguracePKCS11Knihovny libCfg) {
        if (null != libCfg && null != libCfg.getAtr()) {
            return true;
        }
        return false;
    }

    @Override
    public void successWithKey(SignRequestCertCriteria certCriteria,
            DSSPrivateKeyEntry selectedKey) {
        super.successWithKey(certCriteria, selectedKey);
    }

    /**
     * Returns the stored configuration for the ATR, or a new placeholder marked not found with the
     * OS type and a note asking for the library. A null ATR gives null. The placeholder is not
     * saved here; keysOk saves it later.
     */
    private static KonfiguracePKCS11Knihovny getLibByAtr(String atr,
            IxsaAppPropertiesInterface props) {
        if (null != atr) {
            KonfiguracePKCS11Knihovny lib = props.getLibByAtr(atr);
            if (null == lib) {
                lib = new KonfiguracePKCS11Knihovny();
                lib.setAtr(atr);
                lib.setCardType("atr: " + atr);
                lib.setOperacniSystem(OSTypeConfig.getOperatingSystemType());
                lib.setNalezeno(false);
                lib.setPoznamka("Prosím vyberte PKCS11 knihovnu pro HW prostředek z disku vašeho počítače.");
            }
            return lib;
        } else {
            return null;
        }
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return isKonfiguracePKCSKnihovenVlozenaKarta(konfigScan);
    }

    @Override
    public void refresh() {
        // The previous ATR is kept so that a card change can be detected.
        final String oldAtr = ((null == konfigScan) || (null == konfigScan.getAtr()))
                ? null
                : konfigScan.getAtr();

        String newAtr;
        String ctCard;
        try {
            if (ct.isCardPresent()) {
                // Establish a connection with the card
                final Card card = ct.connect("*");
                newAtr = atrToString(card.getATR().getBytes(), false);
                ctCard = "atr:" + newAtr;
                card.disconnect(false);
            } else {
                newAtr = null;
                ctCard = msg.getString("msg.card.empty");
            }
        } catch (CardException ce) {
            log.warn(ce.getMessage(), ce);
            newAtr = null;
            ctCard = msg.getString("msg.card.err");
        }

        // True when an ATR appeared, disappeared or differs. For example, old null and new null
        // give false, so an empty reader is rebuilt only on the first call, while name is still
        // null.
        final boolean zmena = (null == oldAtr) ? ((null != newAtr)) : (!oldAtr.equals(newAtr));
        if (zmena || null == name) {
            if (null != newAtr) {
                konfigScan = getLibByAtr(newAtr, props);
                if (null != konfigScan && null != konfigScan.getCardType()) {
                    // A known card type replaces the "atr:" label; a placeholder carries "atr: "
                    // plus the ATR.
                    ctCard = konfigScan.getCardType();
                }
            } else {
                konfigScan = null;
            }
            final String ctName = ct.getName();
            cardName = ctCard;
            caption = String.format("HW uložiště klíčů (%s)", slotIndex);
            // The third format argument is always empty.
            name = String.format(msg.getString("msg.card.fmt"), ctName, cardName, "");
            detail = new ArrayList<>();
            detail.add(ctName);
            detail.add(cardName);
            // Detail always has three entries: reader name, card label, and library path or an
            // empty string.
            if (isKonfiguracePKCSKnihovenOk(konfigScan)) {
                detail.add(konfigScan.getLokaceKnihovny());
            } else {
                detail.add("");
            }
            log.info(name);
        }
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first. For example, bytes 0xA5, 0x01
     * give "A5 01" with addSpace and "A501" without. Null or empty input gives "".
     */
    public static String atrToString(byte[] b, boolean addSpace) {
        // převod bajtů ATR na hexadecimální řetězec
        final StringBuilder sb = new StringBuilder();
        if (b != null && b.length > 0) {
            sb.append(Integer.toHexString((b[0] & 0xf0) >> 4));
            sb.append(Integer.toHexString(b[0] & 0xf));
            for (int i = 1; i < b.length; i++) {
                if (addSpace) {
                    sb.append(' ');
                }
                sb.append(Integer.toHexString((b[i] & 0xf0) >> 4));
                sb.append(Integer.toHexString(b[i] & 0xf));
            }
        }
        return sb.toString().toUpperCase();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IxsaUiResult<IxsaSignatureTokenConnection> getSignatureTokenConnection(
            final IxsaUiInterface ui) {

        // The token calls this only when it needs the PIN; it returns whatever value the UI result
        // holds.
        final PasswordInputCallback pic = new PasswordInputCallback() {

            @Override
            public char[] getPassword() {
                IxsaUiResult<char[]> pwd = ui
                        .enterPassword(null, "Zadejte PIN k HW úložišti " + cardName);
                return pwd.getValue();
            }
        };
        IxsaUiResult<File> dllRes = null;

        // Refreshing first makes the decision use the card that is in the reader now.
        refresh();
        // A card is present but its library path is missing or invalid, so the user is asked for a
        // file matching the OS-specific library suffix, with the configuration note shown.
        if (!isKonfiguracePKCSKnihovenOk(konfigScan) && isKonfiguracePKCSKnihovenVlozenaKarta(konfigScan)) {
            // neznáma karta nebo knihovna
            if (null != ui) {
                String libMask = "*." + OSTypeConfig.getOperatingSystemType().getLibrarySuffix();
                dllRes = ui.chooseFile(String.format(msg.getString("msg.chooseLib.caption"), libMask),
                        String.format(msg.getString("msg.chooseLib.fileDesc"), libMask), libMask,
                        konfigScan.getPoznamka());
            } else {
                // Without a UI, the request counts as a user cancel.
                dllRes = new IxsaUiResult<>(IxsaUiResultErrorType.USER_CANCEL, "No UI");
            }
            if (dllRes.isOk()) {
                // The chosen path is stored absolute with forward slashes; it is persisted only
                // later, through keysOk.
                konfigScan.setLokaceKnihovny(dllRes.getValue().toPath().toAbsolutePath().toString()
                        .replace('\\', '/'));
            }
        }
        // Continues when no file choice was needed (dllRes null) or when the choice succeeded; a
        // cancelled or failed choice falls through to the copied error.
        if (null == dllRes || dllRes.isOk()) {
            if (isKonfiguracePKCSKnihovenOk(konfigScan)) {
                // Any Throwable, including a native library load failure, becomes a
                // LIBRARY_LOAD_ERROR that carries the path.
                try {
                    Pkcs11SignatureTokenIxsa pkst = new Pkcs11SignatureTokenIxsa(
                            Paths.get(konfigScan.getLokaceKnihovny()).toAbsolutePath().toString()
                                    .replace('\\', '/'),
                            getSlotId(konfigScan.getInitParametr()), pic, "");
                    return new IxsaUiResult<>(pkst);
                } catch (Throwable e) {
                    log.warn("Library load error: " + konfigScan.getLokaceKnihovny(), e);
                    dllRes = new IxsaUiResult<>(
                            IxsaUiResultErrorType.LIBRARY_LOAD_ERROR,
                            String.valueOf(konfigScan.getLokaceKnihovny())
                    );
                }
            } else {
                // neplatna konfigurace
                dllRes = new IxsaUiResult<>(IxsaUiResultErrorType.LIBRARY_LOAD_ERROR,
                        isKonfiguracePKCSKnihovenVlozenaKarta(konfigScan)
                                ? "Neznámé umístění PKCS11 knihovny."
                                : "Není vložena nebo rozpoznána karta.");
            }
        }
        // Reached only on failure; copies the error from dllRes into a result of the connection
        // type.
        return IxsaUiResult.copyError(dllRes);
    }

    /**
     * A numeric init parameter takes priority. Null, blank or non-numeric values fall back to
     * slotIndex; for example, "2" gives 2 and "x" gives slotIndex.
     */
    private int getSlotId(String initParametr) {
        if ((null == initParametr) || (initParametr.isBlank())) {
            return slotIndex;
        }
        try {
            return Integer.valueOf(initParametr);
        } catch (NumberFormatException e) {
            return slotIndex;
        }
    }

    @Override
    public List<DSSPrivateKeyEntry> getKeys(IxsaSignatureTokenConnection stc) {
        List<DSSPrivateKeyEntry> res = super.getKeys(stc);
        // The configuration is persisted only after the keys were read; if super.getKeys throws,
        // nothing is saved.
        keysOk();
        return res;
    }

    /**
     * Stores the configuration under its ATR and as last used, then writes the properties; skipped
     * when no card is known.
     */
    private void keysOk() {
        if (null != konfigScan) {
            props.setLibByAtr(konfigScan.getAtr(), konfigScan);
            props.setPkcs11ConfigLastUsed(konfigScan);
            props.write();
        }
    }

    /**
     * Returning null means a smart card is never rebuilt as the last used provider by
     * IxsaStcpLastUsed.
     */
    @Override
    protected IxsaStcpAbstract tryCreateByKeyInfo(CertificateToken lastCertToken,
            String additionalParams) {
        // SmartCard sem nemá vyhledávat
        return null;
    }

    @Override
    public String getCaption() {
        return caption;
    }

    @Override
    public List<String> getDetail() {
        return detail;
    }

}
