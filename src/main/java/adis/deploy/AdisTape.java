/*
 * Lists deployment tapes, each tied either to a set of components or to one Catalina type, with an
 * optional alias used in file names. isFor decides whether a tape is wanted for given Catalina
 * types and components and can record the matching items as a reason. getGlob and getTarPrefix
 * build file patterns and archive prefixes from the constant name or its alias, and getBy resolves
 * a tape from a level and a tape name, matching either spelling.
 */
package adis.deploy;

import adis.alib.env.AdisCatalinaType;
import adis.alib.env.AdisKomp;

import java.util.EnumSet;
import java.util.Set;

public enum AdisTape {


    /**
     * The alias drops the leading zero of the number, so both mf_tape01_ and mf_tape1_ name this
     * tape.
     */
    mf_tape01_("mf_tape1_",  AdisKomp.AGREGACE, AdisKomp.REGISTRY, AdisKomp.KOMUNIKACE, AdisKomp.INTRANET, AdisKomp.KHD, AdisKomp.EET),
    mf_tape02_("mf_tape2_",  AdisKomp.AGREGACE, AdisKomp.REGISTRY, AdisKomp.KOMUNIKACE, AdisKomp.INTRANET, AdisKomp.KHD, AdisKomp.EET),
    mi_tape02_("mi_tape2_",  AdisKomp.INTER, AdisKomp.DBi_EP1, AdisKomp.DBi_EP2, AdisKomp.DBi_EP3, AdisKomp.DBi_EP4,
            AdisKomp.SQLi_EP1, AdisKomp.SQLi_EP2, AdisKomp.SQLi_EP3, AdisKomp.SQLi_EP4,
            AdisKomp.WWWi_EP1, AdisKomp.WWWi_EP2, AdisKomp.WWWi_EP3, AdisKomp.WWWi_EP4),

    mf_tape03_("mf_tape3_",  AdisKomp.AGREGACE, AdisKomp.REGISTRY, AdisKomp.KOMUNIKACE, AdisKomp.INTRANET, AdisKomp.KHD, AdisKomp.EET),

    mf_tape04_("mf_tape4_",  AdisKomp.AGREGACE),
    mf_tape05_("mf_tape5_",  AdisKomp.KOMUNIKACE),
    mf_tape06_("mf_tape6_",  AdisKomp.REGISTRY),
    mf_tape07_("mf_tape7_",  AdisKomp.INTRANET),

    mi_tape08_("mi_tape8_", AdisKomp.WWWi_EP1, AdisKomp.WWWi_EP2, AdisKomp.WWWi_EP3, AdisKomp.WWWi_EP4),
    mi_tape09_("mi_tape9_", AdisKomp.WWWi_EP1, AdisKomp.WWWi_EP2, AdisKomp.WWWi_EP3, AdisKomp.WWWi_EP4,
            AdisKomp.SQLi_EP1, AdisKomp.SQLi_EP2, AdisKomp.SQLi_EP3, AdisKomp.SQLi_EP4),
    /**
     * Constants without an alias are matched only by their own name.
     */
    mi_tape10_(AdisKomp.INTER, AdisKomp.DBi_EP1, AdisKomp.DBi_EP2, AdisKomp.DBi_EP3, AdisKomp.DBi_EP4),
    mi_tape11_(AdisKomp.SQLi_EP1, AdisKomp.SQLi_EP2, AdisKomp.SQLi_EP3, AdisKomp.SQLi_EP4),
    mi_tape12_(AdisKomp.INTER),
    mi_tape13_(AdisKomp.INTER,
            AdisKomp.DBi_EP1, AdisKomp.DBi_EP2, AdisKomp.DBi_EP3, AdisKomp.DBi_EP4,
            AdisKomp.SQLi_EP1, AdisKomp.SQLi_EP2, AdisKomp.SQLi_EP3, AdisKomp.SQLi_EP4,
            AdisKomp.WWWi_EP1, AdisKomp.WWWi_EP2, AdisKomp.WWWi_EP3, AdisKomp.WWWi_EP4),
    mi_tape14_(AdisKomp.INTER,
            AdisKomp.SQLi_EP1, AdisKomp.SQLi_EP2, AdisKomp.SQLi_EP3, AdisKomp.SQLi_EP4,
            AdisKomp.WWWi_EP1, AdisKomp.WWWi_EP2, AdisKomp.WWWi_EP3, AdisKomp.WWWi_EP4),


    mf_tape17_(AdisKomp.KHD),
    mf_tape18_(AdisKomp.EET),

    mf_tape19_(AdisKomp.AGREGACE, AdisKomp.REGISTRY, AdisKomp.KOMUNIKACE, AdisKomp.CLO, AdisKomp.INTRANET, AdisKomp.KHD, AdisKomp.EET),
    mi_tape19_(AdisKomp.SQLi_EP1, AdisKomp.SQLi_EP2, AdisKomp.SQLi_EP3, AdisKomp.SQLi_EP4,
            AdisKomp.INTER),
    mi_tape20_(AdisKomp.INTER,
            AdisKomp.SQLi_EP1, AdisKomp.SQLi_EP2, AdisKomp.SQLi_EP3, AdisKomp.SQLi_EP4),
    ex_tape02_("ex_tape2_",  AdisKomp.EXTER),
    ex_tape15_(AdisKomp.EXTER),
    ex_tape16_(AdisKomp.EXTER),
    ex_tape19_(AdisKomp.EXTER),

