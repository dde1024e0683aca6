/*
 * Offers the macOS Keychain as a signing-key source. Connecting needs no user input: each call
 * creates a new Keychain-backed token. When restoring from saved key info, only the remembered
 * certificate is kept, because the extra parameter string is ignored. So a provider is always
 * recreated, unlike the file-based source, which needs a readable file.
 */
package cz.sytebex.ixsa.dss.macos;

import cz.sytebex.ixsa.IxsaAppPropertiesInterface;
import cz.sytebex.ixsa.dss.IxsaSignatureTokenConnection;
import cz.sytebex.ixsa.dss.IxsaStcpAbstract;
import cz.sytebex.ixsa.interfc.IxsaUiInterface;
import cz.sytebex.ixsa.interfc.IxsaUiResult;

import eu.europa.esig.dss.model.x509.CertificateToken;

import java.util.Arrays;
import java.util.List;

/**
 * Seznam soukromých klíču v systémovém úložiště Keychain na Mac OS
 */
public final class IxsaStcpMacos extends IxsaStcpAbstract {

    /**
     * The Java keystore type name for the macOS Keychain, used together with the "Apple" security
     * provider.
     */
    public static final String KEYSTORE_TYPE = "KeychainStore";

    /**
     * No preselected certificate.
     */
    public IxsaStcpMacos(final IxsaAppPropertiesInterface props) {
        this(props, null);
    }

    /**
     * lastCertToken is stored by the base class as the preselected certificate.
     */
    public IxsaStcpMacos(final IxsaAppPropertiesInterface props, final CertificateToken lastCertToken) {
        super(props, lastCertToken);
    }

    // *****************************************************************************************************************
    // Implementace rozhraní IxsaSigTokenConProvider
    // *****************************************************************************************************************

    @Override
    public IxsaUiResult<IxsaSignatureTokenConnection> getSignatureTokenConnection(final IxsaUiInterface ui) {

        // The ui argument is not used; no dialog or password is shown, and a fresh token is built
        // on every call.
        return new IxsaUiResult<>(new SysKeyStoreStoreSignatureTokenIxsa(KEYSTORE_TYPE, "Apple"));
    }

    // *****************************************************************************************************************
    // Perzistence
    // *****************************************************************************************************************

    @Override
    protected IxsaStcpAbstract tryCreateByKeyInfo(final CertificateToken lastCertToken, final String additionalParams) {

        // Always returns a provider, whatever additionalParams holds.
        return new IxsaStcpMacos(props, lastCertToken);
    }

    // *****************************************************************************************************************
    // Informace o zdroji
    // *****************************************************************************************************************

    @Override
    public String getCaption() {
        return "Datové úložiště operačního systému";
    }

    @Override
    public List<String> getDetail() {
        return Arrays.asList("Úložiště certifikátů");
    }
}
