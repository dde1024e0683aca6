/*
 * Contract for a deployable module: its URL prefix, its name, and its AdisSBApp or AdisWebContext.
 */
package adis.pmd.common;

import adis.alib.env.AdisSBApp;
import adis.alib.env.AdisWebContext;

public interface AdisModul {

    String getUrlPrefix();

    AdisSBApp getAdisSbApp();

    AdisWebContext getAdisWebContext();

    String modulName();
}
