/*
 * Application modules, each with an owning AdisType, a protocol, a port, the components it runs on
 * and an optional health-check path. Module name, jar name, jar path on the server and the default
 * health path are all built from the constant name, so renaming a constant changes those strings.
 * isFor places asba_fu_app by the fu flag and every other app by overlap with the requested
 * components. Ordering values start at 1000.
 */
package adis.alib.env;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.Set;

/**
 * Spring boot aplikace.
 *
 */
public enum AdisSBApp implements AdisSrcSubsystem {

    /**
     * A null component set marks the app that is placed by the fu flag instead of by components
     * (see isOnFU).
     */
    asba_fu_app(AdisType.fu, "http", 8400, null, "/app/actuator/health"),
    // MF
    asba_mf_configmf(AdisType.mf, "http", 8288, EnumSet.of(AdisKomp.AGREGACE), "/int/api/actuator/health"),
    asba_mf_msa(AdisType.mf, "http", 8201, EnumSet.of(AdisKomp.AGREGACE), null),
    asba_mf_cesop(AdisType.mf, "http", 8202, EnumSet.of(AdisKomp.INTRANET), null),
    asba_mf_sme(AdisType.mf, "http", 8203, EnumSet.of(AdisKomp.INTRANET), null),
    asba_mf_gwmin(AdisType.mf, "http", 8281, EnumSet.of(AdisKomp.KOMUNIKACE), "/int/api/actuator/health"),
    asba_mf_vop(AdisType.mf, "http", 8204, EnumSet.of(AdisKomp.KOMUNIKACE), null),
    asba_mf_gwsec(AdisType.mf, "https", 8282, EnumSet.of(AdisKomp.KOMUNIKACE), "/int/api/actuator/health"),
    asba_mf_vema(AdisType.mf, "http", 8299, EnumSet.of(AdisKomp.AGREGACE), null),
    // MI
    asba_mi_logger(AdisType.mi, 8887, AdisKomp.DBi_EPx),
    asba_mi_config(AdisType.mi, "http", 8888, AdisKomp.DBi_EPx, "/int/api/actuator/health"),
    asba_mi_mojedane(AdisType.mi, 8100, AdisKomp.SQLi_EPx),
    asba_mi_sign(AdisType.mi, 8101, AdisKomp.SQLi_EPx),
    asba_mi_notifikace(AdisType.mi, 8102, AdisKomp.SQLi_EPx),
    asba_mi_opravneni(AdisType.mi, 8103, AdisKomp.SQLi_EPx),
    asba_mi_aktivity(AdisType.mi, 8104, AdisKomp.SQLi_EPx),
    asba_mi_mepo(AdisType.mi, 8105, AdisKomp.SQLi_EPx),
    asba_mi_odk(AdisType.mi, 8106, AdisKomp.SQLi_EPx),
    asba_mi_odu(AdisType.mi, 8107, AdisKomp.SQLi_EPx),
    asba_mi_spis(AdisType.mi, 8108, AdisKomp.SQLi_EPx),
    asba_mi_mds(AdisType.mi, 8109, AdisKomp.SQLi_EPx),
    asba_mi_bts(AdisType.mi, 8110, AdisKomp.SQLi_EPx),
    asba_mi_b2b(AdisType.mi, 8111, AdisKomp.SQLi_EPx),
    asba_mi_auth(AdisType.mi, 8199, AdisKomp.SQLi_EPx),
    ;

    private final AdisType adisType;
    private final String protokol;
    private final int port;
    private final Set<AdisKomp> proAdisKomp;
    private final String actuatorHealthUrl;

    AdisSBApp(AdisType adisType, int port, Set<AdisKomp> proAdisKomp) {
        this(adisType, "https", port, proAdisKomp, null);
    }

    AdisSBApp(AdisType adisType, String protokol, int port, Set<AdisKomp> proAdisKomp, String actuatorHealthUrl) {
        this.adisType = adisType;
        this.protokol = protokol;
        this.port = port;
        this.proAdisKomp = proAdisKomp;
        this.actuatorHealthUrl = actuatorHealthUrl;
    }

