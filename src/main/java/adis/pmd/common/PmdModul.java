/*
 * Enumerates modules, each holding exactly one AdisSBApp or AdisWebContext, with the other left
 * null. The constant name serves as both the module name and the URL prefix, e.g. "/mojedane".
 * PmdModulGeneratorServicesXml walks values() in declaration order, so reordering constants
 * reorders the generated service list.
 */
package adis.pmd.common;

import adis.alib.env.AdisSBApp;
import adis.alib.env.AdisWebContext;

public enum PmdModul implements AdisModul {

    mojedane(AdisSBApp.asba_mi_mojedane),
    sign(AdisSBApp.asba_mi_sign),
    notifikace(AdisSBApp.asba_mi_notifikace),
    opravneni(AdisSBApp.asba_mi_opravneni),
    aktivity(AdisSBApp.asba_mi_aktivity),
    mepo(AdisSBApp.asba_mi_mepo),
    odk(AdisSBApp.asba_mi_odk),
    odu(AdisSBApp.asba_mi_odu),
    spis(AdisSBApp.asba_mi_spis),
    mds(AdisSBApp.asba_mi_mds),
    bts(AdisSBApp.asba_mi_bts),
    b2b(AdisSBApp.asba_mi_b2b),
    auth(AdisSBApp.asba_mi_auth),

    /**
     * dpr is the only web-context constant. AppUrlLib routes its int prefixes to the local Tomcat,
     * and the services XML generator skips it because getAdisSbApp is null.
     */
    dpr(AdisWebContext.dpr_mi);

    private final AdisSBApp adisSbApp;

    private final AdisWebContext adisWebContext;

    @Override
    public AdisSBApp getAdisSbApp() {
        return adisSbApp;
    }

    @Override
    public AdisWebContext getAdisWebContext() {
        return adisWebContext;
    }

    PmdModul(AdisSBApp adisSbApp) {
        this.adisSbApp = adisSbApp;
        this.adisWebContext = null;
    }

    PmdModul(AdisWebContext adisWebContext) {
        this.adisSbApp = null;
        this.adisWebContext = adisWebContext;
    }

    @Override
    public String getUrlPrefix() {
        return "/" + this.name();
    }

    @Override
    public String modulName() {
        return this.name();
    }

}
