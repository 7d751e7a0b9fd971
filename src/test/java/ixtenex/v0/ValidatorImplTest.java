/*
 * Tests the 2022-form validator by editing single attributes of one declaration that is known to
 * be valid. It checks which error codes come back and what summary the validator writes into Info.
 * The base file yields no errors, so every asserted code comes from the edit itself. Each helper
 * call builds a new validator and a new Info, so no state carries over between checks.
 */
package ixtenex.v0;

import static ixtenex.Declaratii.areCod;
import static ixtenex.Declaratii.coduri;
import static ixtenex.Declaratii.verifica;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import dec.Info;

/** Declaratia pe formularul 2022, verificata prin ixtenex.v0.ValidatorImpl */
class ValidatorImplTest {
	static final String CORECT = "/v0/corect.xml";

	static List<String> verificaCorect(String... atribute) throws Exception {
		// A new validator on each call means a flag set in one test, such as _extractValuesFlag,
		// never leaks into another.
		return verifica(new ValidatorImpl(), new Info(), CORECT, atribute);
	}

	@Test
	void declaratiaCorectaNuAreErori() throws Exception {
		assertEquals(List.of(), verificaCorect());
	}

	@Test
	void sumarulContineValorileDeclaratiei() throws Exception {
		Info info = new Info();
		verifica(new ValidatorImpl(), info, CORECT);
		assertEquals("12", info._luna);
		assertEquals("2022", info._an);
		assertEquals("0", info._rec);
		assertEquals("12345674", info._cif);
		assertEquals("Popescu", info._numeDeclar);
		assertEquals("0", info._sumaControl);
		assertEquals("121", info._valori.get("cod_obl"));
		assertEquals("6201", info._valori.get("caen"));
		assertEquals("1000", info._valori.get("P40"));
		assertEquals("160", info._valori.get("P52"));
		assertEquals("01.01.2022", info._valori.get("dataInceput"));
		assertEquals("250623", info._valori.get("scadenta"));
		// The scadenta value 250623 appears inside nr_evid at characters 12 to 17, and the R18
		// cases below change this number's length, its first digit and its last digit.
		assertEquals("11121011222250623000032", info._valori.get("nr_evid"));
	}

	@Test
	void extragereaCitesteDoarPerioadaDinDataS() throws Exception {
		ValidatorImpl validator = new ValidatorImpl();
		// The flag is set before verifying, because the run reads it.
		validator._extractValuesFlag = 1;
		Info info = new Info();
		// nume_declar is removed, yet no error results, so in extraction mode the mandatory
		// attributes are not enforced. The date 30.06.2023 yields month 6 with no leading zero,
		// and cif is left as an empty string.
		List<String> erori = verifica(validator, info, CORECT, "Data_S", "30.06.2023", "nume_declar", null);
		assertEquals(List.of(), erori);
		assertEquals("6", info._luna);
		assertEquals("2023", info._an);
		assertEquals("", info._cif);
	}

	@Test
	void regulaP40() throws Exception {
		assertTrue(areCod(verificaCorect("P40", "900"), "ERR rd.1#rd.1-rd.2"));
	}

	@Test
	void reguliDeDate() throws Exception {
		// Moving Data_I one month later trips two rules at once, R6 and R15.2.
		List<String> erori = verificaCorect("Data_I", "01.02.2022");
		assertTrue(areCod(erori, "R6"));
		assertTrue(areCod(erori, "R15.2"));
		assertTrue(areCod(verificaCorect("an_i", "2021"), "R7"));
		assertTrue(areCod(verificaCorect("luna", "11"), "R8"));
		assertTrue(areCod(verificaCorect("an", "2023"), "R9"));
		erori = verificaCorect("Data_M", "01.07.2022", "primul_an_modif", "1", "Data_I", "01.07.2022");
		assertTrue(areCod(erori, "R15.1"));
		// With Data_I removed, the only code returned is the missing-attribute error. The date
		// rules that need Data_I are skipped instead of adding errors of their own.
		assertEquals(List.of("Data_I"), coduri(verificaCorect("Data_M", "01.01.2022", "primul_an_modif", "1", "Data_I", null)));
		// A day of 32 and a month of 13 must not escape as an EXCEPTIE error from the later date
		// rules.
		assertFalse(areCod(verificaCorect("Data_M", "32.13.2022", "ultimul_an_modif", "1"), "EXCEPTIE"));
		// The list is compared whole, so both the presence and the order of the Data_S and R_date
		// codes are fixed here.
		assertEquals(List.of("Data_S", "R_date"),
				coduri(verificaCorect("Data_S", "31.02.2022", "Data_M", "01.01.2022", "ultimul_an_modif", "1")));
	}

