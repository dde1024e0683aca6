/*
 * Parses a text layout of servers grouped under environment headers and answers lookups by server
 * or environment name. The static parse reads the lines once, sends each server's component field
 * through ParseAdisKompList.parseSeznamProstredi, and fills three insertion-ordered maps: servers
 * by name, server names per environment, and the trailing tag per server. Instances come only from
 * parse; the lookup methods and toString share those maps, and toString writes the layout back in
 * the same line shape.
 */
package adis.alib.env.rozpis;

import adis.alib.env.AdisEnvServerFu;
import adis.alib.env.AdisKomp;
import adis.alib.env.lib.ParseAdisKompList;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdisRozpisEnv {
    private final Map<String, AdisRozpisServer> servers;
    private final Map<String, Set<String>> envServers;
    private final Map<String, String> serverTag;

    /**
     * Parsuje soubor pro rozlozeni komponent
     * <output>
     * ## prostredi
     * # komentar k nasledujicimu serveru
     * server komponenty,oddelene,carkou tag
     * </output>
     *
     * @param reader
     * @return
     * @throws IOException
     */
    public static AdisRozpisEnv parse(BufferedReader reader) throws IOException {
        // Keyed by server name; a repeated name replaces the earlier server but keeps its first
        // position.
        Map<String, AdisRozpisServer> lServers = new LinkedHashMap<>();
        Map<String, Set<String>> lEnvServers = new LinkedHashMap<>();
        Map<String, String> lServerTag = new LinkedHashMap<>();
        // Comment lines seen since the last server line or header; they are attached to the next
        // accepted server line.
        List<String> curComments = new ArrayList<>();
        String curEnv = null;
        String line;
        while (null != (line = reader.readLine())) {
            // Checked before the single-hash case because a ## line also starts with #; '## test'
            // sets curEnv to 'test' and drops pending comments.
            if (line.startsWith("##")) {
                curEnv = line.substring(2).trim();
                curComments.clear();
                continue;
            }
            if (line.startsWith("#")) {
                curComments.add(line.substring(1));
                continue;
            }
            // Split on single spaces, so only lines with exactly three fields are used; blank
            // lines, doubled spaces or extra fields are skipped silently, and their pending
            // comments carry over to the next server.
            String[] casti = line.split(" ");
            if (3 == casti.length) {
                String serverName = casti[0];
                String komponenty = casti[1];
                String serverTag = casti[2];
                Set<AdisEnvServerFu> envFuSet = new LinkedHashSet<>();
                Set<AdisKomp> kompSet = new LinkedHashSet<>();
                Set<String> tagSet = new LinkedHashSet<>();
                Set<String> commentSet = new LinkedHashSet<>(curComments);
                curComments.clear();
                ParseAdisKompList.parseSeznamProstredi(komponenty, envFuSet, kompSet, tagSet);
                // Only the first FU server from the list is kept, or null when the field names
                // none.
                AdisRozpisServer aes = new AdisRozpisServer(serverName, envFuSet.isEmpty() ? null : envFuSet.iterator().next(), kompSet, tagSet, commentSet);
                lServers.put(aes.getName(), aes);
                // Servers read before any ## header are stored and tagged but belong to no
                // environment.
                if (null != curEnv) {
                    lEnvServers.computeIfAbsent(curEnv, env -> (new LinkedHashSet<>())).add(aes.getName());
                }

                lServerTag.put(aes.getName(), serverTag);
            }
        }
        return new AdisRozpisEnv(lServers, lEnvServers,lServerTag);
    }

    private AdisRozpisEnv(Map<String, AdisRozpisServer> lServers, Map<String, Set<String>> lEnvServers, Map<String, String> lServerTag) {
        servers = lServers;
        envServers = lEnvServers;
        serverTag = lServerTag;
    }

    /**
     * Najde servery dle nazvu serveru nebo prostredi
     *
     * @param envName
     * @return prazdna kolekce, pokud neexistuje
     */
    public Collection<AdisRozpisServer> getAdisServersByEnvOrName(String envName) {
        Collection<AdisRozpisServer> res = new ArrayList<>();
        // Server names take precedence: when a server and an environment share a name, only that
        // server is returned.
        if (servers.containsKey(envName)) {
            res.add(servers.get(envName));
        } else if (envServers.containsKey(envName)) {
            // Every name in an environment set was also put into servers, so these lookups find an
            // entry.
            envServers.get(envName).stream().forEach(sn -> res.add(servers.get(sn)));
        }


        return res;
    }

    /**
     * Scans environments in file order and returns the first that lists the server, or null; a
     * server repeated under two headers is in both sets.
     */
    public String getFirstEnvName(String serverName) {
        for (Map.Entry<String, Set<String>> envEntry : envServers.entrySet()) {
            if (envEntry.getValue().contains(serverName)) {
                return envEntry.getKey();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Only environments are walked, so servers read before any header are left out of the
        // output.
        for (Map.Entry<String, Set<String>> esEntr : envServers.entrySet()) {
            sb.append(String.format("## %s\n", esEntr.getKey()));
            for (String serverName : esEntr.getValue()) {
                AdisRozpisServer server = servers.get(serverName);
                String branch = serverTag.get(server.getName());
                // Components are rejoined with commas, FU server first, so each line has the
                // three-field shape parse accepts.
                sb.append(String.format("%s %s %s\n", server.getName(), server.getAdisFuAndKompListStr(), branch));
            }
        }
        return sb.toString();
    }

    /**
     * Environment names come first, then server names; a name used as both appears once.
     */
    public Set<String> getEnvAndServersName() {
        Set<String> res = new LinkedHashSet<>();
        res.addAll(envServers.keySet());
        res.addAll(servers.keySet());
        return res;
    }
}
