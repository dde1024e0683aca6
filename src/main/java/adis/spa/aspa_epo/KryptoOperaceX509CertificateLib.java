/*
 * Reads X.509 certificate data using BouncyCastle ASN.1 classes and the JDK certificate API. It
 * parses certificates from bytes and extracts QC statements, subject alternative names,
 * certificate policies with their qualifier ids, and authority and subject key identifiers. Each
 * extension reader starts from getExtensionValue and unwraps the result either through
 * getAsn1SequenceFromDerOctetString or through JcaX509ExtensionUtils.parseExtensionValue. A
 * missing extension yields an empty collection or null rather than an exception. readIkMpsv feeds
 * its rule input from readCertAKI, readCertPolicyWithQualifier and readSubjectAlternativeNames.
 */
package adis.spa.aspa_epo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PolicyQualifierInfo;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.OtherName;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;

/**
 * Knihovna pro kryptogrficke operace nad X.509 certifikaty
 */
public class KryptoOperaceX509CertificateLib {

    /**
     * One of the OIDs readEtsiQtcIds can return, since it sits under the statement id
     * 0.4.0.1862.1.6 matched there. It fits as the oid argument of readEtsiQtcIdsAndTestContains.
     */
    public static final String OID_0_4_0_1862_1_6_1 = "0.4.0.1862.1.6.1";

    /**
     * Qualifier id that readIkMpsv passes to readCertPolicyWithQualifier to pick the certificate's
     * policy OID.
     */
    public static final String PKIX_POLICY_QUALIFIER = "1.3.6.1.5.5.7.2.1";


    private static CertificateFactory getCertificateFactory() {
        // Every Java platform must support X.509 certificate factories, so the wrapped exception
        // is not expected in practice.
        try {
            return CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            throw new RuntimeException(e);
        }
    }

    private static X509Certificate parseCertificate(InputStream dataInputStream) throws CertificateException {
        // Reads only the first certificate in the stream. A certificate of another type raises
        // IllegalStateException carrying its class name.
        Certificate cert = getCertificateFactory().generateCertificate(dataInputStream);
        if (cert instanceof X509Certificate) {
            return (X509Certificate) cert;
        }
        if (null == cert) {
            return null;
        }
        throw new IllegalStateException(cert.getClass().getName());
    }

    public static X509Certificate parseCertificate(byte[] dataCert) throws CertificateException {
        // Malformed bytes raise CertificateException from the factory.
        return parseCertificate(new ByteArrayInputStream(dataCert));
    }

    /**
     * Getting Object from DER encoded octet string
     *
     * @param bytes
     */
    static ASN1Sequence getAsn1SequenceFromDerOctetString(byte[] bytes) {
        // getExtensionValue returns the extension wrapped in an OCTET STRING, and
        // parseExtensionValue unwraps it and parses the inner DER. Null input, content that is not
        // a sequence and parse errors all give null, so callers must check the result.
        ASN1Sequence seq = null;
        if (null != bytes) {
            try {
                ASN1Primitive t = JcaX509ExtensionUtils.parseExtensionValue(bytes);
                if (!(t instanceof ASN1Sequence)) {
                    return null;
                }
                seq = (ASN1Sequence) t;
            } catch (IOException e) {
                return null;
            }
        }
        return seq;
    }

    public static List<QCStatement> readQCStatements(X509Certificate zarepCert) {
        List<QCStatement> res = new ArrayList<>();
        // Empty list when the QC statements extension is absent or does not parse as a sequence.
        // Statements keep their certificate order.
        byte[] qcStatement = zarepCert.getExtensionValue(Extension.qCStatements.getId());
        if (null != qcStatement) {
            ASN1Sequence seq = getAsn1SequenceFromDerOctetString(qcStatement);
            if (null != seq) {
                for (int ii = 0; ii < seq.size(); ii++) {
                    QCStatement statement = QCStatement.getInstance(seq.getObjectAt(ii));
                    res.add(statement);
                }
            }
        }
        return res;
    }

