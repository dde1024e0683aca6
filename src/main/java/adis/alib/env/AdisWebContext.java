/*
 * Each constant describes one web application context: the AJP worker or Apache type it is served
 * through, the resources it references, and an entry URL part. The constructors take the URI part
 * from the constant name before the first underscore, and the host suffix from the worker's Apache
 * type. The URL getters combine these values. isFor decides, from an FU flag and a server's
 * components, whether the context belongs on that server, and it can record the reason in an
 * optional builder.
 */
package adis.alib.env;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public enum AdisWebContext {
    /** Zrusen */
    @ Deprecated adistc_mi(AdisWebAjpWorker.loadbalancer,
            Arrays.asList(AdisWebResource.mi_db, AdisWebResource.mail), "") {
        @Override
        public boolean isFor(Boolean fu, Set<AdisKomp> listKomps, StringBuilder duvod) {
            // adistc_mi is never matched to any server, whatever its worker's components.
            return false;
        }
    },
    /**
     * Paralelni deploy aplikace
     */
    dpr_mi(AdisWebAjpWorker.loadbalancer, Arrays.asList(AdisWebResource.mi_db, AdisWebResource.mail), ""),
    inter_mi(AdisWebAjpWorker.ajp13inter, Arrays.asList(AdisWebResource.inter_db, AdisWebResource.mi_db,
            AdisWebResource.mail), "adis/echo"),
    adistc_mf(
            AdisWebAjpWorker.ajp13mf,
            Arrays.asList(AdisWebResource.kom_db, AdisWebResource.intra_db, AdisWebResource.reg_db,
                    AdisWebResource.agr_db, AdisWebResource.mf_mis_db, AdisWebResource.clo_db, AdisWebResource.eet_db),
            "adis/echo"),
    agr_mf(AdisWebAjpWorker.ajp13mfagr, Arrays.asList(AdisWebResource.agr_db, AdisWebResource.kom_db,
            AdisWebResource.intra_db, AdisWebResource.reg_db, AdisWebResource.mf_mis_db, AdisWebResource.clo_db,
            AdisWebResource.mail), "adis/echo"),
    clo_mf(AdisWebAjpWorker.ajp13mfclo, Arrays.asList(AdisWebResource.clo_db, AdisWebResource.mi_db,
            AdisWebResource.inter_db, AdisWebResource.intra_db, AdisWebResource.agr_db, AdisWebResource.mail),
            "adis/echo"),
    intra_mf(AdisWebAjpWorker.ajp13mfintra, Arrays.asList(AdisWebResource.intra_db, AdisWebResource.kom_db,
            AdisWebResource.reg_db, AdisWebResource.agr_db, AdisWebResource.mf_mis_db, AdisWebResource.clo_db,
            AdisWebResource.eet_db, AdisWebResource.mail), "adis/echo"),
    khd_mf(AdisWebAjpWorker.ajp13mfkhd, Arrays.asList(AdisWebResource.khd_db, AdisWebResource.intra_db), "adis/echo"),
    reg_mf(AdisWebAjpWorker.ajp13mfreg, Arrays.asList(AdisWebResource.reg_db, AdisWebResource.kom_db,
            AdisWebResource.intra_db, AdisWebResource.agr_db, AdisWebResource.mf_mis_db, AdisWebResource.clo_db,
            AdisWebResource.inter_db, AdisWebResource.mail), "adis/echo"),
    /**
     * Webovy kontext SOAP aplikace, bez resource referenci
     */
    soap_mf(AdisWebAjpWorker.ajp13mf,
            Collections.emptyList(),
            "adis/echo"),
    /**
     * ajp13fu is the only worker that isFor accepts on the FU flag alone. Its component set is
     * empty, so on a non-FU server this context never matches.
     */
    adistc_fu(AdisWebAjpWorker.ajp13fu, Arrays.asList(AdisWebResource.fu_db, AdisWebResource.mail), "adis/echo"),
    exter_ex(AdisWebAjpWorker.ajp13exter, Arrays.asList(AdisWebResource.ex_db), ""),
    eet_mf(AdisWebAjpWorker.ajp13mfeet, Arrays.asList(AdisWebResource.eet_db, AdisWebResource.agr_db, AdisWebResource.mail), "adis/echo"),
    /**
     * Aplikace EETAP bez AJP workeru, na vlastnim portu tomcatu
     */
    eetap_et(AdisApacheType.et, Arrays.asList(AdisWebResource.et_db), "StatusServlet") {
        @Override
        public String getPort() {
            return ":" + AdisApacheType.et.getCatalina().getTomcatPort();
        }

        @Override
        public Set<AdisKomp> getAdisKomp() {
            // Needed because ajpWorker is null here, so the base getAdisKomp would throw a
            // NullPointerException. Each call returns a new mutable set.
            return EnumSet.of(AdisKomp.EETAP_ET1, AdisKomp.EETAP_ET2);
        }
    };

    /**
     * Holds the Apache type whose host name and Catalina Tomcat port the URL getters use.
     */
    private final AdisApacheType catalinaHostNameSuffix;
    /**
     * Null only for eetap_et, the single constant built with the constructor that takes no worker.
     */
    private final AdisWebAjpWorker ajpWorker;
    private final String webAppUriPart;
    private final List<AdisWebResource> seznamAdisWebResource;
    private final String entryUrlPart;

    AdisWebContext(AdisWebAjpWorker ajpWorker, List<AdisWebResource> hibs, String entryUrlPart) {
        this.ajpWorker = ajpWorker;
        // For example, agr_mf uses ajp13mfagr, so its host suffix is AdisApacheType.mf.
        this.catalinaHostNameSuffix = ajpWorker.getApacheType();
        this.seznamAdisWebResource = Collections.unmodifiableList(hibs);
        // For example, "agr_mf" gives "agr" and "eetap_et" gives "eetap", while adistc_mi,
        // adistc_mf and adistc_fu all share "adistc".
        this.webAppUriPart = name().split("_")[0];
        this.entryUrlPart = entryUrlPart;
    }

    /**
     * Kontext bez AJP workeru
     */
    AdisWebContext(AdisApacheType catalinaHostNameSuffix, List<AdisWebResource> hibs, String entryUrlPart) {
        // getAjpWorker then returns null, so callers must handle a context with no AJP worker.
        this.ajpWorker = null;
        this.catalinaHostNameSuffix = catalinaHostNameSuffix;
        this.seznamAdisWebResource = Collections.unmodifiableList(hibs);
        this.webAppUriPart = name().split("_")[0];
        this.entryUrlPart = entryUrlPart;
    }

    public AdisApacheType getCatalinaHostNameSuffix() {
        return catalinaHostNameSuffix;
    }

    /**
     * null kdyz neni pres AJP
     */
    public AdisWebAjpWorker getAjpWorker() {
        return ajpWorker;
    }

    public String getWebAppUriPart() {
        return webAppUriPart;
    }

    /**
     * The default is no port, which leaves the port out of getWebAppUrl; eetap_et overrides this.
     */
    public String getPort() {
        return "";
    }

    public List<AdisWebResource> getSeznamAdisWebResource() {
        return seznamAdisWebResource;
    }

    public String getWebAppUrl(String adisServerName) {
        return String.format("http://%s%s/%s/", getCatalinaHostNameSuffix().thisCatalinaHostName(adisServerName),
                getPort(), getWebAppUriPart());
    }

    /**
     * URL primo na tomcat
     */
    public String getWebAppTomcatUrl(String tomcatServerName) {
        // Skips the Apache host: the given name is used as-is, with the Tomcat port of the
        // context's Catalina type.
        return String.format("http://%s:%s/%s/", tomcatServerName,
                getCatalinaHostNameSuffix().getCatalina().getTomcatPort(),
                getWebAppUriPart());
    }

    /**
     * Vstupni cast url aplikace (prazdna, pokud nema)
     */
    public String getEntryUrlPart() {
        return entryUrlPart;
    }

    public Set<AdisKomp> getAdisKomp() {
        // Throws a NullPointerException when ajpWorker is null, which is why eetap_et overrides
        // this method.
        return ajpWorker.getAdisKomp();
    }

    public boolean isParallelDeploy() {
        // Only dpr_mi counts as a parallel deploy, so only it gets the prefix "dpr"; every other
        // context gets null.
        return this == dpr_mi;
    }

    public String getParallelDeployPrefix() {
        if (isParallelDeploy()) {
            return getWebAppUriPart();
        }
        return null;
    }

    /**
     * Patri kontext na server s danymi komponentami?<br/>
     * 
     * @param fu
     *            je to FU server
     * @param duvod
     *            sem se pripise duvod, muze byt null
     */
    public boolean isFor(Boolean fu, Set<AdisKomp> listKomps, StringBuilder duvod) {
        // Pro FU
        if (AdisWebAjpWorker.ajp13fu == getAjpWorker() && Boolean.TRUE.equals(fu)) {
            if (null != duvod) {
                // The FU branch records only the FU Catalina type and returns true whatever
                // listKomps holds.
                duvod.append(AdisCatalinaType.FU);
            }
            return true;
        } else if (null == getAdisKomp() || null == listKomps) {
            // A null component set from the server means no match.
            return false;
        } else {
            // Stays false when no component matches, including when listKomps is empty.
            boolean result = false;
            // Server obsahuje nejaky komponent
            for (AdisKomp adisKomp : listKomps) {
                // The loop does not stop at the first hit, so duvod collects every matching
                // component in listKomps iteration order. For dpr_mi with {SQLi_EP1, SQLi_EP3} it
                // appends "SQLi_EP1,SQLi_EP3".
                if (getAdisKomp().contains(adisKomp)) {
                    if (null != duvod) {
                        // A comma is written whenever the builder already has text, including text
                        // the caller put there before the call.
                        if (duvod.length() > 0) {
                            duvod.append(",");
                        }
                        duvod.append(adisKomp);
                    }
                    result = true;
                }
            }
            return result;
        }
    }

}
