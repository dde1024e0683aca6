/*
 * Immutable pair of a server and the connection type used to reach it. The constructor sets both
 * fields once without checking them, so either may be null.
 */
package adis.alib.env;

/**
 * Dvojice server a typ spojení.
 */
public class AdisEnvServerATypSpojeni {
	
	private final AdisEnvServer adisEnvServer;
	private final AdisTypSpojeni adisTypSpojeni;

    public AdisEnvServerATypSpojeni(AdisEnvServer adisEnvServer, AdisTypSpojeni adisTypSpojeni) {
        this.adisEnvServer = adisEnvServer;
        this.adisTypSpojeni = adisTypSpojeni;
    }

    public AdisEnvServer getAdisEnvServer() {
        return adisEnvServer;
    }

    public AdisTypSpojeni getAdisTypSpojeni() {
        return adisTypSpojeni;
    }
	
}
