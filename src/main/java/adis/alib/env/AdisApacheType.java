package adis.alib.env;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Společné vlastnosti Apache httpd serverů např. z hlediska virtual hosts. 
 */
public enum AdisApacheType {
	
	/**
	 * The et constant alone overrides these two methods, so its host name gets no suffix and it
	 * reports no HTTPS support; the others use their own name as suffix.
	 */
	fu(AdisCatalinaType.FU),mf(AdisCatalinaType.MF),exter(AdisCatalinaType.EX),mi(AdisCatalinaType.MI),inter(AdisCatalinaType.MI),et(AdisCatalinaType.ET) {
		@Override
		public String getCatalinaHostNameSuffix() {
			return "";
		}
		@Override
		public boolean isHttpsSupport() {
			return false;
		}
	};

	private AdisApacheType(AdisCatalinaType catalina) {
		this.catalina = catalina;
	}

	private final AdisCatalinaType catalina;

	public AdisCatalinaType getCatalina() {
		return catalina;
	}
	
	public Path getHtdocsRoot() {
		// Path is built from the OU type in lower case; for fu it is
		// /mfu/adisusr_fu/wwwspr/htdocs.
		return Paths.get(String.format("/mfu/adisusr_%s/wwwspr/htdocs", getCatalina().getAdisOuType().name().toLowerCase()));
	}
	
	/**
	 * Z požadovaného Host Name vytvoří HName daného Apache/Cataliny.
	 * Pokud jej nelze resolvovat, vrací původní host.
	 * 
	 * @param host
	 * @return 
	 */
	public String thisCatalinaHostName(String host) {
		// Splits only at the first dot, so "srv.a.b" gives ["srv", "a.b"]; a host without a dot
		// yields one part.
		String [] hostParts = host.split("\\.",2);
		//Pokud nějaký catalin již je v HN
		for (AdisApacheType cat : values()) {
			// Strips any suffix already present before adding this one, so "srvmi" asked for mf
			// becomes "srvmf", not "srvmimf". An empty suffix (et) matches every name and removes
			// nothing.
			if ( hostParts[0].endsWith(cat.getCatalinaHostNameSuffix()) ) {
				hostParts[0] = hostParts[0].substring(0,hostParts[0].length()-cat.getCatalinaHostNameSuffix().length());
			}
		}
		String hostName = String.format("%s%s%s", hostParts[0],getCatalinaHostNameSuffix(),hostParts.length>1?"."+hostParts[1]:"");
		InetAddress[] ipAddr;
		try {
			// The candidate name is kept only if DNS resolves it; otherwise the caller gets the
			// host it passed in unchanged.
			ipAddr = InetAddress.getAllByName(hostName);
			if (null==ipAddr) {
				return host;
			}
			return hostName;
		} catch (UnknownHostException e) {
			return host;
		}

	}
	
	/**
	 * Jméno přidávané k hostName.
	 * 
	 * @return 
	 */
	public String getCatalinaHostNameSuffix() { return this.name(); }
	
	public boolean isHttpsSupport() { return true; }
	
	/**
	 * Seznam kontextů na dané typu serveru snad neměnné hodnoty (enumy).
	 */
	private List<AdisWebContext> vcl = null;

	/**
	 * Built lazily on first call and cached; the list holds the web contexts whose Apache type is
	 * this constant. Concurrent first calls may each build a list, but the content is the same.
	 */
	public List<AdisWebContext> getWebContextList() {
		if (null==vcl) {
			List<AdisWebContext> newList = new ArrayList<AdisWebContext>();
			for (AdisWebContext awc : AdisWebContext.values()) {
				if (awc.getCatalinaHostNameSuffix()==this) {
					newList.add(awc);
				}
			}
			vcl = newList;
		}
		return vcl;
	}

	/**
	 * Z dodaného hostName vrací hostName bez AdisApacheType jmen (za tečkou).
	 * 
	 * @param hostName
	 * @return 
	 */
	public static String getHostNameWithoutSuffix(String hostName) {
		String res = hostName;
		for (AdisApacheType suf : AdisApacheType.values()) {
			// Removes a suffix only where it stands directly before a dot, e.g. "srvmf.x" becomes
			// "srv.x"; every occurrence is replaced, not just the first label. et adds no suffix,
			// so nothing is removed for it.
			res = res.replace(suf.getCatalinaHostNameSuffix() + ".", ".");
		}
		return res;
	}

	/**
	 * Je daný server na dané úloze/komponentě nebo na FU?
	 * 
	 * Prohledává sady úloh atd., nikoliv List<Webcontext>.
	 * 
	 * @param fu příznak FU
	 * @param adisKomps
	 * @param duvod Dostane komentář se seznamem úloh na tomto serveru
	 * @return 
	 */
	public boolean isFor(boolean fu, Set<AdisKomp> adisKomps, StringBuilder duvod) {
		// The FU flag wins before the component set is examined, and then only the FU name goes
		// into duvod.
		if (this.isOnFU() && fu)  { 
			if (null!=duvod) { duvod.append(AdisCatalinaType.FU); }
			return true; 
		} else if (null==adisKomps) { 
			return false;
		} else {
			boolean result = false;
			for (AdisKomp adisKomp : adisKomps) {
				if (this == adisKomp.getHostingApacheType()) { 
					if (null!=duvod) {
						// Components are comma separated; the comma is added only when duvod
						// already holds text.
						if (duvod.length()>0) duvod.append(","); 
						duvod.append(adisKomp);
					}
					result = true;
				}
			}
			return result;
		}
	}
	
	/**
	 * Je to FU?
	 * 
	 * @return 
	 */
	public boolean isOnFU() {
		// Compares with the fu constant, so only fu itself is true; inter shares MI with mi but
		// that does not matter here.
		return fu == this;
	}
	
}
