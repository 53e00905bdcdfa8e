package cento.n3.common;

public class Costanti {

	public static final boolean DEBUG = false;

	/** Minutes between two fetches of the promo config. */
	public static final int MINUTI_ATTESA = 60;

	/** Minutes between two skips with the coin. */
	public static final int MINUTI_ATTESA_CHIAVE = 30;

	/** The promo config; the system property pub.url overrides this machine's default. */
	public static final String PUB_URL = System.getProperty("pub.url", "http://localhost:8000/pub.txt");
}
