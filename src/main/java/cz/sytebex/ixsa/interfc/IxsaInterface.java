package cz.sytebex.ixsa.interfc;

import adis.www.epodpisfs.interfc.SignRequest;
import adis.www.epodpisfs.interfc.WelcomeResponse;
import adis.www.epodpisfs.interfc.types.IxsaDocument;

import cz.sytebex.ixsa.IxsaAppPropertiesInterface;

/**
 * Hlavní řídící rozhraní aplikace
 */
public interface IxsaInterface {

    /**
     * Provedení podpisu.
     *
     * @param gui           rozhraní grafiky podpisového klienta.
     * @param props         vlastnosti programu
     * @param signRequest   seznam dat k podpisu a jejich metadat.
     * @return podepsaný dokument nebo chyba
     */
    IxsaUiResult<IxsaDocument> sign(IxsaUiInterface gui, IxsaAppPropertiesInterface props, SignRequest signRequest);

    /**
     * Testovací podpis.
     *
     * @param gui             rozhraní grafiky podpisového klienta.
     * @param props           vlastnosti programu
     * @param welcomeResponse soubor dat od serveru IXS pro ověření přihlášení.
     * @param signRequest     požadavek na vytvoření elektronického podpisu (podpisů)
     * @return podepsaný dokument nebo chyba
     */
    IxsaUiResult<IxsaDocument> test(IxsaUiInterface gui, IxsaAppPropertiesInterface props,
                                    WelcomeResponse welcomeResponse, SignRequest signRequest);
}
