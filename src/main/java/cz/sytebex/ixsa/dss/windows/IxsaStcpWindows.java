/*
 * Offers the Windows certificate store as a signing-key source through the DSS CryptoAPI token.
 * Connecting prompts for nothing, because the ui argument is ignored and a new token is created on
 * every call. For restoring from saved key info, only the remembered certificate matters, because
 * additionalParams is ignored and a provider is always returned. The detail list names the
 * certificate store, chip card and USB token.
 */
package cz.sytebex.ixsa.dss.windows;

import cz.sytebex.ixsa.IxsaAppPropertiesInterface;
import cz.sytebex.ixsa.dss.IxsaSignatureTokenConnection;
import cz.sytebex.ixsa.dss.IxsaStcpAbstract;
import cz.sytebex.ixsa.interfc.IxsaUiInterface;
import cz.sytebex.ixsa.interfc.IxsaUiResult;

import eu.europa.esig.dss.model.x509.CertificateToken;

import java.util.Arrays;
import java.util.List;

/**
 * Seznam soukromých klíču v systémovém úložiště v Microsoft Windows
 */
public final class IxsaStcpWindows extends IxsaStcpAbstract {

    /**
     * The SunMSCAPI keystore type for the current user's personal certificate store.
     */
    public static final String KEYSTORE_TYPE = "Windows-MY";

    public IxsaStcpWindows(final IxsaAppPropertiesInterface props) {
        this(props, null);
    }

    /**
     * preChooseCertificateToken is kept by the base class as the preselected certificate.
     */
    public IxsaStcpWindows(final IxsaAppPropertiesInterface props, final CertificateToken preChooseCertificateToken) {
        super(props, preChooseCertificateToken);
    }

    // *****************************************************************************************************************
    // Implementace rozhraní IxsaSigTokenConProvider
    // *****************************************************************************************************************

    @Override
    public IxsaUiResult<IxsaSignatureTokenConnection> getSignatureTokenConnection(final IxsaUiInterface ui) {

        // Uses the library token's no-argument constructor; no user interaction happens here.
        return new IxsaUiResult<>(new MSCAPISignatureTokenIxsa());
    }

    // *****************************************************************************************************************
    // Perzistence
    // *****************************************************************************************************************

    @Override
    protected IxsaStcpAbstract tryCreateByKeyInfo(final CertificateToken lastCertToken, final String additionalParams) {

        // Always non-null, so a saved Windows key binding is restored even if the certificate is
        // gone.
        return new IxsaStcpWindows(props, lastCertToken);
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
        return Arrays.asList("Úložiště certifikátů", "Čipová karta", "USB Token (klíčenka)");
    }
}
