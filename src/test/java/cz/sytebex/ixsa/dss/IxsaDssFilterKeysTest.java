/*
 * Exercises IxsaDssImpl.filterKeys, which tags each key with the criteria it misses, and the
 * reading of ikMpsv from a certificate. TestKeys builds certificates with or without each
 * extension. status runs one key through filterKeys at the fixed NOW and returns that key's status
 * set. The last test saves a key through successWithKey on a key-file source. It then checks that
 * a provider list built from the reread settings offers that key preselected, first.
 */
package cz.sytebex.ixsa.dss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import adis.spa.aspa_epo.KryptoOperaceX509CertIkmpsvLib;
import adis.www.epodpisfs.interfc.SignRequestCertCriteria;
import adis.www.epodpisfs.interfc.SignRequestCertCriteriaFlags;

import cz.sytebex.ixsa.IxsaAppPropertiesInterface;
import cz.sytebex.ixsa.ScriptedUi;
import cz.sytebex.ixsa.dss.IxsaDSSPrivateKeyEntryHolder.KeyEntryStatus;
import cz.sytebex.ixsa.dss.keystore.IxsaStcpKeystore;
import cz.sytebex.ixsa.interfc.IxsaSigTokenConProvider;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.KSPrivateKeyEntry;

import java.math.BigInteger;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IxsaDssFilterKeysTest {
	static final Date NOW = new Date();
	/**
	 * NOW is fixed once so every filterKeys call shares one reference time. FROM and TO sit a day
	 * on either side of it, so plain certificates are valid at NOW.
	 */
	static final Date FROM = new Date(NOW.getTime() - TestKeys.DAY), TO = new Date(NOW.getTime() + TestKeys.DAY);

	/**
	 * Wraps a certificate in a key entry holding the shared private key; the alias is the subject
	 * name, e.g. CN=plain.
	 */
	static DSSPrivateKeyEntry key(X509Certificate cert) throws Exception {
		return new KSPrivateKeyEntry(cert.getSubjectX500Principal().getName(), new KeyStore.PrivateKeyEntry(TestKeys.keyPair().getPrivate(), new Certificate[] { cert }));
	}

	/**
	 * Any argument may be null to leave that criterion unset. A null includeExpired acts like
	 * false: an expired key is still marked, as the expired cases show.
	 */
	static SignRequestCertCriteria criteria(Boolean includeExpired, Boolean qc, Boolean ik, Boolean mfca) {
		SignRequestCertCriteriaFlags flags = new SignRequestCertCriteriaFlags();
		flags.setContainsQcStatementQcCompliance(qc);
		flags.setContainsIkMPSV(ik);
		flags.setContainsIssuerMFCA(mfca);
		SignRequestCertCriteria cri = new SignRequestCertCriteria();
		cri.setIncludeExpired(includeExpired);
		cri.setFlags(flags);
		return cri;
	}

	static Set<KeyEntryStatus> status(SignRequestCertCriteria cri, X509Certificate cert) throws Exception {
		// Only one key goes in, so the first holder is the only one.
		return IxsaDssImpl.filterKeys(cri, NOW, List.of(key(cert))).get(0).getStatus();
	}

	@Test
	void eachCriterionMarksTheKeysThatMissIt() throws Exception {
		X509Certificate plain = TestKeys.cert("plain", FROM, TO, false, null, false);
		// Valid from the epoch until FROM, so it ran out a day before NOW.
		X509Certificate expired = TestKeys.cert("expired", new Date(0), FROM, false, null, false);
		assertEquals(Set.of(), status(null, plain));
		assertEquals(Set.of(KeyEntryStatus.expired), status(null, expired));
		// includeExpired true removes the expired mark and nothing else.
		assertEquals(Set.of(), status(criteria(true, null, null, null), expired));
		assertEquals(Set.of(KeyEntryStatus.misQcStatementQcCompliance), status(criteria(null, true, null, null), plain));
		assertEquals(Set.of(KeyEntryStatus.misIkMPSV), status(criteria(null, null, true, null), plain));
		assertEquals(Set.of(KeyEntryStatus.misMFCA), status(criteria(null, null, null, true), plain));
		assertEquals(Set.of(), status(criteria(null, true, null, null), TestKeys.cert("qc", FROM, TO, true, null, false)));
		assertEquals(Set.of(), status(criteria(null, null, true, null), TestKeys.cert("ik", FROM, TO, false, "IK123", false)));
		// the requested flags are alternatives: one that matches is enough
		assertEquals(Set.of(), status(criteria(null, true, true, true), TestKeys.cert("mfca", FROM, TO, false, null, true)));
		// With includeExpired false and all three flags requested, a certificate with none of them
		// collects all four marks.
		assertEquals(Set.of(KeyEntryStatus.misQcStatementQcCompliance, KeyEntryStatus.misIkMPSV, KeyEntryStatus.misMFCA, KeyEntryStatus.expired),
				status(criteria(false, true, true, true), expired));

		// The input order is expired, qc, plain. The result is qc, plain, expired: the key that
		// meets the QC criterion comes first and the expired key comes last.
		List<String> order = IxsaDssImpl.filterKeys(criteria(null, true, null, null), NOW, List.of(key(expired), key(TestKeys.cert("qc", FROM, TO, true, null, false)), key(plain)))
				.stream().map(h -> h.getEntry().getCertificate().getSubject().getPrincipal().getName()).collect(Collectors.toList());
		assertEquals(List.of("CN=qc", "CN=plain", "CN=expired"), order);
	}

	@Test
	void ikMpsvIsReadFromTheSanByTheRules() throws Exception {
		X509Certificate ik = TestKeys.cert("ik", FROM, TO, false, "IK123", false);
		// Finds the otherName SAN entry that TestKeys.cert writes for the value IK123.
		assertEquals("IK123", KryptoOperaceX509CertIkmpsvLib.readIkMpsv(ik));
		// QC and MFCA extensions but no SAN give null.
		assertNull(KryptoOperaceX509CertIkmpsvLib.readIkMpsv(TestKeys.cert("plain", FROM, TO, true, null, true)));
		// A certificate whose only extension is an authority key identifier naming a directory
		// name; it carries no ikMpsv, so the read must return null.
		X500Name name = new X500Name("CN=aki");
		var aki = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, FROM, TO, name, TestKeys.keyPair().getPublic())
				.addExtension(Extension.authorityKeyIdentifier, false, new AuthorityKeyIdentifier(new GeneralNames(new GeneralName(name)), BigInteger.ONE));
		assertNull(KryptoOperaceX509CertIkmpsvLib.readIkMpsv(TestKeys.sign(aki)));
	}

	@Test
	void theKeyUsedLastIsOfferedFirstForTheSameCriteria(@TempDir Path dir) throws Exception {
		X509Certificate cert = TestKeys.validCert("Jan Novák");
		Path p12 = TestKeys.p12(dir.resolve("k.p12"), "heslo", cert);
		IxsaAppPropertiesInterface props = ScriptedUi.props(dir.resolve("s.properties"));
		SignRequestCertCriteria cri = criteria(null, null, null, true);
		// The key-file source must be opened, answering its password prompt, before it can record
		// a key.
		IxsaStcpKeystore source = new IxsaStcpKeystore(props, p12, null);
		source.getSignatureTokenConnection(new ScriptedUi().answer("enterPassword", a -> new cz.sytebex.ixsa.interfc.IxsaUiResult<>("heslo".toCharArray())).ui());
		// Stores this key as the last one used with these criteria, in the settings file.
		source.successWithKey(cri, key(cert));

		// Reading the file afresh shows the choice was persisted, not only held in memory.
		IxsaAppPropertiesInterface reread = ScriptedUi.props(dir.resolve("s.properties"));
		List<IxsaSigTokenConProvider> offered = new IxsaAppBase().getAllAvailableProviders(cri, reread);
		assertEquals(cert, offered.get(0).getPreChoosedPrivateKey().getCertificate());
		// Given the filtered list, the preselected source picks the saved key by itself, with no
		// UI involved.
		assertEquals(cert, offered.get(0).choosePrivateKey(IxsaDssImpl.filterKeys(cri, NOW, List.of(key(cert)))).getValue().getEntry().getCertificate().getCertificate());
		// With null criteria nothing is preselected, because the saved key is tied to the criteria
		// it was used under.
		assertNull(new IxsaAppBase().getAllAvailableProviders(null, reread).get(0).getPreChoosedPrivateKey());
	}
}
