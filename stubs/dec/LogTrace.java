// Stand-in for the host framework's dec.LogTrace (the host is not in this repository).
package dec;

public class LogTrace {
	/** Scrie mesajul la iesirea de erori, cu nivelul sau. */
	public static void log(String text, int nivel) {
		System.err.println("[" + nivel + "] " + text);
	}
}
