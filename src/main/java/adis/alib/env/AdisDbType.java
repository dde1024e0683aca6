package adis.alib.env;

/**
 * Různé instance databázových uživatelů a tedy i konfiguračních souborů.
 * 
 */
public enum AdisDbType {
	
	adis_db_fu(AdisType.fu),
	adis_db_mf(AdisType.mf),
	adis_db_mi(AdisType.mi),
	adis_db_ex(AdisType.ex),
	//Databáze ET
	adis_db_et(AdisType.et),
	// Databáze MIS pro mf
	mis_db_mf(AdisType.mf_mis)
	;
	
	/**
	 * Several DB types may share one OU type; mis_db_mf uses mf_mis, not mf.
	 */
	private final AdisType adisOu;
	
	private AdisDbType(AdisType adisOu) {
		this.adisOu = adisOu;
	}

	public AdisType getAdisOuType() {
		return adisOu;
	}	
		
}
