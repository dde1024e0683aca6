/*
 * Check-list levels; each gathers the master-list levels that point to it, and the Catalina
 * variant swaps clo for mf.
 */
package adis.deploy;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum CheckListUroven {
    clo,
    et,
    fu,
    mf;

    /**
     * Scans MasterListUroven for entries pointing here; for mf this yields ex, mf and mi.
     */
    public Set<MasterListUroven> prefixy() {
        Set<MasterListUroven> res = EnumSet.noneOf(MasterListUroven.class);
        for (MasterListUroven mlu : MasterListUroven.values()) {
            if (this == mlu.chlu) {
                res.add(mlu);
            }
        }
        return res;
    }

    /**
     * Prefixy pro Catalinu; pro clo se pouziva mf, jinak stejne jako prefixy()
     * @return
     */
    public Set<MasterListUroven> prefixyCatalina() {
        if (this == clo) {
            return Collections.singleton(MasterListUroven.mf);
        }
        return prefixy();
    }
}
