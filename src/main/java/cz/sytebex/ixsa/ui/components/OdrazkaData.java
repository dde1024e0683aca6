/*
 * Immutable pair of two strings, nadpis and hodnota, with value equality: two instances are equal
 * when both strings match, nulls included, and hashCode mixes the same two fields so that equal
 * pairs hash alike.
 */
package cz.sytebex.ixsa.ui.components;

public class OdrazkaData {
	private final String nadpis;
	private final String hodnota;

	public OdrazkaData(String nadpis, String hodnota) {
		super();
		this.nadpis = nadpis;
		this.hodnota = hodnota;
	}

	@Override
	public String toString() {
		return "OdrazkaData [nadpis=" + nadpis + ", hodnota=" + hodnota + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field counts as 0, so with both fields null the result is 31*(31*1+0)+0 = 961.
		result = prime * result + ((hodnota == null) ? 0 : hodnota.hashCode());
		result = prime * result + ((nadpis == null) ? 0 : nadpis.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass rather than instanceof, so an instance of a subclass never equals an
		// OdrazkaData.
		if (getClass() != obj.getClass())
			return false;
		OdrazkaData other = (OdrazkaData) obj;
		if (hodnota == null) {
			if (other.hodnota != null)
				return false;
		} else if (!hodnota.equals(other.hodnota))
			return false;
		if (nadpis == null) {
			if (other.nadpis != null)
				return false;
		} else if (!nadpis.equals(other.nadpis))
			return false;
		return true;
	}

	public String getNadpis() {
		return nadpis;
	}

	public String getHodnota() {
		return hodnota;
	}
}