    public static List<String> readEtsiQtcIds(X509Certificate zarepCert) {
        List<String> extensionIdList = new ArrayList<>();
        for (QCStatement statement : readQCStatements(zarepCert)) {
            // Only statements with id 0.4.0.1862.1.6 contribute. OIDs from several such statements
            // are appended in order, and duplicates are kept.
            if ("0.4.0.1862.1.6".equals(statement.getStatementId().getId())) {
                // The casts assume the statement info is a sequence of object identifiers; other
                // content throws ClassCastException.
                ASN1Sequence statementInfo = (ASN1Sequence) statement.getStatementInfo();
                for (int i = 0; i < statementInfo.size(); i++) {
                    ASN1ObjectIdentifier objId = (ASN1ObjectIdentifier) statementInfo.getObjectAt(i);
                    extensionIdList.add(objId.getId());
                }
            }
        }
        return extensionIdList;
    }

    public static boolean readEtsiQtcIdsAndTestContains(X509Certificate zarepCert, String oid) {
        List<String> ids = readEtsiQtcIds(zarepCert);
        // Exact string match on the dotted OID, e.g. against OID_0_4_0_1862_1_6_1.
        return ids.contains(oid);
    }

    /**
     * tagNo is the GeneralName choice tag. typeId holds the OtherName type OID for tag 0 and is
     * null otherwise. value is the name rendered by toString().
     */
    public record GeneralNameRec(int tagNo, String typeId, String value) {

        public String getTypeName() {
            // Labels follow the GeneralName tag order 0 to 8; any other tag is reported as
            // neznamy.
            switch (tagNo) {
                case 0:
                    return "ostatni";
                case 1:
                    return "email";
                case 2:
                    return "DNS name";
                case 3:
                    return "x400Address";
                case 4:
                    return "directoryName";
                case 5:
                    return "ediPartyName";
                case 6:
                    return "uniformResourceIdentifier";
                case 7:
                    return "IP adresa";
                case 8:
                    return "registeredID";
                default:
                    return "neznamy";
            }
        }

    }

    public static List<GeneralNameRec> readSubjectAlternativeNames(X509Certificate zarepCert) {
        /*
         * [tag 0] OtherName
         *   OBJECT IDENTIFIER 1.3.6.1.4.1.11801.2.1
         *   [0] UTF8String <IK MPSV>
         */
        List<GeneralNameRec> res = new ArrayList<>();
        byte[] subjAltNames = zarepCert.getExtensionValue(Extension.subjectAlternativeName.getId());
        if (null != subjAltNames) {
            // Entries come out in certificate order; a missing extension gives an empty list.
            GeneralNames gns = GeneralNames.getInstance(getAsn1SequenceFromDerOctetString(subjAltNames));
            for (GeneralName gn : gns.getNames()) {
                if (0 == gn.getTagNo()) {
                    // Tag 0 is an OtherName, split into its type OID and value so that callers
                    // such as readIkMpsv can match by OID.
                    OtherName on = OtherName.getInstance(gn.getName());
                    res.add(new GeneralNameRec(gn.getTagNo(), on.getTypeID().toString(), on.getValue().toString()));
                } else {
                    res.add(new GeneralNameRec(gn.getTagNo(), null, gn.getName().toString()));
                }
            }
        }
        return res;
    }

