/*
 * Lists the AJP workers, each tied to one AdisApacheType and to the AdisKomp values passed after
 * it. The constructor collects those components into an EnumSet, and getAdisKomp hands callers a
 * read-only view of that set.
 */
package adis.alib.env;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum AdisWebAjpWorker {
    ajp13fu(AdisApacheType.fu),
    ajp13mf(AdisApacheType.mf, AdisKomp.KOMUNIKACE),
    ajp13mfagr(AdisApacheType.mf, AdisKomp.AGREGACE),
    ajp13mfintra(AdisApacheType.mf, AdisKomp.INTRANET),
    ajp13mfreg(AdisApacheType.mf, AdisKomp.REGISTRY),
    ajp13mfclo(AdisApacheType.mf, AdisKomp.CLO),
    ajp13mfkhd(AdisApacheType.mf, AdisKomp.KHD),
    ajp13mfeet(AdisApacheType.mf, AdisKomp.EET),
    ajp13inter(AdisApacheType.inter, AdisKomp.INTER),
    ajp13exter(AdisApacheType.exter, AdisKomp.EXTER),
    loadbalancer(AdisApacheType.mi, AdisKomp.SQLi_EP1, AdisKomp.SQLi_EP2, AdisKomp.SQLi_EP3, AdisKomp.SQLi_EP4);

    private final AdisApacheType apacheType;
    private Set<AdisKomp> adisKomp;

    AdisWebAjpWorker(AdisApacheType apacheType, AdisKomp... komp) {
        this.apacheType = apacheType;
        // The set starts empty, so ajp13fu, declared with no components, gets an empty set rather
        // than null.
        adisKomp = EnumSet.noneOf(AdisKomp.class);
        // Guards against an explicit null array passed as the varargs argument.
        if (null != komp) {
            for (AdisKomp lKomp : komp) {
                adisKomp.add(lKomp);
            }
        }
    }

    public AdisApacheType getApacheType() {
        return apacheType;
    }

    public Set<AdisKomp> getAdisKomp() {
        // Callers get a view they cannot modify; it still reads from the worker's own set.
        return Collections.unmodifiableSet(adisKomp);
    }
}
