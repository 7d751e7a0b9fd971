// Stand-in for the host program that loads a validator plug-in (the host is not in this
// repository): checks one declaration file, prints the errors and the summary, and with --db
// stores the declaration in the loader database.
package dec;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixtenex.Parameters;

public class Main {
	public static void main(String[] args) throws Exception {
		System.exit(ruleaza(args, System.out));
	}

	/** Intoarce 0 fara erori, 1 cu erori, 2 cand nu se poate verifica. */
	public static int ruleaza(String[] args, PrintStream out) throws Exception {
		List<String> argumente = new ArrayList<>(Arrays.asList(args));
		boolean extrage = argumente.remove("--extract");
		String urlDb = null;
		int index = argumente.indexOf("--db");
		if (index >= 0 && index + 1 < argumente.size()) {
			urlDb = argumente.remove(index + 1);
			argumente.remove(index);
		}
		if (argumente.size() != 2) {
			out.println("Utilizare: <clasa validator> <declaratie.xml> [--extract] [--db <url jdbc>]");
			return 2;
		}
		DECValidatorRoot validator = (DECValidatorRoot) Class.forName(argumente.get(0))
				.getDeclaredConstructor().newInstance();
		validator.setParams(new Parameters());
		if (extrage)
			validator._extractValuesFlag = 1;
		Info info = new Info();
		try (Connection conexiune = urlDb == null ? null : DriverManager.getConnection(urlDb);
				InputStream xml = new FileInputStream(argumente.get(1))) {
			if (conexiune != null) {
				validator._writeDB = true;
				String mesaj = validator.getDbAccess().connectDB(conexiune);
				if (mesaj != null) {
					out.println(mesaj);
					return 2;
				}
			}
			List<String> erori = validator.verificaDocument(xml, info);
			out.println("Erori: " + erori.size());
			erori.forEach(out::println);
			if (conexiune != null)
				validator.endDeclaratie(erori.size());
			out.println("Sumar:");
			out.print(info);
			return erori.isEmpty() ? 0 : 1;
		}
	}
}
