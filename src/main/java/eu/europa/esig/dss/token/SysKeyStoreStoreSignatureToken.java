package eu.europa.esig.dss.token;

import eu.europa.esig.dss.model.DSSException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Token nad systémovým úložištěm klíčů daného typu a providera (např. KeychainStore / Apple),
 * obdoba MSCAPISignatureToken.
 */
public class SysKeyStoreStoreSignatureToken extends AbstractKeyStoreTokenConnection {

    private final String keyStoreType;
    private final String keyStoreProvider;

    /**
     * Both names go unchanged to KeyStore.getInstance.
     */
    public SysKeyStoreStoreSignatureToken(String keyStoreType, String keyStoreProvider) {
        this.keyStoreType = keyStoreType;
        this.keyStoreProvider = keyStoreProvider;
    }

    @Override
    protected KeyStore getKeyStore() throws DSSException {
        try {
            // An unregistered provider raises NoSuchProviderException, which is caught as a
            // GeneralSecurityException. Each call creates and loads a new keystore.
            KeyStore keyStore = KeyStore.getInstance(keyStoreType, keyStoreProvider);
            // With no stream and no password, the store reads its content from its provider's own
            // source.
            keyStore.load(null, null);
            return keyStore;
        } catch (IOException | GeneralSecurityException e) {
            throw new DSSException("Unable to load " + keyStoreType + " keystore", e);
        }
    }

    @Override
    public KeyStore.PasswordProtection getKeyProtectionParameter() {
        // systemove uloziste se odemyka samo, heslo se nezadava
        return new KeyStore.PasswordProtection(new char[0]);
    }

    @Override
    public void close() {
        // nic k uvolneni
    }
}
