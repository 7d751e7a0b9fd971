/*
 * Runs the host's command-line entry point with --db against a database URL taken from the
 * environment and asserts its exit code. It then reads selected columns of the newest row in
 * d101g_loader.declaratii. The row read is whichever one has the highest id, so each test relies
 * on its own load being the latest one written.
 */
package ixtenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import dec.Main;

/** Incarcarea declaratiei in baza de date, prin gazda (dec.Main --db), sub stubs/loader-db.sh */
class IncarcareTest {

	/** Verifica si incarca fisierul, apoi intoarce coloanele date ale ultimei declaratii incarcate. */
	static List<String> incarca(int rezultat, String validator, String fisier, String... coloane) throws Exception {
		String url = System.getenv("D101G_DB_URL");
		// Fails with a clear message when the variable is unset, instead of passing a null URL on
		// to JDBC.
		assertNotNull(url, "testele ruleaza sub bash stubs/loader-db.sh");
		// The printed report is thrown away. Only the returned code and the stored row are
		// checked, with 0 expected for a clean file and 1 for a file with errors.
		assertEquals(rezultat, Main.ruleaza(new String[] {validator, fisier, "--db", url},
				new PrintStream(OutputStream.nullOutputStream())));
		try (Connection conexiune = DriverManager.getConnection(url);
				ResultSet rs = conexiune.createStatement().executeQuery("select " + String.join(", ", coloane)
						+ " from d101g_loader.declaratii order by id desc limit 1")) {
			assertTrue(rs.next());
			List<String> rand = new ArrayList<>();
			// JDBC columns are numbered from 1, so i runs from 1 to the number of requested
			// columns, and the list keeps the order in which they were asked for.
			for (int i = 1; i <= coloane.length; i++)
				rand.add(rs.getString(i));
			return rand;
		}
	}

	@Test
	void declaratia2022SeIncarcaSiSeInchideFaraErori() throws Exception {
		// valori[17] este cif, valori[10] scadenta
		assertEquals(List.of("2022", "12345674", "25.06.2023", "0", "0"), incarca(0, "ixtenex.v0.ValidatorImpl",
				"src/test/resources/v0/corect.xml", "formular", "valori[17]", "valori[10]", "erori", "stare"));
	}

	@Test
	void declaratia2024SeIncarcaSiSeInchideFaraErori() throws Exception {
		// valori[60] este d_recN, valori[59] P16, valori[52] P11
		assertEquals(List.of("2024", "1", "0", "500", "25.06.2024", "0", "0"), incarca(0, "ixtenex.v1.ValidatorImpl",
				"src/test/resources/v1/corect.xml", "formular", "valori[60]", "valori[59]", "valori[52]", "valori[10]", "erori", "stare"));
	}

	@Test
	void declaratiaCuEroriSeInchideCuNumarulLor() throws Exception {
		assertEquals(List.of("900", "2", "1"), incarca(1, "ixtenex.v0.ValidatorImpl",
				"src/test/resources/v0/gresit.xml", "valori[32]", "erori", "stare"));
	}
}
