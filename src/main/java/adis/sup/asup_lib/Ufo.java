/*
 * Ufo loads the office table once, during class initialization, through a connection supplied by
 * UfoInit, and builds one shared instance per row. Each constructor call registers its instance in
 * the static maps of valid and no-longer-valid offices and, by type, as the MF or in the FR or FU
 * sets. Lookups by code return these shared instances, falling back to the single invalid sentinel
 * where a method promises a non-null result. Each instance holds up to three superior links, which
 * the hierarchy checks and subordinate lists follow one level deep.
 */
package adis.sup.asup_lib;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * 
 * <h1>UFO třída</h1>
 * <p>modeluje UFO instanci pro celou aplikaci</p>
 * 
 * Instance jsou čteny metodou inicializuj() z tabulky t_c_ufo,
 * která obsahuje ve sloupci c_ufo číslo úřadu, ve sloupci naz_ufo jeho název,
 * ve sloupci stav hodnotu 1 pro platné UFO a ve sloupcích c_kfu a c_fr čísla nadřízených úřadů.
 * 
 * <h1> Instanciace </h1>
 * <p>Instance jsou sdílené a získávají se metodou {@link #getInstance(short)}, kde argument udává kód ufo.</p>
 *
 */
public class Ufo implements Comparable<Ufo>{

    private static final int FU_SPECIALIZOVANY = 13;
	private static final int FR_ODVOLACI = 550;
	
	/**
	 * základní typ UFO
	 * 
	 */
	public enum TypUfo{ MF, FR, FU};
	/**
	 * jemnější členění typu UFO, každý typ odkazuje na svůj {@link TypUfo}
	 * 
	 *
	 */
	public enum TypUfoNt {
	    MF(TypUfo.MF), 
	    FR(TypUfo.FR), 
	    /**
	     * OFR has no base type, so getTypUfo returns null for it.
	     */
	    OFR(null), 
	    FU(TypUfo.FU),
	    UP(TypUfo.FU);
	    
	    private final TypUfo typUfo;
	    
	    private TypUfoNt(TypUfo typUfo){
	    	this.typUfo = typUfo;
	    }
	    
	    public TypUfo getTypUfo(){
	    	return this.typUfo;
	    }
	};
	
  
	private final TypUfoNt typUfo;
	private final short cisloUfo;
	private final String nazevUfo;
	private final boolean jePlatne;
	/**
	 * Comes from c_fr, or is the MF for an FR row.
	 */
	private final Ufo ntNadrizeneFrMf;
	/**
	 * Comes from c_kfu; null when the column was NULL (read as -1) or no valid office has that
	 * code.
	 */
	private final Ufo ntNadrizeneKfu;
	/**
	 * Comes from the ufo_nad_up subquery; null under the same conditions as the KFU link.
	 */
	private final Ufo ntNadrizeneUp;
	
	
	private Ufo(TypUfoNt f_typUfo, short f_cisloUfo, String f_nazevUfo, boolean f_platne, Ufo f_nadrizeneFrMf, Ufo f_nadrizeneKfu, Ufo f_nadrizeneUp) {
     	this.typUfo = f_typUfo;
    	this.cisloUfo = f_cisloUfo;
    	nazevUfo = f_nazevUfo;
    	jePlatne = f_platne;
    	ntNadrizeneFrMf = f_nadrizeneFrMf;
    	ntNadrizeneKfu = f_nadrizeneKfu;
    	ntNadrizeneUp = f_nadrizeneUp;
    	// The sentinel's code -1 is kept out of the invalid map, so
    	// getInstanceVcetneJizNeplatnych(-1) returns null and callers pick neplatne themselves. A
    	// repeated valid code replaces the map entry, but the TreeSets keep the first instance,
    	// because compareTo returns 0 for the same type and code.
    	if (!f_platne) {
    		if (-1 !=  f_cisloUfo) {
    			vsechnaJizNeplatnaUfo.put(this.cisloUfo, this);	
    		}
    	} else {
    		vsechnaPlatnaUfo.put(this.cisloUfo, this);
    		// OFR and UP instances are registered only in the map, not in frs or fus.
    		if (TypUfoNt.MF == typUfo) {
    			mf = this;
    		} else if (TypUfoNt.FR == typUfo) {
    			frs.add(this);
    		} else if (TypUfoNt.FU == typUfo) {
    			fus.add(this);
    		}
    	}
    }
	
	private static final Map<Short, Ufo> vsechnaPlatnaUfo = new TreeMap<>();
	private static final Map<Short, Ufo> vsechnaJizNeplatnaUfo = new TreeMap<>();
	private static Ufo mf = null;
	/**
	 * jediná instance neplatného ufo; vrací ji např. <code>Ufo.getInstanceNeboNeplatne(-1)</code>,
	 * zatímco <code>Ufo.getInstance(-1)</code> vrací null
	 *
	 */
	private static final Ufo neplatne = new Ufo(null, (short) -1, null, false, null, null, null);
	
	private static final Set<Ufo> frs = new TreeSet<>();
	private static final Set<Ufo> fus = new TreeSet<>();
	
	static {
		// This must stay below every static field initializer. The constructors it triggers write
		// to frs, fus and the maps, which are null until initialized, and the "mf = null"
		// initializer would otherwise wipe the MF set here. A missing supplier fails outside the
		// try and surfaces as ExceptionInInitializerError.
		inicializuj(UfoInit.getConnectionSupplier().get());
	}
	
	/**
	 * @param f_cisloUfo kód ufo
	 * @return platná instance UFO nebo null, pokud nebyla nalezena
	 */
	public static Ufo getInstance(short f_cisloUfo){
		return vsechnaPlatnaUfo.get(f_cisloUfo);
	}
	
	public static Ufo getInstanceVzdy(int cisloUfo) {
		Ufo ufo = getInstanceVcetneJizNeplatnych((short) cisloUfo);
		if(null == ufo) {
			ufo = getNeplatne();
		}
		return ufo;
	}
	
	public static Ufo getInstanceNeboNeplatne(int f_cisloUfo){
		Ufo l_ufo = getInstance((short)f_cisloUfo);
		if(l_ufo == null){
			l_ufo = getNeplatne();
		}
		return l_ufo;
	}
	
	public static Ufo getNeplatne() {
		return neplatne;
	}
	
	public static Ufo getInstanceVcetneJizNeplatnych(short cisloUfo) {
		Ufo res = getInstance(cisloUfo);
		if (null == res) {
			res = vsechnaJizNeplatnaUfo.get(cisloUfo);
		}
		return res;
	}

	private static synchronized void inicializuj(Connection fo_conn) {
	
		if (Ufo.mf != null) {
			return; //již inicializováno
		}
		// Closing the statement also closes its ResultSet.
		try (java.sql.Statement stmt = fo_conn.createStatement()) {
			// mf flags code 0, fr flags a code equal to its own c_fr, and fu flags a code equal to
			// its own c_kfu or code 13. The ORDER BY builds MF, then FR, then FU rows before the
			// rest, so superiors looked up by code already exist. Within a group, rows without an
			// UP parent (-1) come first.
			String cmd = 
					"SELECT c_ufo, c_fr, nvl(c_kfu, -1) as c_kfu, naz_ufo, stav, 0 == c_ufo as mf, nvl(c_fr, -1) == c_ufo as fr, nvl(c_kfu, -1) == c_ufo or 13 == c_ufo as fu, "+
					"nvl ((select pu2.c_pufo from t_c_pracufo pu2 where pu2.c_pracufo in (select c_nadpracufo from t_c_pracufo where c_pufo = u.c_ufo)), -1) as ufo_nad_up " +
					"FROM t_c_ufo u where c_ufo < 600 ORDER BY mf desc, fr desc, fu desc, ufo_nad_up, c_ufo";
			ResultSet rs = stmt.executeQuery(cmd);
			while (rs.next()) {
				
				short c_ufo = rs.getShort("c_ufo");
				// getShort returns 0 for SQL NULL, so a missing c_fr reads as 0; the code-13
				// branch below relies on this.
				short c_fr = rs.getShort("c_fr");
				short c_kfu = rs.getShort("c_kfu");
				short c_nad_up = rs.getShort("ufo_nad_up");
				String nazUfo = rs.getString("naz_ufo");
				String naz_ufo = null != nazUfo ? nazUfo.trim()	:	null;
				boolean isMf = rs.getBoolean("mf");
				boolean isFr = rs.getBoolean("fr");
				// This is tested before the FR flag, so code 550 becomes OFR even when its own
				// c_fr equals its code.
				boolean isOfr = FR_ODVOLACI == c_ufo;
				boolean isFu = rs.getBoolean("fu");
				// FR rows are valid whatever their stav.
				boolean platne = (1 == rs.getInt("stav")) || isFr;
				// specializovaný FU bez FR dostává nadřízené FR 551
				if ((FU_SPECIALIZOVANY == c_ufo) && (0 == c_fr)) {
					c_fr = 551;
				}
				// The type is the first match among MF, OFR, FR and FU, else UP; code 13 with fu
				// set and fr unset becomes FU. The FR/MF superior is looked up among invalid
				// offices too. KFU and UP superiors are looked up only among valid ones, so a link
				// to an invalid office stays null.
				new Ufo(isMf ? TypUfoNt.MF : (isOfr ? TypUfoNt.OFR : (isFr ? TypUfoNt.FR : (isFu ? TypUfoNt.FU : TypUfoNt.UP))),
						c_ufo, naz_ufo, platne, isMf ? null : (isFr ? Ufo.mf : Ufo.getInstanceVcetneJizNeplatnych(c_fr)), c_kfu < 0 ? null : Ufo.getInstance(c_kfu),
								c_nad_up < 0 ? null : Ufo.getInstance(c_nad_up));
			}
		} catch (Exception e) {
			// Since this runs during class initialization, any failure leaves the Ufo class
			// unusable.
			throw new RuntimeException("Inicializace UFO", e);
		}
	}
	
	/**
	 * This requires that a valid MF row was loaded.
	 */
	public static int vratMf() {return Ufo.mf.getCisloUfo(); };
	
	/**
	 * Codes follow frs order, which for FR instances is ascending by code; OFR 550 is not in frs.
	 */
	public static int[] vratSeznamFr() {
		int i = 0;
		int[] seznamFr = new int[frs.size()];
		for (Ufo fr : frs) {
			seznamFr[i] = fr.getCisloUfo();
			i++;
		}
		return seznamFr;
	}
	
	public static List<Ufo> vratSeznamVsechUfo() {
		return new ArrayList<>(vsechnaPlatnaUfo.values());
	}
	
	public static List<Ufo> vratSeznamVsechJizNeplatnychUfo() {
		return new ArrayList<>(vsechnaJizNeplatnaUfo.values());
	}
	
	public static List<Short> vratSeznamVsechCiselUfo() {
		return new ArrayList<>(vsechnaPlatnaUfo.keySet());
	}
	
	/**
	 * Unknown codes resolve to the sentinel, whose name is null.
	 */
	public static String vratNazevUfo(int fn_cislo_ufo) {
		return Ufo.getInstanceVzdy(fn_cislo_ufo).getNazevUfo();
	}
	
	public static boolean jeNadrizeny(int fn_potencialneNadrizeny, int fn_potencialnePodrizeny) {
		return Ufo.getInstanceVzdy(fn_potencialneNadrizeny).jeNadrizenyNad(Ufo.getInstanceVzdy(fn_potencialnePodrizeny));
	}
	
	/**
	 * Only valid offices count, because no-longer-valid codes also resolve to the sentinel.
	 */
	public static boolean jeUfo(int fn_ufo) {
		return Ufo.neplatne != Ufo.getInstanceNeboNeplatne(fn_ufo);
	}
	
	public static boolean jeFu(int fn_ufo) {
		// This is true for both FU and UP types. The sentinel's null type makes this and the FR
		// and MF checks false.
		return Ufo.getInstanceNeboNeplatne(fn_ufo).jeFu();
	}
	
	public static boolean jeFr(int fn_ufo) {
		return Ufo.getInstanceNeboNeplatne(fn_ufo).jeFr();
	}
	
	public static boolean jeMf(int fn_ufo) {
		return Ufo.getInstanceNeboNeplatne(fn_ufo).jeMf();
	}

	public boolean jeMf() {
		return isMf();
	}
	
	public boolean jeFr() {
		return isFr();
	}
	
	public boolean jeFu() {
		return isFuFu() || isFuUp();
	}
	
	public boolean isMf() {
		return TypUfoNt.MF == getTypUfoNt();
	}
	
	public boolean isFr() {
		return TypUfoNt.FR == getTypUfoNt();
	}
	
	public boolean isFuFu() {
		return TypUfoNt.FU == getTypUfoNt();
	}
	
	public boolean isFuFuSpecializovany() {
		return isFuFu() && (getCisloUfo() == FU_SPECIALIZOVANY);
	}
	
	public boolean isFrOdvolaci() {
		return TypUfoNt.OFR == getTypUfoNt();
	}
	
	public boolean isFuUp() {
		return TypUfoNt.UP == getTypUfoNt();
	}
	
	public static boolean jePlatneUfo(int fn_ufo) {
		// Unknown codes resolve to the sentinel and so give false.
		return Ufo.getInstanceVzdy(fn_ufo).isJePlatne();
	}

	public static List<String> vratSeznamNazvuUfo(Collection<Ufo> fo_seznam_ufo) {
		List<String> lo_res = new ArrayList<>();
		if (fo_seznam_ufo != null) {
			for (Ufo ufo : fo_seznam_ufo) {
				lo_res.add(ufo.getNazevUfo());
			}
		}
		return lo_res;
	}

	public static List<String> vratSeznamCiselUfo(Collection<Ufo> fo_seznam_ufo) {
		List<String> lo_res = new ArrayList<>();
		if (fo_seznam_ufo != null) {
			for (Ufo ufo : fo_seznam_ufo) {
				lo_res.add("" + ufo.getCisloUfo());
			}
		}
		return lo_res;
	}

	/**
	 * Only valid offices are scanned. The office itself is included, since it counts as its own
	 * superior, and for the MF every valid office is returned. fl_bez_fu drops both FU and UP
	 * types.
	 */
	public static List<Ufo> vratSeznamPodrizenychUfo(Ufo f_ufo, boolean fl_bez_fu) {
		List<Ufo> lo_res = new ArrayList<>();
		if (f_ufo != null) {
			for (Ufo ufo : vsechnaPlatnaUfo.values()) {
				if (f_ufo.jeNadrizenyNad(ufo)) {
					if (!fl_bez_fu || !ufo.jeFu()) {
						lo_res.add(ufo);
					}
				}
			}
		}
		Collections.sort(lo_res);
		return lo_res;
	}
	
	/**
	 * This runs the same scan, but an UP office also counts as superior over offices whose UP link
	 * points at it.
	 */
	public static List<Ufo> vratSeznamPodrizenychNtVcetnePodrizenostiUp(Ufo f_ufo) {
		List<Ufo> lo_res = new ArrayList<>();
		if (f_ufo != null) {
			for (Ufo ufo : vsechnaPlatnaUfo.values()) {
				if (f_ufo.jeNadrizenyNad(ufo, true)) {
						lo_res.add(ufo);
				}
			}
		}
		Collections.sort(lo_res);
		return lo_res;
	}

	public TypUfoNt getTypUfoNt() {
		return typUfo;
	}

	public short getCisloUfo() {
		return cisloUfo;
	}

	public String getNazevUfo() {
		return nazevUfo;
	}

	public boolean isPlatne() {
		return jePlatne;
	}

	public Ufo getNadrizeneUfo() {
		return ntNadrizeneFrMf;
	}
    
	/**
	 * Prefers the KFU link and falls back to the FR/MF link; the next method puts the UP link in
	 * front of both.
	 */
	public Ufo getNadrizeneUfoNt() {
		if (null != ntNadrizeneKfu) {
			return this.ntNadrizeneKfu;
		}
		return this.ntNadrizeneFrMf;
	}
	
	public Ufo getNadrizeneUfoNtVcetneUp() {
		if (null != ntNadrizeneUp) {
			return this.ntNadrizeneUp;
		}
		return getNadrizeneUfoNt(); 
	}
	
	@Override
	public int compareTo(Ufo otherUfo) {
		// null sorts after this, and every real office sorts before the sentinel. Otherwise
		// instances order by TypUfoNt declaration order, then by code, so FR 200 precedes FU 5.
		if (null == otherUfo) {
			return -1;
		}
		if (otherUfo == this) {
			return 0;
		}
		if (otherUfo == Ufo.neplatne) {
			return -1;
		}
		int result = this.getTypUfoNt().compareTo(otherUfo.getTypUfoNt());
		if (result == 0) {
			result = (new Short(this.getCisloUfo())).compareTo(otherUfo.getCisloUfo());
		}
		return result;
	}

	/**
	 * MF je nadřízené všem ufo, každé ufo je nadřízené samo sobě.
	 * 
	 * @param potencialnePodrizeny Ufo  
	 * @return true, pokud se jedná o podřízené ufo
	 */
	public boolean jeNadrizenyNad(Ufo potencialnePodrizeny) {
		return jeNadrizenyNad(potencialnePodrizeny, false);
	}
	
	/**
	 * Only the direct link of the matching kind is checked, not chains. An FR is superior over
	 * offices whose FR/MF link is that FR, and an FU over those whose KFU link is that FU. equals
	 * is not overridden, so it compares identity, which holds because each code has one shared
	 * instance. OFR, and UP without the flag, are superior only over themselves.
	 */
	public boolean jeNadrizenyNad(Ufo potencialnePodrizeny, boolean vcetneVzajemnePodrizenostiUp) {
		if (potencialnePodrizeny == null) {
			return false;
		}
		if (this.isMf()) {
			return true;
		}
		if (this.equals(potencialnePodrizeny)) {
			return true;
		}
		if (this.isFr()) {
			if (this.equals(potencialnePodrizeny.ntNadrizeneFrMf)) {
				return true;
			}
		} else if (this.isFuFu()) {
			if (this.equals(potencialnePodrizeny.ntNadrizeneKfu)) {
				return true;
			}
		} else if (vcetneVzajemnePodrizenostiUp) {
			if (this.isFuUp() && this.equals(potencialnePodrizeny.ntNadrizeneUp)) {
				return true;
			}
		}
		return false;
	}

	public boolean isJePlatne() {
		return jePlatne;
	}

	@Override
	public String toString() {
		return String.format("%d - %s", getCisloUfo(), getNazevUfo());
	}

	/**
	 * The value is narrowed to short, and the lookup includes invalid offices; an unknown code
	 * gives null, not the sentinel.
	 */
	public static Ufo getInstanceNeboNull(Integer ufo) {
		if(null == ufo) {
			return null;
		}
		return Ufo.getInstanceVcetneJizNeplatnych((short) ufo.intValue());
	}
	
	public static Ufo getInstanceNeboNull(Short ufo) {
		if(null == ufo) {
			return null;
		}
		return Ufo.getInstanceVcetneJizNeplatnych(ufo);
	}
}
