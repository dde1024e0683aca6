/*
 * Extends the DSS Windows CryptoAPI token and re-declares its protected getKeyStore and
 * getKeyProtectionParameter as public, so callers using IxsaSignatureTokenConnection can reach the
 * keystore and its protection.
 */
package cz.sytebex.ixsa.dss.windows;

import cz.sytebex.ixsa.dss.IxsaSignatureTokenConnection;

import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.token.MSCAPISignatureToken;

import java.security.KeyStore;

/**
 * Zpřístupňuje chráněné metody getKeyStore a getKeyProtectionParameter knihovní třídy.
 */
public class MSCAPISignatureTokenIxsa extends MSCAPISignatureToken implements IxsaSignatureTokenConnection {

    @Override
    public KeyStore getKeyStore() throws DSSException {
        return super.getKeyStore();
    }

    @Override
    public KeyStore.PasswordProtection getKeyProtectionParameter() {
        return super.getKeyProtectionParameter();
    }
}
