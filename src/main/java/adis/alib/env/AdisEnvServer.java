/*
 * Lists the servers on the ADIS WWW or MI connection chain. Each links to a web context and,
 * depending on its kind, to an MI location, an FU node or an explicit component. getAdisKomp
 * checks the links in a fixed order: FU node, then MI location, then web context, then the
 * explicit component. The static finders scan values() in declaration order and return the first
 * match or null. Test replies are checked by identity, except for pmd, which accepts any of the
 * four location servers.
 */
package adis.alib.env;

/**
 * Server, který se používá v rámci řetězce spojení z ADIS WWW (nebo MI).
 */
public enum AdisEnvServer {

    dpr_mi_EP1(AdisMILokalita.EP1, AdisWebContext.dpr_mi),
    dpr_mi_EP2(AdisMILokalita.EP2, AdisWebContext.dpr_mi),
    dpr_mi_EP3(AdisMILokalita.EP3, AdisWebContext.dpr_mi),
    dpr_mi_EP4(AdisMILokalita.EP4, AdisWebContext.dpr_mi),
    /**
     * pmd keeps its explicit PMD component because getAdisKomp skips the web context for PMD.
     */
    pmd(AdisWebContext.dpr_mi,AdisKomp.PMD,null,null) {
        @Override
        public boolean isOcekavanaOdpovedTestu(AdisEnvServer envServerZOdpovedi) {
            
            // Each delegate compares by identity, so pmd accepts a reply that names dpr_mi_EP1 to
            // dpr_mi_EP4 but not one that names pmd itself.
            return dpr_mi_EP1.isOcekavanaOdpovedTestu(envServerZOdpovedi) 
                    || dpr_mi_EP2.isOcekavanaOdpovedTestu(envServerZOdpovedi)
                    || dpr_mi_EP3.isOcekavanaOdpovedTestu(envServerZOdpovedi)
                    || dpr_mi_EP4.isOcekavanaOdpovedTestu(envServerZOdpovedi);
        }
    },
    //INTERNET
    inter_mi(AdisWebContext.inter_mi),
    /**
     * Servery pro mf
     */
    adistc_mf(AdisWebContext.adistc_mf),
    agr_mf(AdisWebContext.agr_mf),
    clo_mf(AdisWebContext.clo_mf),
    intra_mf(AdisWebContext.intra_mf),
    khd_mf(AdisWebContext.khd_mf),
    reg_mf(AdisWebContext.reg_mf),
    soap_mf(AdisWebContext.soap_mf),
    //EX
    exter_ex(AdisWebContext.exter_ex),    
    eet_mf(AdisWebContext.eet_mf),
    /**
     * Both ET servers share one web context and derive the same components from it. getBy and
     * getFirstForAdisKomp therefore return eetap_et_ET1 whenever either server matches.
     */
    eetap_et_ET1(AdisWebContext.eetap_et),
    eetap_et_ET2(AdisWebContext.eetap_et),    
    /**
     * dpidr has no web context. Its DPIDR component makes getAdisKompWwwPristup return before the
     * web context would be dereferenced.
     */
    dpidr(null,AdisKomp.DPIDR,null,null),
    
    /**
     * Servery pro jednotlivá fu
     */
    adistc_fu_SFU(AdisEnvServerFu.SFU),
    adistc_fu_FPR(AdisEnvServerFu.FPR),
    adistc_fu_FST(AdisEnvServerFu.FST),
    adistc_fu_FJC(AdisEnvServerFu.FJC),
    adistc_fu_FPL(AdisEnvServerFu.FPL),
    adistc_fu_FKV(AdisEnvServerFu.FKV),
    adistc_fu_FUS(AdisEnvServerFu.FUS),
    adistc_fu_FLI(AdisEnvServerFu.FLI),
    adistc_fu_FKH(AdisEnvServerFu.FKH),
    adistc_fu_FPA(AdisEnvServerFu.FPA),
    adistc_fu_FVY(AdisEnvServerFu.FVY),
    adistc_fu_FJM(AdisEnvServerFu.FJM),
    adistc_fu_FOL(AdisEnvServerFu.FOL),
    adistc_fu_FMS(AdisEnvServerFu.FMS),
    adistc_fu_FZL(AdisEnvServerFu.FZL);

    private AdisEnvServer(AdisWebContext webContext, AdisKomp adisKomp, AdisMILokalita miLokalita, AdisEnvServerFu fuUzel) {
        this.webContext = webContext;
        this.adisKomp = adisKomp;
        this.miLokalita = miLokalita;
        this.fuUzel = fuUzel;
    }
    
    private AdisEnvServer(AdisMILokalita miLokalita, AdisWebContext awc) {
        this(awc,null,miLokalita,null);
    }

    private AdisEnvServer(AdisEnvServerFu fuUzel) {
        this(AdisWebContext.adistc_fu,null,null,fuUzel);
    }

    private AdisEnvServer(AdisWebContext webContext){
        this(webContext,null,null,null);
    }
    
    private final AdisWebContext webContext;
    private final AdisKomp adisKomp;
    private final AdisMILokalita miLokalita;
    private final AdisEnvServerFu fuUzel;