    et_tape01_("et_tape1_",  AdisKomp.EETAP_ET1, AdisKomp.EETAP_ET2),
    et_tape02_("et_tape2_",  AdisKomp.EETAP_ET1, AdisKomp.EETAP_ET2),
    et_tape04_("et_tape4_",  AdisKomp.EETAP_ET1, AdisKomp.EETAP_ET2),

    clo_tape01_("clo_tape1_",  AdisKomp.CLO),
    clo_tape02_("clo_tape2_",  AdisKomp.CLO),
    clo_tape04_("clo_tape4_",  AdisKomp.CLO),

    //Catalina FU
    fu_tape01_("fu_tape1_",  AdisCatalinaType.FU),
    /**
     * Catalina constants carry no component set, so isFor can match them only by Catalina type.
     */
    fu_tape02_("fu_tape2_",  AdisCatalinaType.FU),
    fu_tape03_("fu_tape3_",  AdisCatalinaType.FU),

    fu_tape12_(AdisCatalinaType.FU),
    fu_tape13_(AdisCatalinaType.FU),


    ;

    /**
     * Non-empty EnumSet for component tapes; null for Catalina tapes, which isFor checks before
     * use.
     */
    private final Set<AdisKomp> tapeKomps;
    /**
     * Jen jedna hodnota
     */
    private final AdisCatalinaType catalinaType;
    /**
     * pseudonym v nazvu tape, navic k nazvu konstanty
     */
    private final String alternateGlob;

    /**
     * The signature demands at least one component, so a component tape can never have an empty
     * set.
     */
    AdisTape(AdisKomp komp, AdisKomp ...komps) {
        this(null, komp, komps);
    }

    AdisTape(String alternateGlob, AdisKomp komp, AdisKomp ...komps) {
        this.alternateGlob = alternateGlob;
        catalinaType = null;
        // EnumSet.of needs a first element; the varargs rest is added afterwards and duplicates
        // collapse.
        tapeKomps = EnumSet.of(komp);
        for (AdisKomp adisKomp : komps) {
            tapeKomps.add(adisKomp);
        }
    }

    AdisTape(AdisCatalinaType act) {
        this(null, act);
    }

    AdisTape(String alternateGlob, AdisCatalinaType act) {
        this.alternateGlob = alternateGlob;
        catalinaType = act;
        tapeKomps = null;
    }

    /**
     * Zjisti, zda je tape urcena pro dane typy Cataliny nebo komponenty
     *
     * @param adisCatalinaTypes
     * @param adisKomps         komponenty
     * @param duvod             doplni se o shodne polozky, muze byt null
     * @return
     */
    public boolean isFor(Set<AdisCatalinaType> adisCatalinaTypes, Set<AdisKomp> adisKomps, StringBuilder duvod) {
        // A Catalina match returns at once with the type as reason; on no match it falls through,
        // but Catalina tapes have no components, so the result is false.
        if (null != catalinaType) {
            boolean result = null != adisCatalinaTypes && adisCatalinaTypes.contains(catalinaType);
            if (result) {
                if (null != duvod) {
                    duvod.append(catalinaType);
                }
                return result;
            }
        }
        // All matching components are recorded, not just the first; for mf_tape04_ with components
        // AGREGACE and KHD, only AGREGACE is appended and true is returned.
        if (null != tapeKomps && null != adisKomps) {
            boolean result = false;
            for (AdisKomp adisKomp : adisKomps) {
                if (tapeKomps.contains(adisKomp)) {
                    if (null != duvod) {
                        // A comma goes in whenever duvod already holds text, including text the
                        // caller put there.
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
        return false;
    }

    /**
     * With an alias this yields a brace glob such as '{mf_tape01_,mf_tape1_}*' covering both
     * spellings; otherwise the name plus '*', e.g. 'mi_tape10_*'.
     */
    public String getGlob() {
        if (null != alternateGlob && !alternateGlob.isEmpty()) {
            return String.format("{%s,%s}*", name(), alternateGlob);
        }
        return name() + "*";
    }

    /**
     * The alias wins when set: mf_tape01_ gives 'mf_tape1_', while mi_tape10_ gives 'mi_tape10_'.
     */
    public String getTarPrefix() {
        return null != alternateGlob ? alternateGlob : name();
    }

    public static AdisTape getBy(MasterListUroven mlu, String tapeName){
        return getBy(mlu.name(), tapeName);
    }

    /**
     * Builds '<type>_<tape>_' in lower case and compares it with each name and alias in
     * declaration order; ('MF', 'tape1') gives 'mf_tape1_', matching mf_tape01_ by alias. Throws
     * IllegalStateException rather than returning null when nothing matches.
     */
    public static AdisTape getBy(String adisType, String tapeName){
        String tapeTest = String.format("%s_%s_", adisType, tapeName).toLowerCase();
        for (AdisTape tape : values()) {
            if (tape.name().equals(tapeTest)) {
                return tape;
            }
            if (null != tape.alternateGlob && tape.alternateGlob.equals(tapeTest)) {
                return tape;
            }
        }
        throw new IllegalStateException("Nenalezena tape " + tapeTest);
    }
}
