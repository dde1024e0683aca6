/*
 * Builds a signing-key source from a PKCS#12 file on disk. The file is either fixed at
 * construction or picked through the UI. The user is then asked for a password in a loop until the
 * keystore opens or the user backs out or cancels. Each chosen file path is kept in lastFile, so
 * the persistence hooks can save it as the extra parameter and later rebuild a provider fixed to
 * that same file. getCreateKeyInfoAdditionalParams therefore gives a useful value only after
 * getSignatureTokenConnection has run on this instance.
 */
package cz.sytebex.ixsa.dss.keystore;

import cz.sytebex.ixsa.IxsaAppPropertiesInterface;
import cz.sytebex.ixsa.dss.IxsaSignatureTokenConnection;
import cz.sytebex.ixsa.dss.IxsaStcpAbstract;
import cz.sytebex.ixsa.interfc.IxsaUiInterface;
import cz.sytebex.ixsa.interfc.IxsaUiResult;
import cz.sytebex.ixsa.interfc.IxsaUiResultErrorType;

import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementace zdroje soukromého klíče podpisu ze souboru
 */
public final class IxsaStcpKeystore extends IxsaStcpAbstract {

    private static final Log log = LogFactory.getLog(IxsaStcpKeystore.class);
    private static final ResourceBundle msg = ResourceBundle.getBundle(IxsaStcpKeystore.class.getName());
    /**
     * When non-null, the file dialog is skipped and this path is used directly.
     */
    private final Path prechoosedFile;

    /**
     * Set as soon as a file is chosen, before the password is checked, so it can hold a file whose
     * keystore never opened.
     */
    private Path lastFile;

    /**
     * No preset file or certificate, so the user is always asked to choose a file.
     */
    public IxsaStcpKeystore(final IxsaAppPropertiesInterface props) {
        this(props, null, null);
    }

    /**
     * Used by tryCreateByKeyInfo to restore a provider for a remembered file; prechosedToken is
     * handed to the base class as the preselected certificate.
     */
    public IxsaStcpKeystore(final IxsaAppPropertiesInterface props, final Path prechoosedFile,
                            final CertificateToken prechosedToken) {

        super(props, prechosedToken);

        this.prechoosedFile = prechoosedFile;
    }

    // *****************************************************************************************************************
    // Implementace rozhraní IxsaSigTokenConProvider
    // *****************************************************************************************************************

    @Override
    public IxsaUiResult<IxsaSignatureTokenConnection> getSignatureTokenConnection(final IxsaUiInterface ui) {

        // USER_CANCEL is not a recoverable error, so callers treat a missing UI as a cancel rather
        // than retrying.
        if (null == ui)
            return new IxsaUiResult<>(IxsaUiResultErrorType.USER_CANCEL, "No UI");

        // 1. Výběr souboru
        final IxsaUiResult<File> fileRes;
        // The preset file is wrapped as a successful result so the check below passes without a
        // dialog.
        if (null != prechoosedFile)
            fileRes = new IxsaUiResult<>(prechoosedFile.toFile());
        else
            fileRes = ui.chooseFile(msg.getString("msg.openKeystore.caption"), "KeyStoreFiles", "*.p12;*.pfx;*.P12;*.PFX");

        // 2. Kontrola výběru souboru
        if (!fileRes.isOk())
            return IxsaUiResult.copyError(fileRes);
        lastFile = fileRes.getValue().toPath();

        // 3. heslo a otevření souboru
        IxsaUiResult<char[]> passwordRes = null;
        // The first prompt gets null; each later prompt gets the previous error result so the UI
        // can show why the last try failed. Success returns from inside the loop, so the loop ends
        // otherwise only when enterPassword returns USER_BACK or USER_CANCEL.
        do {
            passwordRes = ui.enterPassword(passwordRes, String.format(msg.getString("msg.passwordForFile.caption"),
                    fileRes.getValue().getName()));

            if (passwordRes.isOk()) {

                final char[] password = passwordRes.getValue();

                // The whole file is read again on every password attempt.
                try {
                    // heslo zadáno - otevřít soubor
                    final Pkcs12SignatureTokenIxsa pkcs = new Pkcs12SignatureTokenIxsa(
                            Files.readAllBytes(fileRes.getValue().toPath()), new KeyStore.PasswordProtection(password));

                    return new IxsaUiResult<>(pkcs);

                } catch (DSSException e) {

                    // Nelze otevřít soubor, chybné heslo
                    log.warn(fileRes.getValue(), e);
                    // A DSSException, for example from a wrong password, becomes
                    // OPEN_KEYSTORE_ERROR. That counts as recoverable, so the user is asked again.
                    passwordRes = IxsaUiResultErrorType.OPEN_KEYSTORE_ERROR.toUiResult(e.getMessage());

                } catch (IOException e) {

                    log.error(fileRes.getValue(), e);
                    // A read failure also counts as recoverable, so it re-prompts for the password
                    // with the absolute path as the error detail.
                    passwordRes = IxsaUiResultErrorType.READ_FILE_ERROR.toUiResult(fileRes.getValue().getAbsolutePath());
                }
            }

        } while (passwordRes.isOperationRecoverableError());

        // Reached only with a USER_BACK or USER_CANCEL result; copyError re-types it, and it would
        // throw only for a successful result.
        return IxsaUiResult.copyError(passwordRes);
    }

    // *****************************************************************************************************************
    // Perzistence
    // *****************************************************************************************************************

    @Override
    protected String getCreateKeyInfoAdditionalParams(final DSSPrivateKeyEntry selectedKey) {
        // Before any file has been chosen, String.valueOf returns the text "null".
        return String.valueOf(lastFile);
    }

    @Override
    protected IxsaStcpAbstract tryCreateByKeyInfo(final CertificateToken lastCertToken, final String additionalParams) {

        final Path file = Paths.get(additionalParams);
        // Returns null when the remembered file can no longer be read, so no provider is restored
        // for it.
        if (Files.isReadable(file))
            return new IxsaStcpKeystore(props, file, lastCertToken);

        return null;
    }

    // *****************************************************************************************************************
    // Informace o zdroji
    // *****************************************************************************************************************

    @Override
    public String getCaption() {
        return "Soubor s certifikátem";
    }

    @Override
    public List<String> getDetail() {
        return Arrays.asList("Soubor PFX nebo P12 s certifikátem");
    }
}
