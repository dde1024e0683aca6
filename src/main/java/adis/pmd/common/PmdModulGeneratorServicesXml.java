/*
 * Prints an XML service catalogue for one center. It writes one Service element per PmdModul that
 * has an AdisSBApp, each with one ServiceInstance per server in the given list. The server list is
 * numbered into zero-padded keys once and then reused for every service, so all services share the
 * same hosts and instance numbering. main writes to standard output for center "04".
 */
package adis.pmd.common;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PmdModulGeneratorServicesXml {

    public static void main(String[] args) {
        PrintWriter wri = new PrintWriter(System.out);
        generuj("04", generujOstreServerList(4, ".servers.example"), wri);
        wri.close();
    }

    private static List<String> generujOstreServerList(int i, String suf) {
        List<String> res = new ArrayList<>();
        for (int a = 1; a <= 10; a++) {
            // a = 10 is written as "a": with i = 4 the names run from ep4ap1p.servers.example to
            // ep4apap.servers.example.
            res.add(String.format("ep%sap%sp%s", i, (a > 9 ? "a" : a), suf));
        }
        return res;
    }

    public static void generuj(String centerNumber, List<String> centerServers, PrintWriter wri) {
        // LinkedHashMap keeps list order, even for duplicate hosts, since keys are positions. Keys
        // are 1-based and padded to two digits, so the fourth server becomes "04" and a hundredth
        // would become "100".
        Map<String, String> sqliServery = new LinkedHashMap<>();
        int a = 0;
        for (String server : centerServers) {
            a++;
            String nmb = String.valueOf(a);
            if (1 == nmb.length()) {
                nmb = "0" + nmb;
            }
            sqliServery.put(nmb, server);
        }
        wri.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        wri.println("<PmdServices xmlns:ns=\"http://catalogue.example/service/catalogue/v1\">");
        wri.println(ident(1) + "<center>" + centerNumber + "</center>");
        wri.println(ident(1) + "<ServiceList>");
        for (PmdModul modul : PmdModul.values()) {
            if (null != modul.getAdisSbApp()) {
                // The service name is the jar file name with ".jar" removed. The port comes from
                // the same AdisSBApp.
                String svcName = modul.getAdisSbApp().getJarFileName().replace(".jar", "");
                String svcPrefix =  "/" + modul.name();
                // The health probe path is fixed text and is not built from ApiUrlPrefix.
                wri.println(String.format(ident(2) + "<Service name=\"%s\" version=\"1.0\" prefix=\"%s\" probe=\"%s/int/api/actuator/health\">", svcName, svcPrefix, svcPrefix));
                for (Map.Entry<String, String> sqliServer : sqliServery.entrySet()) {
                    wri.println(ident(3) + String.format("<ServiceInstance name=\"%s\">", svcName + "-" + sqliServer.getKey()));
                    wri.println(ident(4) + String.format("<Host>%s</Host>", sqliServer.getValue()));
                    wri.println(ident(4) + String.format("<Port>%s</Port>", modul.getAdisSbApp().getPort()));
                    wri.println(ident(3) + "</ServiceInstance>");
                }
                wri.println(ident(2) + "</Service>");
            }
        }
        wri.println(ident(1) + "</ServiceList>");
        wri.println("</PmdServices>");
        // Flushes but does not close; the caller owns the writer, as main shows.
        wri.flush();
    }

    private static String ident(int pocet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pocet; i++) {
            sb.append("    ");
        }
        return sb.toString();
    }



}