    public AdisCatalinaType getAdisCatalinaType(){
            // Follows web context to Apache type to Tomcat type. The result is null only for a
            // server without a web context, such as dpidr.
            return null!=webContext?webContext.getCatalinaHostNameSuffix().getCatalina():null;
    }

    public AdisWebContext getWebContext() {
        return webContext;
    }

    public AdisMILokalita getMiLokalita() {
        return miLokalita;
    }

    public AdisEnvServerFu getFuUzel() {
        return fuUzel;
    }

    /**
     * Lze se na server připojit ze stránky nebo modulu vlastního ADIS?
     * Platí pro inter_mi a servery na MF a EX.
     *
     * @return true Pokud lze tohle místo připojit ze stránky nebo modulu
     * vlastního ADIS
     */
    public boolean isMaPripojeniDbl() {
        // Only inter_mi is checked by identity. For a server without a web context the derived
        // Tomcat type is null, so both Tomcat checks fail.
        return (AdisWebContext.inter_mi == this.webContext)
        	|| (this.getAdisCatalinaType() == AdisCatalinaType.MF )
        	|| (this.getAdisCatalinaType() == AdisCatalinaType.EX );
    }

    /**
     * Je server z odpovědi testu ten očekávaný?
     *
     * @param envServerZOdpovedi server uvedený v odpovědi
     * @return
     */
    public boolean isOcekavanaOdpovedTestu(AdisEnvServer envServerZOdpovedi) {
        return (this == envServerZOdpovedi);
    }

    /**
     * Komponenta ADIS tohoto serveru; pro FU null.
     */
    public AdisKomp getAdisKomp() {
        // The order matters. FU servers return null even though they have the adistc_fu context,
        // and MI location servers take the SQL component from their location rather than from
        // dpr_mi.
        if (null != fuUzel) {
            return null;
        } else if (null != miLokalita) {
            return miLokalita.getAdisKompSQLi();
        } else if ((null!=webContext)&&(AdisKomp.PMD!=adisKomp)) {
            // Takes the first element produced by the context's component collection. Excluding
            // PMD lets pmd report its own component instead of the one from dpr_mi.
            return webContext.getAdisKomp().iterator().next();
        } else {
            return adisKomp;
        }
    }
    
    /**
     * Jaká adisKomponenta WWW přístupu pro archiv na tomto serveru?
     * 
     * @return null pro FU a servery bez WWW přístupu
     */
    public AdisKomp getAdisKompWwwPristup() {
        if (null!=fuUzel) {
            return null;
        } else {
            AdisKomp lAdisKomp = getAdisKomp();
            if (lAdisKomp!=null) {
                // Database nodes, ET application nodes and DPIDR have no WWW access. They return
                // null before the location or web context is consulted.
                switch (lAdisKomp) {
                case DBi_EP1:
                case DBi_EP2:
                case DBi_EP3:
                case DBi_EP4:
                case EETDB_ET1:
                case EETDB_ET2:
                case EETAP_ET1:
                case EETAP_ET2:
                case DPIDR:
                    return null;
                }
            }
            if (null!=miLokalita) {
                return miLokalita.getAdisKompWWWi();
            } else if (AdisApacheType.mf == webContext.getCatalinaHostNameSuffix()) {
                return AdisKomp.KOMUNIKACE;
            } else {
                return lAdisKomp;
            }
        }
    }
    
    public static AdisEnvServer getByCisloUfo(int ufo) {
        for (AdisEnvServer aes : AdisEnvServer.values()) {
            // Same office-number scan as in AdisEnvDb. The null check limits it to FU servers.
            if (null != aes.getFuUzel() && ufo == aes.getFuUzel().getCisloUfo()) {
                return aes;
            }
        }
        return null;
    }

    /**
     * Vrací server k dodaným parametrům.
     *
     * @param webContext
     * @param adisKomp
     * @return
     */
    public static AdisEnvServer getBy(AdisWebContext webContext, AdisKomp adisKomp) {
        for (AdisEnvServer aes : AdisEnvServer.values()) {
            // A component matches either the server's own component or its WWW-access component.
            // For example, getBy(adistc_fu, null) returns adistc_fu_SFU, because FU servers return
            // null for both.
            if ( (webContext==aes.getWebContext()) &&
                    ( (adisKomp == aes.getAdisKomp())
                    || (adisKomp == aes.getAdisKompWwwPristup()) )
                ) {
                return aes;
            }
        }
        return null;
    }

    public static AdisEnvServer getFirstForAdisKomp(AdisKomp adisKomp) {
        for (AdisEnvServer aes : AdisEnvServer.values()) {
            // Besides the two component checks, a location server also answers for its location's
            // DB component. The first server in declaration order wins.
            if ((adisKomp == aes.getAdisKomp()) || (adisKomp == aes.getAdisKompWwwPristup())){
                return aes;
            } else if (null!=aes.getMiLokalita()&&adisKomp==aes.getMiLokalita().getAdisKompDBi()) {
                return aes;
            }
        }
        return null;
    }
}
