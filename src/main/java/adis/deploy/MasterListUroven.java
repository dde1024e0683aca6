/*
 * Master-list levels, each mapped to a check-list level; ex, mf and mi all map to mf.
 */
package adis.deploy;

import java.util.EnumSet;
import java.util.Set;

/**
 * Adresar s Master List ve stejnojmennou uroven
 */
public enum MasterListUroven {
    clo(CheckListUroven.clo),
            et(CheckListUroven.et),
            ex(CheckListUroven.mf),
            fu(CheckListUroven.fu),
            mf(CheckListUroven.mf),
            mi(CheckListUroven.mf),
            ;

    public final static Set<MasterListUroven> ALL_BEZ_CLO = EnumSet.of(et, ex, fu, mf, mi);

    final CheckListUroven chlu;

    MasterListUroven(CheckListUroven chlu) {
        this.chlu = chlu;
    }

    /**
     * clo borrows mf's suffix and returns 'mf'; every other level returns its own name.
     */
    public String getDirSuffix() {
        if (this==clo) {
            return mf.getDirSuffix();
        }
        return name();
    }

}