    /**
     * True only when the component set is null, which among these constants holds only for
     * asba_fu_app.
     */
    public boolean isOnFU() {
        return null == proAdisKomp;
    }

    /**
     * @return typ protokolu aplikace: http/https
     */
    public String getProtokol() {
        return protokol;
    }

    public int getPort() {
        return port;
    }

    public boolean isOnAdisKomp(AdisKomp adisKomp) {
        return (null != proAdisKomp) && proAdisKomp.contains(adisKomp);
    }

    public String getJarFileName() {
        return getModuleName() + ".jar";
    }

    public String getModuleName() {
        return name().replace("_", "-");
    }

    @Override
    public String getSrcSubsystemName() {
        return getModuleName();
    }

    @Override
    public boolean isForAdisType(AdisType adisType) {
        return this.adisType == adisType;
    }

    /**
     * Cesta k jar souboru aplikace na serveru.
     *
     * @return cesta k jar souboru
     */
    public Path getAppJarPath() {
        // For example, asba_mi_sign gives /mfu/adisusr_mi/wwwspr/apps_mi/asba-mi-sign.jar.
        return Paths.get(String.format("/mfu/adisusr_%s/wwwspr/apps_%s/%s", adisType.name(), adisType.name(), getJarFileName()));
    }

    /**
     * Prefix modulu vyroben ze jména
     * @return eg. msa, cesop pro asba_mf_msa, ...
     */
    public String getModulePathPrefix() {
        // Drops the first eight characters, which matches the length of "asba_mf_", "asba_mi_" and
        // "asba_fu_"; for example, asba_mi_mepo gives mepo.
        return name().substring("asba_mx_".length());
    }

    public String getActuatorHealthUrl() {
        if (null == actuatorHealthUrl) {
            // For example, asba_mf_msa gives /msa/int/api/actuator/health. Constants with an
            // explicit path return that path unchanged.
            return "/" + this.getModulePathPrefix() + "/int/api/actuator/health";
        } else {
            return actuatorHealthUrl;
        }
    }    
    
    @Override
    public boolean isFor(Boolean fu, Set<AdisKomp> adisKomps, StringBuilder duvod) {
        // The fu branch needs all three conditions: no component set, fu exactly Boolean.TRUE
        // (null counts as false) and type fu. It writes AdisCatalinaType.FU to duvod.
        if (isOnFU() && Boolean.TRUE.equals(fu) && AdisType.fu == this.adisType) {
            if (null != duvod) {
                duvod.append(AdisCatalinaType.FU);
            }
            return true;
        }
        // Otherwise this works like AdisOthService.isFor: false for null sets, else true when any
        // requested component is in the set, with the matches listed comma-separated in duvod.
        if (null == proAdisKomp || null == adisKomps) {
            return false;
        }
        boolean result = false;
        for (AdisKomp adisKomp : adisKomps) {
            if (proAdisKomp.contains(adisKomp)) {
                // aby se tam nezacinalo carkou
                if (null != duvod) {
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

    @Override
    public int getPoradi() {
        // This runs from 1000 for asba_fu_app to 1023 for asba_mi_auth, so inserting a constant
        // shifts every value after it.
        return 1000 + ordinal();
    }

    /**
     * Compares against the hyphenated module name, for example "asba-mi-spis", so the underscore
     * form of a constant name finds nothing.
     */
    public static AdisSBApp getBySrcSubsystemName(String srcSubsystemName) {
        if (null == srcSubsystemName) {
            return null;
        }
        for (AdisSBApp app : values()) {
            if (srcSubsystemName.equals(app.getSrcSubsystemName())) {
                return app;
            }
        }
        return null;
    }

    @Override
    public boolean isEnabledByEnvProperties() {
        // asba_fu_app and asba_mi_config give false; every other constant gives true.
        return this != asba_fu_app && this != asba_mi_config;
    }
}