    /***
     * Ziskani mapy policy OID -> mnozina policy qualifier OID ( napr. OID 1.3.6.1.5.5.7.2.1 CPS (PKIX))
     * @param cert
     * @return
     */
    public static Map<String, Set<String>> readCertPolicy(X509Certificate cert) {
        /*
         [
            OID: 1.3.6.1.4.1.53471.1.4.1.9 -> [ 	1.3.6.1.5.5.7.2.1 	]
         ]
         */
        byte[] extensionValue = cert.getExtensionValue(Extension.certificatePolicies.getId());
        // The HashMap gives no stable order, and a policy OID listed twice keeps only its last
        // qualifier set. A policy without qualifiers maps to an empty set.
        Map<String, Set<String>> policyOids = new HashMap<>();
        if (null != extensionValue) {
            ASN1Sequence cpap = getAsn1SequenceFromDerOctetString(extensionValue);
            if (null != cpap) {
                CertificatePolicies cp = CertificatePolicies.getInstance(cpap);
                for (PolicyInformation policyInfo : cp.getPolicyInformation()) {
                    ASN1ObjectIdentifier policyOid = policyInfo.getPolicyIdentifier();
                    Set<PolicyQualifierInfo> qSet = getQualifierSet(policyInfo.getPolicyQualifiers());
                    // Only the qualifier ids are kept; qualifier contents are dropped.
                    policyOids.put(policyOid.getId(), qSet.stream().map(q -> q.getPolicyQualifierId()).collect(Collectors.toSet()));
                }
            }
        }
        return policyOids;
    }
    public static String readCertPolicyWithQualifier(X509Certificate cert, String policyQualifier) {
        Map<String, Set<String>> map = readCertPolicy(cert);
        Set<String> collectedResults = map.entrySet().stream()
                .filter(e -> e.getValue().contains(policyQualifier))  // policy obsahuje hledany qualifier
                .map(e -> e.getKey())
                .collect(Collectors.toSet());

        // Exactly one matching policy is required: none or several give null. For example, two
        // policies both carrying 1.3.6.1.5.5.7.2.1 yield null.
        return (1 == collectedResults.size() ? collectedResults.iterator().next() : null);
    }

    /**
     * Converts BouncyCastle qualifiers into JDK PolicyQualifierInfo objects by re-encoding each
     * one to bytes. Null input gives an empty set.
     */
    private static final Set<PolicyQualifierInfo> getQualifierSet(ASN1Sequence qualifiers) {
        Set<PolicyQualifierInfo> pq = new HashSet<>();
        if (qualifiers == null) {
            return pq;
        }
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        ASN1OutputStream aOut = ASN1OutputStream.create(bOut);
        Enumeration<?> e = qualifiers.getObjects();
        while (e.hasMoreElements()) {
            try {
                aOut.writeObject((ASN1Encodable) e.nextElement());
                // Each PolicyQualifierInfo is built from exactly one encoded qualifier, which
                // depends on the reset below.
                pq.add(new PolicyQualifierInfo(bOut.toByteArray()));
            } catch (IOException ex) {
                // An encoding failure is rethrown unchecked, so one bad qualifier aborts the whole
                // readCertPolicy call.
                throw new RuntimeException("Policy qualifier info cannot be decoded.", ex);
            }
            // Without the reset, the second qualifier's bytes would follow the first's, and the
            // next PolicyQualifierInfo would be built from both.
            bOut.reset();
        }
        return pq;
    }

    /**
     * Supplies akiHex for readIkMpsv. HexFormat writes lowercase, e.g. key id bytes 0x0A 0xFF give
     * "0aff".
     */
    public static String readCertAKI(X509Certificate cert) {
        byte[] extVal = cert.getExtensionValue(Extension.authorityKeyIdentifier.getId());
        if (extVal == null) {
            return null;
        }
        try {
            byte[] keyIdentifier = AuthorityKeyIdentifier.getInstance(JcaX509ExtensionUtils.parseExtensionValue(extVal)).getKeyIdentifier();
            // The key identifier is written as hex with no separators. A missing extension, an
            // extension without a key identifier or unparsable bytes give null.
            return null == keyIdentifier ? null : HexFormat.ofDelimiter("").formatHex(keyIdentifier);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readCertSKI(X509Certificate cert) {
        // Same hex form as readCertAKI; null when the extension is absent or its bytes do not
        // parse.
        byte[] extVal = cert.getExtensionValue(Extension.subjectKeyIdentifier.getId());
        if (extVal == null) {
            return null;
        }
        try {
            SubjectKeyIdentifier ski = SubjectKeyIdentifier.getInstance(JcaX509ExtensionUtils.parseExtensionValue(extVal));
            return HexFormat.ofDelimiter("").formatHex(ski.getKeyIdentifier());
        } catch (IOException e) {
            return null;
        }
    }

}
