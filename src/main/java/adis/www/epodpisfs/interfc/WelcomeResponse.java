/*
 * Reply of getWelcome: the inherited task metadata fields plus a canContinue flag, which stays
 * null when absent.
 */
package adis.www.epodpisfs.interfc;

/**
 * Global výsledek metody
 */
public class WelcomeResponse extends SignTaskMetadata {
	private Boolean canContinue;

	public Boolean getCanContinue() {
		return canContinue;
	}

	public void setCanContinue(Boolean canContinue) {
		this.canContinue = canContinue;
	}
	
	
}
