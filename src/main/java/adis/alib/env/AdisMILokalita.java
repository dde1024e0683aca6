/*
 * Each constant ties together the DBi, SQLi and WWWi components of one numbered instance, EP1 to
 * EP4. getByAdisKomp maps any member of a triple back to its constant.
 */
package adis.alib.env;

/**
 * Lokalita aplikací MI.
 */
public enum AdisMILokalita {
    EP1(AdisKomp.DBi_EP1, AdisKomp.SQLi_EP1, AdisKomp.WWWi_EP1),
    EP2(AdisKomp.DBi_EP2, AdisKomp.SQLi_EP2, AdisKomp.WWWi_EP2),
    EP3(AdisKomp.DBi_EP3, AdisKomp.SQLi_EP3, AdisKomp.WWWi_EP3),
    EP4(AdisKomp.DBi_EP4, AdisKomp.SQLi_EP4, AdisKomp.WWWi_EP4);

    private final AdisKomp adisKompDBi, adisKompSQLi, adisKompWWWi;

    private AdisMILokalita(AdisKomp adisKompDBi, AdisKomp adisKompSQLi, AdisKomp adisKompWWWi) {
        this.adisKompDBi = adisKompDBi;
        this.adisKompSQLi = adisKompSQLi;
        this.adisKompWWWi = adisKompWWWi;
    }

    /**
     * Compares by identity across all three fields. Components outside the triples, and null, give
     * null; for example SQLi_EP3 gives EP3.
     */
    public static AdisMILokalita getByAdisKomp(AdisKomp komp) {
        for (AdisMILokalita miLok : values()) {
            if (miLok.adisKompDBi == komp || miLok.adisKompSQLi == komp || miLok.adisKompWWWi == komp) {
                return miLok;
            }
        }
        return null;
    }    
    
    public AdisKomp getAdisKompDBi() {
        return adisKompDBi;
    }

    public AdisKomp getAdisKompSQLi() {
        return adisKompSQLi;
    }

    public AdisKomp getAdisKompWWWi() {
        return adisKompWWWi;
    }
}
