/*
 * Test helper that loads a declaration XML from the test classpath and edits its attributes as
 * plain text. It runs the result through a validator with freshly loaded Parameters and returns
 * the error strings. Two small helpers then read the code at the start of each error, which is the
 * text before the first colon.
 */
package ixtenex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dec.DECValidatorRoot;
import dec.Info;

/**
 * Verifica o declaratie de test asa cum o verifica gazda, cu unele atribute schimbate.
 */
public class Declaratii {
	/**
	 * atribute: perechi nume, valoare; o valoare null sterge atributul, unul care lipseste se adauga.
	 */
	public static List<String> verifica(DECValidatorRoot validator, Info info, String resursa, String... atribute)
			throws IOException {
		String xml = new String(Declaratii.class.getResourceAsStream(resursa).readAllBytes(), StandardCharsets.UTF_8);
		for (int i = 0; i < atribute.length; i += 2) {
			// A null value makes the replacement empty, so the matched attribute disappears
			// together with the whitespace in front of it.
			String nou = atribute[i + 1] == null ? "" : " " + atribute[i] + "=\"" + atribute[i + 1] + "\"";
			// The leading whitespace and the trailing =" make the match exact, so editing cif
			// never touches cifR.
			Matcher m = Pattern.compile("\\s" + atribute[i] + "=\"[^\"]*\"").matcher(xml);
			// quoteReplacement keeps any $ or backslash in the new value literal. An absent
			// attribute is inserted after every occurrence of the text <D101G, because
			// String.replace is not limited to the first. Removing an absent attribute changes
			// nothing, since nou is then empty.
			xml = m.find() ? m.replaceFirst(Matcher.quoteReplacement(nou)) : xml.replace("<D101G", "<D101G" + nou);
		}
		validator.setParams(new Parameters());
		return validator.verificaDocument(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), info);
	}

	/** Codurile erorilor, in ordine */
	public static List<String> coduri(List<String> erori) {
		// This throws if an error holds no colon, because indexOf then gives -1.
		return erori.stream().map(e -> e.substring(0, e.indexOf(':'))).toList();
	}

	/** Daca una dintre erori are codul dat */
	public static boolean areCod(List<String> erori, String cod) {
		// The appended colon makes the match exact, so asking for R15 does not match an R15.1
		// error.
		return erori.stream().anyMatch(e -> e.startsWith(cod + ":"));
	}
}
