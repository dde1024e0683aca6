/*
 * Holds the path segments appended after a module's own URL prefix. They exist as string constants
 * and wrapped in the UrlPrefix enum that AppUrlLib takes.
 */
package adis.pmd.common;

public class ApiUrlPrefix {


    public static final String PUB_API = "/pub/api";

    public static final String PUB_WWW = "/pub/www";

    public static final String AUT_API = "/aut/api";

    public static final String INT_API = "/int/api";

    public static final String INT_WWW = "/int/www";


    public static final String IDR_API = "/idr/api";

    public enum UrlPrefix {
        pub_api(ApiUrlPrefix.PUB_API),
        aut_api(ApiUrlPrefix.AUT_API),
        int_api(ApiUrlPrefix.INT_API),
        pub_www(ApiUrlPrefix.PUB_WWW),
        int_www(ApiUrlPrefix.INT_WWW),
        /**
         * empty adds nothing, so AppUrlLib.getUrlPrefix returns only the module prefix, e.g.
         * "/msa" for MspaModul.msa.
         */
        empty("");

        private String urlPrefix;

        UrlPrefix(String urlPrefix) {
            this.urlPrefix = urlPrefix;
        }

        public String getUrlPrefix() {
            return urlPrefix;
        }

    }

}
