/*
 * Enumerates modules, each tied to exactly one AdisSBApp or AdisWebContext, with the other left
 * null. Both the URL prefix and the module name come from the constant name, so renaming a
 * constant changes its URLs.
 */
package adis.pmd.common;

import adis.alib.env.AdisSBApp;
import adis.alib.env.AdisWebContext;

public enum MspaModul implements AdisModul {

    msa(AdisSBApp.asba_mf_msa),
    cesop(AdisSBApp.asba_mf_cesop),
    vema(AdisSBApp.asba_mf_vema),
    /**
     * intra is the only web-context constant here, so getAdisSbApp returns null for it.
     */
    intra(AdisWebContext.intra_mf);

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

    MspaModul(AdisSBApp adisSbApp) {
        this.adisSbApp = adisSbApp;
        this.adisWebContext = null;
    }

    MspaModul(AdisWebContext adisWebContext) {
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
