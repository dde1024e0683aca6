/*
 * Fixed list of offices, each pairing a numeric office number with a full name. Only the number
 * has a public getter, while the name field is package-visible. Numbers are 13 for SFU and a
 * contiguous run from 451 to 464 for the rest, in declaration order.
 */
package adis.alib.env;

public enum AdisEnvServerFu {

    SFU(13, "Specializovany financni urad"),
    FPR(451, "Finanční úřad pro hlavní město Prahu"),
    FST(452, "Finanční úřad pro Středočeský kraj"),
    FJC(453, "Finanční úřad pro Jihočeský kraj"),
    FPL(454, "Finanční úřad pro Plzeňský kraj"),
    FKV(455, "Finanční úřad pro Karlovarský kraj"),
    FUS(456, "Finanční úřad pro Ústecký kraj"),
    FLI(457, "Finanční úřad pro Liberecký kraj"),
    FKH(458, "Finanční úřad pro Královéhradecký kraj"),
    FPA(459, "Finanční úřad pro Pardubický kraj"),
    FVY(460, "Finanční úřad pro Kraj Vysočina"),
    FJM(461, "Finanční úřad pro Jihomoravský kraj"),
    FOL(462, "Finanční úřad pro Olomoucký kraj"),
    FMS(463, "Finanční úřad pro Moravskoslezský kraj"),
    FZL(464, "Finanční úřad pro Zlínský kraj");

    final private int cisloUfo;
    final String celyNazev;

    AdisEnvServerFu(int cisloUfo, String celyNazev) {
        this.cisloUfo = cisloUfo;
        this.celyNazev = celyNazev;
    }
    /**
     * @return číslo úřadu
     */
    public int getCisloUfo() {
        return cisloUfo;
    }
}
