/*
 * Names the container resources that web contexts reference. mail is a javax.mail.Session; each
 * other constant is a javax.sql.DataSource tied to an AdisDbType. getResourceName builds the
 * JNDI-style name from the constant name and a pattern that depends on the kind, and
 * getByResourceName reverses it.
 */
package adis.alib.env;

/**
 * Typove zdroje ci DatabaseResource
 * 
 */
public enum AdisWebResource {
    /**
     * Has no database type, so getAdisDbType returns null for mail.
     */
    mail(null) {
        @Override
        protected String getFmt() {
            return "%s/Session";
        }

        @Override
        public String getType() {
            return "javax.mail.Session";
        }
    },
    fu_db(AdisDbType.adis_db_fu),
    agr_db(AdisDbType.adis_db_mf),
    reg_db(AdisDbType.adis_db_mf),
    intra_db(AdisDbType.adis_db_mf),
    kom_db(AdisDbType.adis_db_mf),
    clo_db(AdisDbType.adis_db_mf),
    khd_db(AdisDbType.adis_db_mf),
    eet_db(AdisDbType.adis_db_mf),
    ex_db(AdisDbType.adis_db_ex),
    mf_mis_db(AdisDbType.mis_db_mf),
    inter_db(AdisDbType.adis_db_mi),
    mi_db(AdisDbType.adis_db_mi),
    et_db(AdisDbType.adis_db_et);

    private final AdisDbType adisDbType;

    AdisWebResource(AdisDbType adisDbType) {
        this.adisDbType = adisDbType;
    }

    public AdisDbType getAdisDbType() {
        return adisDbType;
    }

    public AdisKomp getAdisKomp() {
        return AdisKomp.getForAdisWebResource(this);
    }

    public String getResourceName() {
        // For example, agr_db gives "jdbc/agr_db" and mail gives "mail/Session".
        return String.format(getFmt(), name());
    }

    protected String getFmt() {
        return "jdbc/%s";
    }

    public String getType() {
        return "javax.sql.DataSource";
    }

    public static AdisWebResource getByResourceName(String name) {
        if (null == name) {
            return null;
        }
        // "jdbc/agr_db" becomes "agr_db" and "mail/Session" becomes "mail". Every occurrence of
        // either text is removed, wherever it appears in the name.
        String lName = name.replace("jdbc/", "").replace("/Session", "");
        try {
            // The lookup is case-sensitive. An unknown name makes valueOf throw, and the catch
            // turns that into null.
            return AdisWebResource.valueOf(lName);
        } catch (Exception e) {
            return null;
        }
    }
}
