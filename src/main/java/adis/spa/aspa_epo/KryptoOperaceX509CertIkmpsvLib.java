/*
 * Determines the IK MPSV value of a certificate. readIkMpsv copies the issuer, authority key
 * identifier, policy OID, issue date and the SAN OtherName with OID 1.3.6.1.4.1.11801.2.1 into a
 * DrlX509Certificate. It then fires the rules through KieContainerUtl and returns whatever ikMpsv
 * is left in that object, or null. readIkMpsvOld instead returns that SAN value directly by
 * walking the raw ASN.1.
 */
package adis.spa.aspa_epo;

import adis.spa.adrools.DrlX509Certificate;
import adis.spa.adrools.KieContainerUtl;

import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.x509.Extension;

/***
 * Rozpoznavani informace o IK MPSV
 */
public class KryptoOperaceX509CertIkmpsvLib {

    public static String readIkMpsv(X509Certificate zarepCert) {
        DrlX509Certificate cert = new DrlX509Certificate();
        cert.issuer = zarepCert.getIssuerX500Principal().getName(X500Principal.RFC1779);
        cert.akiHex = KryptoOperaceX509CertificateLib.readCertAKI(zarepCert);
        // Null when no policy, or more than one policy, carries the PKIX qualifier.
        cert.policyOID = KryptoOperaceX509CertificateLib.readCertPolicyWithQualifier(zarepCert, KryptoOperaceX509CertificateLib.PKIX_POLICY_QUALIFIER);
        // A new SimpleDateFormat is made per call because that class is not thread-safe. The JVM
        // default time zone decides the date, e.g. a notBefore shortly after midnight UTC formats
        // as the previous day west of UTC.
        cert.notBeforeYYYYMMDD = new SimpleDateFormat("yyyyMMdd").format(zarepCert.getNotBefore());
        List<KryptoOperaceX509CertificateLib.GeneralNameRec> sans = KryptoOperaceX509CertificateLib.readSubjectAlternativeNames(zarepCert);
        for (KryptoOperaceX509CertificateLib.GeneralNameRec san : sans) {
            // typeId is null for non-OtherName entries, so calling equals on the literal handles
            // that case. If several entries match, the last one wins.
            if ("1.3.6.1.4.1.11801.2.1".equals(san.typeId())) {
                cert.san_1_3_6_1_4_1_11801_2_1 = san.value();
            }
        }
        KieContainerUtl.insertDrlX509Certificate_fireAllRules(cert);
        return cert.ikMpsv;
    }

    /**
     * policyOID is not consulted; the result is true whenever both issuer and ikMpsv are non-null.
     */
    static boolean obsahujeIkMpsvOld(String issuer, String policyOID, String ikMpsv) {
        return (null != ikMpsv && null != issuer);

    }

    static String readIkMpsvOld(X509Certificate zarepCert) {
        byte[] subjAltNames = zarepCert.getExtensionValue(Extension.subjectAlternativeName.getId());
        if (null != subjAltNames) {
            ASN1Sequence subjAltNamesSeq = KryptoOperaceX509CertificateLib.getAsn1SequenceFromDerOctetString(subjAltNames);
            if (null != subjAltNamesSeq) {
                for (int ii = 0; ii < subjAltNamesSeq.size(); ii++) {
                    ASN1Encodable subjAltNameSeqItem = subjAltNamesSeq.getObjectAt(ii);
                    if (subjAltNameSeqItem instanceof ASN1TaggedObject) {
                        ASN1Object subjAltNameItem = ((ASN1TaggedObject) subjAltNameSeqItem).getBaseObject();
                        // An OtherName entry is a two-element sequence: the type OID followed by a
                        // tagged value.
                        if (subjAltNameItem instanceof ASN1Sequence derSeq && 2 == derSeq.size()) {
                            ASN1Encodable objId = derSeq.getObjectAt(0);
                            if (objId instanceof ASN1ObjectIdentifier id && "1.3.6.1.4.1.11801.2.1".equals(id.getId())) {
                                ASN1Encodable objVal = derSeq.getObjectAt(1);
                                if (objVal instanceof ASN1TaggedObject) {
                                    ASN1Object obj = ((ASN1TaggedObject) objVal).getBaseObject();
                                    // hodnota IK MPSV
                                    if (null != obj) {
                                        // Unlike readIkMpsv, the first match wins here; the value
                                        // is the inner ASN.1 object's toString().
                                        return obj.toString();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

}
