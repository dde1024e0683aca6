/*
 * Extends the DSS token connection with access to the underlying keystore and its password
 * protection, and builds a tolerant key listing on top of them. getKeysSafe walks every alias and
 * asks the private helper to turn each one into a DSS key entry, collecting the non-null ones. A
 * failure on one alias is logged and skipped, so the list holds every key that could be read.
 */
package cz.sytebex.ixsa.dss;

import eu.europa.esig.dss.model.DSSException;
import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.KSPrivateKeyEntry;
import eu.europa.esig.dss.token.SignatureTokenConnection;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Aplikacni interface, poskytuje nastaveni a quiet verzi getKeys
 *
 */
public interface IxsaSignatureTokenConnection extends SignatureTokenConnection {
	KeyStore getKeyStore();

	KeyStore.PasswordProtection getKeyProtectionParameter();

	/**
	 * Returns null for aliases that are not key entries or whose entry is not a private key entry.
	 * Keystore errors raise a DSSException, which getKeysSafe catches per alias.
	 */
	private static DSSPrivateKeyEntry getDSSPrivateKeyEntry(Log log, KeyStore keyStore, String alias,
			KeyStore.PasswordProtection passwordProtection) {
		try {
			if (keyStore.isKeyEntry(alias)) {
				KeyStore.Entry entry = keyStore.getEntry(alias, passwordProtection);
				if (entry instanceof KeyStore.PrivateKeyEntry) {
					KeyStore.PrivateKeyEntry pke = (KeyStore.PrivateKeyEntry) entry;
					return new KSPrivateKeyEntry(alias, pke);
				} else {
					log.warn(String.format("Skipped entry (unsupported class : %s)", entry.getClass().getSimpleName()));
				}
			} else {
				log.debug(String.format("No related/supported key found for alias '%s'", alias));
			}

			return null;
		} catch (GeneralSecurityException e) {
			throw new DSSException("Unable to retrieve key from keystore", e);
		}
	}

	public default List<DSSPrivateKeyEntry> getKeysSafe() throws DSSException {
		Log log = LogFactory.getLog(this.getClass());

		List<DSSPrivateKeyEntry> list = new ArrayList<>();
		try {
			log.info(this.getClass());

			// Only a failure to obtain or list the aliases aborts the whole call with a
			// DSSException.
			KeyStore keyStore = getKeyStore();
			Enumeration<String> aliases = keyStore.aliases();
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				log.info("Found alias " + alias);
				try {
					DSSPrivateKeyEntry dssPrivateKeyEntry = getDSSPrivateKeyEntry(log, keyStore, alias,
							getKeyProtectionParameter());
					if (dssPrivateKeyEntry != null) {
						list.add(dssPrivateKeyEntry);
					}
				} catch (Exception e) {
					log.warn("Selhalo získání klíče: " + alias, e);
				}
			}
			return list;
		} catch (GeneralSecurityException e) {
			throw new DSSException("Unable to retrieve keys from keystore", e);
		}
	}
}
