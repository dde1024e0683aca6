package cz.sytebex.ixsa.interfc;

import adis.www.epodpisfs.interfc.SignRequestCertCriteria;

import cz.sytebex.ixsa.IxsaAppPropertiesInterface;

import java.util.List;

/**
 * Vlastní logika aplikace dostupná GUI.
 */
public interface IxsaAppInterface {

    /**
     * @return odkud lze načíst soukromé klíče pro podpis
     */
    List<IxsaSigTokenConProvider> getAllAvailableProviders(SignRequestCertCriteria acceptedCerts, IxsaAppPropertiesInterface props);
}
