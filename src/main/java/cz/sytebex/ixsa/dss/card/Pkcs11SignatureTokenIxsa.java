/*
 * Extends the DSS PKCS#11 token so that the security provider is built by Pkcs11ProviderFactory
 * from the configuration the base class generates, with the slot keyword rewritten. The provider
 * is created once and cached. close logs out, clears and removes the provider from the installed
 * security providers, then drops the cache so the next use builds a new one.
 */
package cz.sytebex.ixsa.dss.card;

import cz.sytebex.ixsa.dss.IxsaSignatureTokenConnection;

import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.token.PasswordInputCallback;
import eu.europa.esig.dss.token.Pkcs11SignatureToken;

import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Obdoba Pkcs11SignatureToken s vlastním vytvářením PKCS11 providera.
 */
public class Pkcs11SignatureTokenIxsa extends Pkcs11SignatureToken
        implements IxsaSignatureTokenConnection {

    private static final Logger LOG = LoggerFactory.getLogger(Pkcs11SignatureTokenIxsa.class);

    /**
     * Cached provider; null before first use and after close.
     */
    private Provider provider;

    public Pkcs11SignatureTokenIxsa(String pkcs11Path, int slotIndex,
            PasswordInputCallback callback, String extraPkcs11Config) {
        super(pkcs11Path, callback, slotIndex, extraPkcs11Config);
    }

    @Override
    protected Provider getProvider() {
        if (null == provider) {
            String config = buildConfig();
            // slot se v konfiguraci zadává jako index v seznamu slotů
            config = config.replace("slot ", "slotListIndex ");
            provider = new Pkcs11ProviderFactory().getProvider(config);
        }
        if (provider == null) {
            throw new DSSException("Unable to create PKCS11 provider");
        }
        // Runs on every call; Security.addProvider ignores a provider whose name is already
        // installed and returns -1.
        Security.addProvider(provider);
        return provider;
    }

    /**
     * Closes the token by removing the PKCS#11 provider from the security providers.
     */
    @Override
    public void close() {
        if (provider != null) {
            try {
                try {
                    if (provider instanceof AuthProvider) {
                        ((AuthProvider) provider).logout();
                        provider.clear();
                    }
                } catch (LoginException e) {
                    LOG.error("Unable to logout : " + e.getMessage(), e);
                }
                // Removal by name runs even if logout failed, and the finally block clears the
                // cache even when removal throws.
                Security.removeProvider(provider.getName());
            } catch (SecurityException e) {
                LOG.error("Unable to remove provider '" + provider.getName() + "'", e);
            } finally {
                provider = null;
            }
        }
    }

    @Override
    public KeyStore.PasswordProtection getKeyProtectionParameter() {
        return super.getKeyProtectionParameter();
    }

    @Override
    public KeyStore getKeyStore() throws DSSException {
        return super.getKeyStore();
    }

}
