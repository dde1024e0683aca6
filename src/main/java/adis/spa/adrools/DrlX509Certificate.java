package adis.spa.adrools;

/**
 * Fact object handed to the Drools rules. The input fields are filled from the certificate; ikMpsv
 * is left for the rules to set.
 */
public class DrlX509Certificate {

    public String issuer;

    public String akiHex;

    /**
     * cas vydani certifikatu ve tvaru yyyyMMdd
     */
    public String notBeforeYYYYMMDD;

    /***
     * Policy OID with the policy qualifier 1.3.6.1.5.5.7.2.1
     */
    public String policyOID;

    /**
     * hodnota SAN OtherName s OID 1.3.6.1.4.1.11801.2.1 (IK MPSV)
     */
    public String san_1_3_6_1_4_1_11801_2_1;


    /**
     * IK MPSV pokud aplikovano pravidlo
     */
    public String ikMpsv;

}
