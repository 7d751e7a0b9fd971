// Stand-in for the host framework's dec.DECConst (the host is not in this repository).
package dec;

public class DECConst {
	/** Cea mai mare suma de 15 cifre */
	public static final long LONG_15 = 999999999999999L;
	/** Cea mai mica suma de 15 cifre */
	public static final long M_LONG_15 = -999999999999999L;
}
