package adis.alib.env.db;

/**
 * Parametry připojení k databázi prostředí (hodnota mapy v AdisRozpisDbs).
 */
public class AdisDbConParameters {
}
