/*
 * Holds one parsed server line: name, at most one FU server, components, remaining tags and the
 * comment lines that preceded it. The getters hand back the stored sets themselves, so changes
 * through them alter this server.
 */
package adis.alib.env.rozpis;

import adis.alib.env.AdisEnvServerFu;
import adis.alib.env.AdisKomp;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class AdisRozpisServer {
    public final String name;
    private final AdisEnvServerFu adisServerFu;
    private final Set<AdisKomp> adisKomps;
    private final Set<String> tags;
    private final Set<String> comments;

    /**
     * Protected, so AdisRozpisEnv in the same package can call it; the sets are stored as passed.
     */
    protected AdisRozpisServer(String name, AdisEnvServerFu adisServerFu, Set<AdisKomp> adisKomps, Set<String> tags, Set<String> comments) {
        this.name = name;
        this.adisServerFu = adisServerFu;
        this.adisKomps = adisKomps;
        this.tags = tags;
        this.comments = comments;
    }

    public String getName() {
        return name;
    }

    public AdisEnvServerFu getAdisServerFu() {
        return adisServerFu;
    }

    public Set<AdisKomp> getAdisKomps() {
        return adisKomps;
    }

    public Set<String> getTags() {
        return tags;
    }

    public Set<String> getComments() {
        return comments;
    }

    /**
     * Rebuilds the component field: FU server name, then components, then tags, joined by commas;
     * with no FU server, components or tags the result is an empty string.
     */
    public String getAdisFuAndKompListStr() {
        List<String> casti = new ArrayList<>();
        if (null != adisServerFu) {
            casti.add(adisServerFu.name());
        }
        adisKomps.forEach(adisKomp -> casti.add(adisKomp.name()));
        casti.addAll(tags);
        return casti.stream().collect(Collectors.joining(","));
    }

}
