/*
 * Builds module URLs by joining a module's prefix with a UrlPrefix segment, optionally behind a
 * scheme and host.
 */
package adis.pmd.common;

import java.util.function.Function;

public class AppUrlLib {

    /**
     * Plain concatenation, e.g. PmdModul.sign with int_api gives "/sign/int/api".
     */
    public static String getUrlPrefix(AdisModul modul, ApiUrlPrefix.UrlPrefix apiUrlPrefix) {
        return (modul.getUrlPrefix() + apiUrlPrefix.getUrlPrefix());
    }

    public static String getBaseUrlPmd(PmdModul modul, ApiUrlPrefix.UrlPrefix apiUrlPrefix, Function<PmdModul, String> modulToHostnamePort) {
        // Only modules with a web context (among PmdModul, only dpr) combined with an int_* prefix
        // go local. Every other case uses HTTPS on whatever host and port the caller's function
        // returns for the module.
        if (null != modul.getAdisWebContext() && (ApiUrlPrefix.UrlPrefix.int_api == apiUrlPrefix || ApiUrlPrefix.UrlPrefix.int_www == apiUrlPrefix)) {
            //vnitrni api webove aplikace primo pres lokalni Tomcat
            return String.format("http://localhost:%s%s", modul.getAdisWebContext().getAjpWorker().getApacheType().getCatalina().getTomcatPort(), getUrlPrefix(modul, apiUrlPrefix));
        }
        return String.format("https://%s%s", modulToHostnamePort.apply(modul), getUrlPrefix(modul, apiUrlPrefix));
    }

}
