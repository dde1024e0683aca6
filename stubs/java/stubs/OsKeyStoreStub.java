/*
 * STAND-IN for the operating system certificate stores (not the real Windows or macOS store): a JCA
 * provider named "Apple" that serves the keystore types "Windows-MY" and "KeychainStore" from a
 * PKCS#12 file. Like the OS stores it asks for no password: the file and its password come from
 * the system properties osstore.p12 and osstore.password. Put in place by stubs/osstore.security:
 *
 *   java -Djava.security.properties=stubs/osstore.security -Dosstore.p12=FILE -Dosstore.password=PW \
 *        -cp "target/ixsa-1.0.0.jar:target/test-classes" cz.sytebex.ixsa.IxsaApp ...
 */
package stubs;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Enumeration;

public class OsKeyStoreStub extends Provider {
	private static final long serialVersionUID = 1L;

	public OsKeyStoreStub() {
		// Both keystore types come from this one provider, named "Apple". In the JDK, "Windows-MY"
		// comes from the SunMSCAPI provider and only "KeychainStore" comes from the provider named
		// "Apple".
		super("Apple", "1.0", "stand-in for the OS certificate stores, backed by a PKCS#12 file");
		put("KeyStore.Windows-MY", Store.class.getName());
		put("KeyStore.KeychainStore", Store.class.getName());
	}

	/** The store: a read-only view of the PKCS#12 file, its keys unlocked by the file's password. */
	public static class Store extends KeyStoreSpi {
		private final KeyStore file;
		private final char[] password = System.getProperty("osstore.password", "").toCharArray();

		public Store() throws Exception {
			file = KeyStore.getInstance("PKCS12");
		}

		@Override
		public void engineLoad(InputStream stream, char[] ignored) throws java.io.IOException {
			try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("osstore.p12")))) {
				file.load(in, password);
			} catch (java.security.GeneralSecurityException e) {
				throw new java.io.IOException(e);
			}
		}

		@Override
		public Key engineGetKey(String alias, char[] ignored) {
			try {
				return file.getKey(alias, password);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		public Certificate[] engineGetCertificateChain(String alias) {
			return call(() -> file.getCertificateChain(alias));
		}

		@Override
		public Certificate engineGetCertificate(String alias) {
			return call(() -> file.getCertificate(alias));
		}

		@Override
		public Date engineGetCreationDate(String alias) {
			return call(() -> file.getCreationDate(alias));
		}

		@Override
		public Enumeration<String> engineAliases() {
			return call(file::aliases);
		}

		@Override
		public boolean engineContainsAlias(String alias) {
			return call(() -> file.containsAlias(alias));
		}

		@Override
		public int engineSize() {
			return call(file::size);
		}

		@Override
		public boolean engineIsKeyEntry(String alias) {
			return call(() -> file.isKeyEntry(alias));
		}

		@Override
		public boolean engineIsCertificateEntry(String alias) {
			return call(() -> file.isCertificateEntry(alias));
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert) {
			return call(() -> file.getCertificateAlias(cert));
		}

		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] pw, Certificate[] chain) {
			throw new UnsupportedOperationException("read-only store");
		}

		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
			throw new UnsupportedOperationException("read-only store");
		}

		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert) {
			throw new UnsupportedOperationException("read-only store");
		}

		@Override
		public void engineDeleteEntry(String alias) {
			throw new UnsupportedOperationException("read-only store");
		}

		@Override
		public void engineStore(OutputStream stream, char[] pw) {
			throw new UnsupportedOperationException("read-only store");
		}

		private interface StoreCall<T> {
			T call() throws java.security.KeyStoreException;
		}

		private static <T> T call(StoreCall<T> c) {
			try {
				return c.call();
			} catch (java.security.KeyStoreException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
