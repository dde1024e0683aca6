/*
 * Builds self-signed RSA certificates and PKCS#12 files for the tests. keyPair is generated once,
 * on first use, and shared by every certificate and file. Any signature made with a test key
 * therefore verifies against the same public key. cert adds the QC statement, the SAN otherName
 * and the extended key usage on request, and sign turns a builder into an X509Certificate.
 */
package cz.sytebex.ixsa.dss;

import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Test keys: self-signed certificates with or without the extensions the certificate criteria
 * look at, and PKCS#12 files holding them.
 */
public final class TestKeys {
	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000.
	 */
	public static final long DAY = 86_400_000L;
	/**
	 * Read and written only inside the synchronized keyPair method.
	 */
	private static KeyPair keyPair;

	/** One key pair serves every certificate: generating RSA keys is the slow part. */
	static synchronized KeyPair keyPair() throws Exception {
		// Generated on the first call only; later calls return the same pair.
		if (null == keyPair) {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(2048);
			keyPair = gen.generateKeyPair();
		}
		return keyPair;
	}

	public static X509Certificate cert(String cn, Date from, Date to, boolean qc, String ikMpsv, boolean mfca) throws Exception {
		X500Name name = new X500Name("CN=" + cn);
		// Subject and issuer are the same name, so the certificate is self-signed.
		var builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(System.nanoTime()), from, to, name, keyPair().getPublic());
		if (qc)
			builder.addExtension(Extension.qCStatements, false, new DERSequence(new QCStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance)));
		if (null != ikMpsv)
			builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.otherName,
					new DERSequence(new ASN1Encodable[] { new ASN1ObjectIdentifier("1.3.6.1.4.1.11801.2.1"), new DERTaggedObject(true, 0, new DERUTF8String(ikMpsv)) }))));
		if (mfca)
			builder.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.getInstance(new ASN1ObjectIdentifier("1.2.203.6947.2.3.1.1.1"))));
		return sign(builder);
	}

	static X509Certificate sign(X509v3CertificateBuilder builder) throws Exception {
		// Signs with SHA256withRSA under the shared private key, which matches the public key put
		// into the certificate.
		return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair().getPrivate())));
	}

	public static X509Certificate validCert(String cn) throws Exception {
		// Valid from a day ago until 365 days ahead.
		return cert(cn, new Date(System.currentTimeMillis() - DAY), new Date(System.currentTimeMillis() + 365 * DAY), false, null, false);
	}

	/** A PKCS#12 file with one key entry per certificate, aliased by index. */
	public static Path p12(Path file, String password, X509Certificate... certs) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		// Loading from a null stream starts an empty key store.
		ks.load(null, null);
		for (int i = 0; i < certs.length; i++)
			ks.setKeyEntry("key" + i, keyPair().getPrivate(), password.toCharArray(), new Certificate[] { certs[i] });
		// The stream is closed even if store fails.
		try (OutputStream os = Files.newOutputStream(file)) {
			ks.store(os, password.toCharArray());
		}
		return file;
	}
}
