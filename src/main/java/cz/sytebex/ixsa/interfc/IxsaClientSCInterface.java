package cz.sytebex.ixsa.interfc;

import adis.www.epodpisfs.interfc.KonfiguracePKCS11Knihovny;
import adis.www.epodpisfs.interfc.types.OperacniSystem;

/**
 * Komunikace pro <i>Smart card</i>.
 */
public interface IxsaClientSCInterface {

    /**
     * @param os       operační systém
     * @param provider jméno poskytovatele
     * @return konfigurace knihovny PKCS#11
     */
    KonfiguracePKCS11Knihovny getPkcsKonfigurace(OperacniSystem os, String provider);
}
