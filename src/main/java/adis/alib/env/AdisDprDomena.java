/*
 * Plain list of ADIS domain names with no data or behaviour.
 */
package adis.alib.env;

/**
 * Jména domén ADIS.
 */
public enum AdisDprDomena {

    adisdpr,
    adisdis,
    adiseet,
    adisep1,
    adisep2,
    adisep3,
    adisep4,
    adisepo,
    adisreg,
    adisrws,
    adisspr;
}
