package adis.alib.env.lib;

import adis.alib.env.AdisEnvServerFu;
import adis.alib.env.AdisKomp;

import java.util.Set;

public class ParseAdisKompList {


    /**
     * Lookup is by exact, case-sensitive constant name; "FU" is an alias that always maps to FKV.
     * Returns null for anything that is not a server name.
     */
    private static AdisEnvServerFu getFuServer(String prostredi) {
        if (prostredi.contentEquals("FU")) {
            return AdisEnvServerFu.FKV;
        }
        for (AdisEnvServerFu fuSrv : AdisEnvServerFu.values()) {
            if (prostredi.contentEquals(fuSrv.name())) {
                return fuSrv;
            }
        }
        return null;
    }

    /**
     * Rozdeli seznam oddeleny carkami na FU servery, komponenty a ostatni tagy.
     * Pokud je cilova mnozina null -> nezajima nas
     *
     * @param kompStr   seznam oddeleny carkami
     * @param fu        FU servery
     * @param listKomps komponenty
     * @param tagSet    ostatni polozky
     */
    public static void parseSeznamProstredi(String kompStr, Set<AdisEnvServerFu> fu, Set<AdisKomp> listKomps, Set<String> tagSet) {
        // Items are tried in order as FU server, then component, then plain tag, so a word
        // matching a server name never reaches the component or tag sets. Empty items from ",," or
        // a leading comma are skipped.
        for (String komp : kompStr.split(",")) {
            if (!komp.isEmpty()) {
                AdisEnvServerFu fuSrv = getFuServer(komp);
                if (null != fuSrv) {
                    // A null target set means that category is not wanted; matching items are
                    // dropped instead of falling through to the next category.
                    if (null != fu) {
                        fu.add(fuSrv);
                    }
                } else {
                    AdisKomp adisKomp = AdisKomp.getFromString(komp);
                    if (null != adisKomp) {
                        if (null != listKomps) {
                            listKomps.add(adisKomp);
                        }
                    } else {
                        if (null != tagSet) {
                            tagSet.add(komp);
                        }
                    }
                }
            }
        }
    }

}
