/*
 * Tests the 2024-form validator in the same way, by editing attributes of its own valid
 * declaration and checking the returned codes and the Info summary. It also checks that a 2022
 * file is refused outright with a single root error.
 */
package ixtenex.v1;

import static ixtenex.Declaratii.areCod;
import static ixtenex.Declaratii.coduri;
import static ixtenex.Declaratii.verifica;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import dec.Info;

/** Declaratia pe formularul 2024, verificata prin ixtenex.v1.ValidatorImpl */
class ValidatorImplTest {
	static final String CORECT = "/v1/corect.xml";

	static List<String> verificaCorect(String... atribute) throws Exception {
		return verifica(new ValidatorImpl(), new Info(), CORECT, atribute);
	}

	@Test
	void declaratiaCorectaNuAreErori() throws Exception {
		assertEquals(List.of(), verificaCorect());
	}

	@Test
	void sumarulContineValorileDeclaratieiSiP06() throws Exception {
		Info info = new Info();
		// P06 is set explicitly, so the value the summary must carry is known.
		verifica(new ValidatorImpl(), info, CORECT, "P06", "0");
		assertEquals("12", info._luna);
		assertEquals("2023", info._an);
		assertEquals("2", info._rec);
		assertEquals("12345674", info._cif);
		assertEquals("6201", info._valori.get("caen"));
		assertEquals("500", info._valori.get("P111"));
		assertEquals("0", info._valori.get("P06"));
		assertEquals("250624", info._valori.get("scadenta"));
	}

	@Test
	void extragereaCitesteDoarPerioadaDinDataS() throws Exception {
		ValidatorImpl validator = new ValidatorImpl();
		validator._extractValuesFlag = 1;
		Info info = new Info();
		// Removing CAEN gives no error in extraction mode. The date 31.03.2024 yields month 3 with
		// no leading zero.
		assertEquals(List.of(), verifica(validator, info, CORECT, "Data_S", "31.03.2024", "CAEN", null));
		assertEquals("3", info._luna);
		assertEquals("2024", info._an);
	}

	@Test
	void reguliDeSume() throws Exception {
		assertTrue(areCod(verificaCorect("P111", "400"), "R105"));
		assertTrue(areCod(verificaCorect("P03", "1000"), "R88"));
		assertTrue(areCod(verificaCorect("P15", "0", "P16", "500"), "R110"));
	}

	@Test
	void d_recNCereD_rec2() throws Exception {
		// The summary test shows the base file has rec 2. Setting d_rec to 1 while everything else
		// stays the same must give R2a.
		assertTrue(areCod(verificaCorect("d_rec", "1"), "R2a"));
	}

	@Test
	void scadentaCuSeparatoriCitesteLunaCorect() throws Exception {
		for (String d_reglem : new String[] {"0", "1"}) {
			// A dotted scadenta is still reported under the plain R17 code, not under Err R17
			// Scadenta platii, for both values of d_reglem.
			List<String> erori = verificaCorect("scadenta", "25.03.23", "d_reglem", d_reglem);
			assertTrue(areCod(erori, "R17"), erori.toString());
			assertFalse(areCod(erori, "Err R17 Scadenta platii"), erori.toString());
		}
	}

	@Test
	void atributeLipsaSauInvalideNuOpresteVerificarea() throws Exception {
		// An impossible Data_S is reported, followed by R_date, in this order, and checking
		// continues past the bad date.
		assertEquals(List.of("Data_S", "R_date"),
				coduri(verificaCorect("Data_S", "31.02.2024", "Data_M", "01.01.2023", "ultimul_an_modif", "1")));
		assertFalse(areCod(verificaCorect("Data_M", "32.13.2023", "ultimul_an_modif", "1"), "EXCEPTIE"));
		assertEquals(List.of("scadenta", "Scadenta nenumerica"), coduri(verificaCorect("scadenta", null)));
		for (String d_reglem : new String[] {"0", "1"})
			assertEquals(List.of("Scadenta nenumerica", "R17", "R18"),
					coduri(verificaCorect("scadenta", "25a624", "d_reglem", d_reglem)));
		assertEquals(List.of("nr_evid"), coduri(verificaCorect("nr_evid", null)));
	}

	@Test
	void numarulDeEvidentaUrmeazaPozitiile() throws Exception {
		// Characters 8 to 11 of this number are 1, 2, 2 and 3, so the message must quote (1223).
		// This pins the positions read by the 2024 form.
		List<String> erori = verificaCorect("nr_evid", "21121011223250624000035");
		assertEquals(List.of("R18"), coduri(erori));
		assertTrue(erori.get(0).contains("poz 8-11 = (1223)"), erori.toString());
		assertEquals(List.of("an", "R9"), coduri(verificaCorect("an", null)));
	}

	@Test
	void formularul2022NuEsteAcceptat() throws Exception {
		// The 2022 file yields exactly one error, the root check, and nothing from the attribute
		// rules. Validation therefore stops at a foreign root.
		List<String> erori = verifica(new ValidatorImpl(), new Info(), "/v0/corect.xml");
		assertEquals(1, erori.size());
		assertTrue(erori.get(0).startsWith("XML: radacina invalida"), erori.toString());
	}
}
