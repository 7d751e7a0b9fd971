/*
 * Loads the two code lists that the validator checks attributes against. Each list comes from a
 * text resource stored beside this class, with one code per line. The constructor reads both lists
 * at once, so a missing or unreadable resource makes construction fail, not some later check.
 */
package ixtenex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Parametrii validatorului: nomenclatoarele citite din resursele ixtenex/*.txt, un cod pe linie.
 */
public class Parameters {
	/** Codurile de obligatie acceptate in cod_obligatie */
	public String[] nomenclat_cod_obl;
	/** Clasele CAEN Rev. 2 acceptate in caen */
	public String[] nomenclat_caen;

	public Parameters() {
		nomenclat_cod_obl = citesteNomenclator("nomenclat_cod_obl.txt");
		nomenclat_caen = citesteNomenclator("nomenclat_caen.txt");
	}

	private static String[] citesteNomenclator(String resursa) {
		// The name does not start with a slash, so getResourceAsStream resolves it inside the
		// ixtenex package directory of the classpath, which is the path the messages print.
		InputStream in = Parameters.class.getResourceAsStream(resursa);
		if (in == null)
			throw new IllegalStateException("Lipseste resursa ixtenex/" + resursa);
		try (BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			// Each line is trimmed and blank lines are dropped, so indentation or a trailing
			// newline adds no empty code. Duplicates are kept, and the order follows the file.
			return br.lines().map(String::trim).filter(s -> !s.isEmpty()).toArray(String[]::new);
		} catch (IOException ex) {
			throw new IllegalStateException("Nu se poate citi ixtenex/" + resursa, ex);
		}
	}
}