	@Test
	void scadentaSiNumarulDeEvidenta() throws Exception {
		assertTrue(areCod(verificaCorect("scadenta", "250923"), "Err R17 Scadenta platii"));
		// Seven digits fail the attribute's own check as well as R17, so both the scadenta code
		// and R17 appear.
		List<String> erori = verificaCorect("scadenta", "2506223");
		assertTrue(areCod(erori, "R17"));
		assertTrue(areCod(erori, "scadenta"));
		// This number differs from the valid one in corect.xml only in its last digit, which
		// leaves the check-digit error as the only error.
		assertEquals(List.of("R18: Nr. de evidenta a platii este eronat - nr_evid (11121011222250623000033) - cifra control eronata"),
				verificaCorect("nr_evid", "11121011222250623000033"));
		// A number one digit short, 22 characters against 23, is still reported under R18.
		assertTrue(areCod(verificaCorect("nr_evid", "1112101122225062300003"), "R18"));
		erori = verificaCorect("nr_evid", "21121011222250623000033");
		assertEquals(List.of("R18"), coduri(erori));
		// The message quotes characters 8 to 11 of the supplied number, counted from 1. Here those
		// are 1, 2, 2 and 2, which gives (1222).
		assertTrue(erori.get(0).contains("poz 8-11 = (1222)"), erori.toString());
		// Each removal reports the missing attribute first. Removing an also trips R9, while
		// removing nr_evid adds nothing further.
		assertEquals(List.of("an", "R9"), coduri(verificaCorect("an", null)));
		assertEquals(List.of("nr_evid"), coduri(verificaCorect("nr_evid", null)));
		assertEquals(List.of("scadenta", "Scadenta nenumerica"), coduri(verificaCorect("scadenta", null)));
		// A non-digit in scadenta must give the same three codes in the same order for both
		// d_reglem values. This shows neither branch stops at the bad value.
		for (String d_reglem : new String[] {"0", "1"})
			assertEquals(List.of("Scadenta nenumerica", "R17", "R18"),
					coduri(verificaCorect("scadenta", "25a623", "d_reglem", d_reglem)));
	}

	@Test
	void erorileAtributelor() throws Exception {
		// The exact message fixes the error format as code, colon, description, a dash, then the
		// text. A missing value prints as (null).
		assertEquals(List.of("nume_declar: atribut invalid - Atributul nume_declar (null) este obligatoriu si lipseste"),
				verificaCorect("nume_declar", null));
		assertEquals(List.of("d_rec: atribut invalid - Atributul d_rec (2) nu este in intervalul [0, 1]"),
				verificaCorect("d_rec", "2"));
		// An attribute that the validator never reads is reported as unknown, not ignored.
		assertEquals(List.of("extra: atribut necunoscut - Atributul extra nu face parte din declaratie"),
				verificaCorect("extra", "1"));
		// 12345675 differs from the valid cif 12345674 only in its last digit, so the check digit
		// fails.
		assertEquals(List.of("cif: atribut invalid - Atributul cif (12345675) nu este un CUI valid"),
				verificaCorect("cif", "12345675"));
		// cifR is checked as a 13-digit number with a check digit. 1800101123450 passes, and the
		// same number ending in 1 fails.
		assertTrue(areCod(verificaCorect("cifR", "1800101123451"), "cifR"));
		assertEquals(List.of(), verificaCorect("cifR", "1800101123450"));
		// 6200 is not in the CAEN list that Parameters loads, while 6201 in the base file is.
		assertTrue(areCod(verificaCorect("caen", "6200"), "caen"));
		// A three-character month is rejected, even though it reads as 12.
		assertTrue(areCod(verificaCorect("luna", "012"), "luna"));
	}
}
