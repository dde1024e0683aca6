/*
 * Extends the DSS system-keystore token, which is built from a keystore type and provider name,
 * and makes the library's protected getKeyStore public. Other code can then read the underlying
 * Keychain keystore directly.
 */
package cz.sytebex.ixsa.dss.macos;

import cz.sytebex.ixsa.dss.IxsaSignatureTokenConnection;

import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.token.SysKeyStoreStoreSignatureToken;

import java.security.KeyStore;

/**
 * Zpřístupňuje chráněnou metodu getKeyStore knihovní třídy.
 */
public class SysKeyStoreStoreSignatureTokenIxsa extends SysKeyStoreStoreSignatureToken implements IxsaSignatureTokenConnection {

    public SysKeyStoreStoreSignatureTokenIxsa(final String keyStoreType, final String keyStoreProvider) {
        super(keyStoreType, keyStoreProvider);
    }

    @Override
    public KeyStore getKeyStore() throws DSSException {
        return super.getKeyStore();
    }
}
