/*
 * Holds connection parameters per environment database under one environment name, keeping
 * insertion order through a LinkedHashMap.
 */
package adis.alib.env.rozpis;

import adis.alib.env.AdisEnvDb;
import adis.alib.env.db.AdisDbConParameters;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdisRozpisDbs {
    private String envName;
    /**
     * Putting an existing key again replaces its parameters but keeps the key's original position
     * in iteration.
     */
    Map<AdisEnvDb, AdisDbConParameters> dbs = new LinkedHashMap<>();

    public void put(AdisEnvDb envDb, AdisDbConParameters conParameters) {
        dbs.put(envDb, conParameters);
    }

    public AdisDbConParameters get(AdisEnvDb envDb) {
        return dbs.get(envDb);
    }

    /**
     * Read-only view backed by the live map, so later put calls still show through it.
     */
    public Map<AdisEnvDb, AdisDbConParameters> getMap() {
        return Collections.unmodifiableMap(dbs);
    }

    public void setEnvName(String envName) {
        this.envName = envName;
    }

    public String getEnvName() {
        return envName;
    }
}
