/*
 * Builds the application's run parameters from the user's home directory and the command-line
 * arguments. The nested factory first makes sure a hidden configuration directory exists under the
 * home directory. It then moves an older properties file and log files from the home directory
 * into it, and wraps the properties path in an IxsaAppPropertiesFile. Finally it walks the
 * arguments and fills the package-private fields directly. The predicates on those fields decide
 * which of three call modes was requested, check() reports when more than one is chosen, and
 * calcServerBase derives the server from a network id.
 */
package cz.sytebex.ixsa;

import adis.www.epodpisfs.client.IxsServerBase;
import adis.www.epodpisfs.client.IxsTaskId;
import adis.www.epodpisfs.interfc.types.DigestAlg;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;

public class IxsaAppParameters {

    /** Soubor s lokalizacemi a parametry aplikace */
    private static final ResourceBundle PARAMS = ResourceBundle.getBundle(IxsaAppParameters.class.getName());
    /**
     * CONF_DIR starts with a slash so that plain string concatenation onto the home path yields a
     * hidden subdirectory named after app.name.
     */
    private static final String CONF_DIR = "/." + PARAMS.getString("app.name");
    private static final String CONF_FILE_NAME = PARAMS.getString("app.name") + ".properties";
    private static final String LOG_FILE_NAME = PARAMS.getString("app.name") + ".log";

    /**
     * Presune soubor z domovskeho adresare do konfiguracniho adresare, pokud tam jeste neni
     */
    private static  Path handleOldAppFile(Path homeDirFile, Path confDirFile) throws IOException{
        // Moves only when the old file exists and the target does not, so a file already in the
        // configuration directory is kept. The target path is returned either way, even if no file
        // exists at it.
        if ( Files.exists(homeDirFile) && ! Files.exists(confDirFile) ){
            Files.move(homeDirFile, confDirFile, StandardCopyOption.REPLACE_EXISTING);
        }
        return confDirFile;
    }

    /**
     * Vytvari parametry aplikace z argumentu prikazove radky
     */
    public static class IxsaAppParametersFactory {
        /**
         * Zpracuje argumenty aplikace
         * @param args pole Stringů předané aplikaci jako vstupní argumenty
         * @return nově vytvořená instance
         * @throws IOException pokud nelze pracovat se strukturou adresáře
         */
        public static IxsaAppParameters parseParameters(String[] args) throws IOException {

            Path propertiesFile = null;
            Path logFile = null;
            // When user.home is unset, empty or not a directory, both paths stay null, so the
            // settings start empty and the log file is reported as absent.
            String userHomeStr = System.getProperty("user.home");
            if (null != userHomeStr && ! userHomeStr.isEmpty()) {
                Path userHome = Paths.get(userHomeStr);
                if (Files.isDirectory(userHome)) {
                    Path confDirPath = Paths.get(userHomeStr + CONF_DIR);
                    if (!Files.isDirectory(confDirPath)) {
                        // createDirectory creates only the last level and throws IOException on
                        // failure, which propagates out of parseParameters.
                        Files.createDirectory(confDirPath);
                    }

                    propertiesFile = handleOldAppFile(userHome.resolve(CONF_FILE_NAME),
                            confDirPath.resolve(CONF_FILE_NAME));                    

                    logFile = handleOldAppFile(userHome.resolve(LOG_FILE_NAME), confDirPath.resolve(LOG_FILE_NAME));
                    // The glob matches home-directory files whose names extend the log name with a
                    // dot suffix, e.g. <log>.1, and each one is moved next to the main log.
                    try (DirectoryStream<Path> logFileDS = Files.newDirectoryStream(userHome, LOG_FILE_NAME.concat(".*"))) {
                        for (Path exprFile : logFileDS) {
                            handleOldAppFile(exprFile, confDirPath.resolve(exprFile.getFileName()));
                        }
                    }
                }
            }
            IxsaAppParameters res = new IxsaAppParameters(new IxsaAppPropertiesFile(propertiesFile), logFile);

            // Arguments are read in order, and a later argument overrides fields set by an earlier
            // one. Flags that take a value consume the following argument through getNextArgVal.
            Iterator<String> iter = Arrays.asList(args).iterator();
            while (iter.hasNext()) {
                String prm = iter.next();
                // A task id argument selects network mode 'n' and is itself stored as the network
                // id.
                if (prm.startsWith(IxsTaskId.TASK_ID_PREFIX)) {
                    res.netInterface = 'n';
                    res.networkId = prm;
                } else if (prm.startsWith("chrome-extension://") || prm.endsWith("manifest.firefox.json") || prm.endsWith("epodpisfs.json") ) {
                    res.netInterface = 'c';
                    res.networkId = "{networkId}";
                } else {
                    switch (prm) {
                        case "-n":
                            // charAt(1) of "-n" gives 'n', the same mode as a bare task id. The
                            // following argument becomes the id, or null if it is missing or
                            // blank, in which case isNetworkCall stays false.
                            res.netInterface = prm.charAt(1);
                            res.networkId = getNextArgVal(iter);
                            break;
                        case "-xmi":
                            // Parametr ignorujeme
                            break;
                        case "-xui":
                            // Uzivatel zadal specificke chovani rozhrani
                            res.implementationUi = getNextArgVal(iter);
                            break;
                        case "-f":
                            res.inputFile = getNextArgVal(iter);
                            break;
                        case "-o":
                            res.outputFile = getNextArgVal(iter);
                            break;
                        case "-a":
                            res.digestAlg = getNextArgVal(iter);
                            break;
                        case "-d":
                            res.digestB64 = getNextArgVal(iter);
                            break;
                        default:
                            // Unrecognized arguments are kept in order in others, which is created
                            // on first use and stays null when there are none.
                            res.addOther(prm);
                            break;
                    }
                }
            }
            return res;
        }

