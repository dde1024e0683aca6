/*
 * Wraps the DSS PKCS#12 token, built from in-memory keystore bytes and a password. It re-declares
 * the library's protected getKeyStore and getKeyProtectionParameter as public, so code holding it
 * as an IxsaSignatureTokenConnection can reach them.
 */
package cz.sytebex.ixsa.dss.keystore;

import cz.sytebex.ixsa.dss.IxsaSignatureTokenConnection;

import eu.europa.esig.dss.token.Pkcs12SignatureToken;

import java.security.KeyStore;

/**
 * Zpřístupňuje chráněné metody getKeyStore a getKeyProtectionParameter knihovní třídy.
 */
public class Pkcs12SignatureTokenIxsa extends Pkcs12SignatureToken implements IxsaSignatureTokenConnection {

    public Pkcs12SignatureTokenIxsa(final byte[] ksBytes, final KeyStore.PasswordProtection password) {
        super(ksBytes, password);
    }

    @Override
    public KeyStore getKeyStore() {
        return super.getKeyStore();
    }

    @Override
    public KeyStore.PasswordProtection getKeyProtectionParameter() {
        return super.getKeyProtectionParameter();
    }
}
