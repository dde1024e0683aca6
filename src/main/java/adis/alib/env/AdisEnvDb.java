/*
 * Catalogues ADIS end-server databases. Each entry links to a web resource and, where applicable,
 * to a component, an MI location or an FU node. The three short constructors set the unused links
 * to null. FU entries use the fu_db resource and have no component. The static lookups scan
 * values() in declaration order and return the first match or null.
 */
package adis.alib.env;

import java.util.ArrayList;
import java.util.List;

/**
 * Databáze koncových serverů ADIS.
 */
public enum AdisEnvDb {

    //Databáze pro mi
    mi_db_EP1(AdisMILokalita.EP1, AdisWebResource.mi_db,AdisKomp.DBi_EP1),
    mi_db_EP2(AdisMILokalita.EP2, AdisWebResource.mi_db,AdisKomp.DBi_EP2),
    mi_db_EP3(AdisMILokalita.EP3, AdisWebResource.mi_db,AdisKomp.DBi_EP3),
    mi_db_EP4(AdisMILokalita.EP4, AdisWebResource.mi_db,AdisKomp.DBi_EP4),
    //INTERNET databáze
    mi_inter_db(AdisWebResource.inter_db,AdisKomp.INTER),
    /**
     * Databáze pro mf
     */
    mf_kom_db(AdisWebResource.kom_db,AdisKomp.KOMUNIKACE),
    mf_agr_db(AdisWebResource.agr_db,AdisKomp.AGREGACE),
    mf_clo_db(AdisWebResource.clo_db,AdisKomp.CLO),
    mf_intra_db(AdisWebResource.intra_db,AdisKomp.INTRANET),
    mf_khd_db(AdisWebResource.khd_db,AdisKomp.KHD),
    mf_reg_db(AdisWebResource.reg_db,AdisKomp.REGISTRY),
    //MIS databáze
    mf_mis_db(AdisWebResource.mf_mis_db,AdisKomp.AGREGACE),
    //EX databáze
    ex_ex_db(AdisWebResource.ex_db, AdisKomp.EXTER),
    //EET databáze
    mf_eet_mf(AdisWebResource.eet_db,AdisKomp.EET),
    eet_db_et1(AdisWebResource.eet_db,AdisKomp.EETDB_ET1),
    eet_db_et2(AdisWebResource.eet_db,AdisKomp.EETDB_ET2),
    
    /**
     * Databáze pro jednotlivá fu
     */
    fu_db_SFU(AdisEnvServerFu.SFU),
    fu_db_FPR(AdisEnvServerFu.FPR),
    fu_db_FST(AdisEnvServerFu.FST),
    fu_db_FJC(AdisEnvServerFu.FJC),
    fu_db_FPL(AdisEnvServerFu.FPL),
    fu_db_FKV(AdisEnvServerFu.FKV),
    fu_db_FUS(AdisEnvServerFu.FUS),
    fu_db_FLI(AdisEnvServerFu.FLI),
    fu_db_FKH(AdisEnvServerFu.FKH),
    fu_db_FPA(AdisEnvServerFu.FPA),
    fu_db_FVY(AdisEnvServerFu.FVY),
    fu_db_FJM(AdisEnvServerFu.FJM),
    fu_db_FOL(AdisEnvServerFu.FOL),
    fu_db_FMS(AdisEnvServerFu.FMS),
    fu_db_FZL(AdisEnvServerFu.FZL);

    /**
     * Canonical constructor. Each shorter constructor delegates here, so every field is assigned
     * in one place.
     */
    private AdisEnvDb(AdisWebResource adisWebResource, AdisKomp adisKomp, AdisMILokalita miLokalita, AdisEnvServerFu fuUzel) {
        this.adisWebResource = adisWebResource;
        this.adisKomp = adisKomp;
        this.miLokalita = miLokalita;
        this.fuUzel = fuUzel;
    }
    
    private AdisEnvDb(AdisMILokalita miLokalita, AdisWebResource awc,AdisKomp adisKomp) {
        this(awc,adisKomp,miLokalita,null);
    }

    /**
     * adisKomp stays null for FU entries, so getByAdisKomp with a null component can match them
     * when the db type of fu_db matches.
     */
    private AdisEnvDb(AdisEnvServerFu fuUzel) {
        this(AdisWebResource.fu_db,null,null,fuUzel);
    }

    private AdisEnvDb(AdisWebResource adisWebResource, AdisKomp adisKomp){
        this(adisWebResource,adisKomp,null,null);
    }
    
    private final AdisWebResource adisWebResource;
    private final AdisKomp adisKomp;
    private final AdisMILokalita miLokalita;
    private final AdisEnvServerFu fuUzel;

    public AdisMILokalita getMiLokalita() {
        return miLokalita;
    }

    public AdisEnvServerFu getFuUzel() {
        return fuUzel;
    }
    
    public AdisKomp getAdisKomp(){ return adisKomp; }
    
    public AdisWebResource getAdisWebResource(){ return adisWebResource; }
    
    public static AdisEnvDb getByCisloUfo(int ufo) {
		    for (AdisEnvDb aes : AdisEnvDb.values()) {
	            // Only FU entries have a node, so the null check skips all other entries before
	            // the office number is compared.
	            if (null != aes.getFuUzel() && ufo == aes.getFuUzel().getCisloUfo()) {
	                return aes;
	            }
	        }
		    return null;
		}

	public static AdisEnvDb getByAdisKomp(AdisKomp adisKomp, AdisDbType dbType) {
		for (AdisEnvDb aes : AdisEnvDb.values()) {
			// Several entries share a component, for example AGREGACE in mf_agr_db and mf_mis_db.
			// The resource's db type then decides which entry is returned.
			if (adisKomp == aes.getAdisKomp() && dbType == aes.getAdisWebResource().getAdisDbType()) {
				return aes;
			}
		}
		return null;
	}
    
    public static AdisEnvDb getByAdisWrOrKomp(AdisWebResource awr,AdisKomp adisKomp) {
	    List<AdisEnvDb> res = new ArrayList<AdisEnvDb>();
	    for (AdisEnvDb aes : AdisEnvDb.values()) {
			if (aes.getAdisWebResource()==awr) {
		    	res.add(aes);
		    }
		}
	    // A resource used by exactly one entry is returned regardless of adisKomp. mi_db has four
	    // entries and eet_db has three, so for those resources the component must match. No entry,
	    // or no component match, gives null.
	    if (1 == res.size()) {
	    	return res.get(0);
	    } else {
	    	for (AdisEnvDb adisEnvDb : res) {
				if (adisKomp == adisEnvDb.getAdisKomp()){
					return adisEnvDb;
				}
			}
	    }
	    return null;
	}
			
}