        /**
         * Consumes the next argument even when it is blank. It returns null both at the end of the
         * list and for a blank value, so "-f" followed by "  " leaves inputFile null.
         */
        private static String getNextArgVal(Iterator<String> iter) {
            if (iter.hasNext()) {
                String res = iter.next();
                if (null != res && !res.trim().isEmpty()) {
                    return res;
                }
            }
            return null;
        }
    }

    /**
     * Only props and logFile are fixed at construction; the other fields are package-private and
     * filled by the factory afterwards.
     */
    final IxsaAppPropertiesInterface props;
    final Path logFile;
    String implementationUi;
    Character netInterface;
    String networkId;
    String digestAlg;
    String digestB64;
    String inputFile;
    String outputFile;
    List<String> others;

    /**
     * Konstruktor
     * @param props nastaveni aplikace
     * @param logFile Soubor s logy
     */
    public IxsaAppParameters(IxsaAppPropertiesInterface props, Path logFile) {
        this.props = props;
        this.logFile = logFile;
    }

    boolean isSignFileCall() {
        return null != inputFile;
    }

    /**
     * Both -a and -d are needed; either one alone does not count as a digest call.
     */
    boolean isSignDigestCall() {
        return null != digestAlg && null != digestB64;
    }

    boolean isNetworkCall() {
        return null != networkId;
    }

    IxsServerBase calcServerBase() {
        // Returns null outside network mode, so calcServerBaseWithDefault then substitutes the
        // default host.
        return isNetworkCall() ? IxsTaskId.ixsServerBaseByIxsTaskId(networkId) : null;
    }

    IxsServerBase calcServerBaseWithDefault() {
        IxsServerBase res = calcServerBase();
        return IxsaAppUtl.calcServerBaseWithDefault(res);
    }

    /**
     * Zkontroluje platnost zadanych parametru, pouze jedno volani, existence vstupniho souboru
     */
    List<String> check() {
        // pocet counts the requested modes, and with zero modes nothing is checked and the list
        // stays empty. For example, -f x.pdf -a SHA256 -d abc gives pocet 2, which adds the
        // illegal-combination message before the digest and file checks run.
        List<String> res = new ArrayList<>();
        int pocet = 0;
        pocet += isNetworkCall() ? 1 : 0;
        pocet += isSignFileCall() ? 1 : 0;
        pocet += isSignDigestCall() ? 1 : 0;
        if (0 != pocet) {
            if (1 != pocet) {
                res.add(PARAMS.getString("err.illegalArgComb"));
            }
            if (null != digestAlg) {
                try {
                    // Any exception from DigestAlg.forName counts as an unknown name, and the
                    // message lists all DigestAlg values.
                    DigestAlg.forName(digestAlg);
                } catch (Exception e) {
                    res.add(String.format(PARAMS.getString("err.unknownDigest"), digestAlg, Arrays.asList(DigestAlg.values())));
                }
            }
            // The input file must be readable at check time; a missing file fails this test as
            // well.
            if (null != inputFile && !Files.isReadable(Paths.get(inputFile))) {
                res.add(String.format(PARAMS.getString("err.fileNotReadable"), inputFile));
            }
        }
        return res;
    }

    private void addOther(String prm) {
        if (null == others) {
            others = new ArrayList<>();
        }
        others.add(prm);
    }
    /**
     * Dumpne parametry do zadaneho logu
     * @param log kam se vypisuje
     */
    public void info(Log log) {
        props.info(log);
        // A null logFile, which happens when no home directory was found, is reported as neither a
        // file nor writable.
        log.info(String.format(PARAMS.getString("log.info.logFile"), logFile, null != logFile && Files.isRegularFile(logFile), null != logFile && Files.isWritable(logFile)));
    }
}
