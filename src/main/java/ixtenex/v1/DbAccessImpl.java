/*
 * Writes a D101G declaration to the database through two stored-procedure calls that are prepared
 * once for each connection. connectDB must run first, because it prepares the insert call and the
 * end call on the inherited _connection. insertIdentificare then binds the fields of an
 * Identificare to the insert call and converts the due date format. endDeclaratie closes the
 * declaration with an error count. Both methods report failures as text instead of throwing, and
 * every call reuses the same statement and date-format fields.
 */
package ixtenex.v1;

import dec.DECDbAccessRoot;
import dec.LogTrace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.text.SimpleDateFormat;

public class DbAccessImpl extends DECDbAccessRoot {

	private CallableStatement cstmtIdentificare;
	private CallableStatement cstmtEndDeclaratie;
	private CallableStatement cstmtSb;
	private CallableStatement cstmtValidariFinale;

  /**
   * Parses the due date as it is received: two digits each for day, month and year.
   */
  SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
  /**
   * Output form sent to the procedure; for example "310124", parsed by sdf, becomes "31.01.2024".
   */
  SimpleDateFormat sdf1 = new SimpleDateFormat("dd.MM.yyyy");
  
	private String data_inregistrare;
	private String numar_inregistrare;
  private String judet;
	private long id;

	public String getData_inregistrare() {
		return data_inregistrare;
	}

	public String getNumar_inregistrare() {
		return numar_inregistrare;
	}

	public long getId() {
		return id;
	}

  public String getJudet() {
    return judet;
  }


	/*
	 * Stabileste legatura cu baza de date
	 */
	@Override
	public String connectDB(Connection connection) {
		// Keeps the base result unless preparing a call fails, in which case the exception message
		// is returned instead.
		String ret = null;
		try {
			
			// Runs before the prepareCall lines because they use the inherited _connection, which
			// must be open by then.
			ret = super.connectDB(connection);

			// Placeholder 1 is the function result, 2 is an integer output for the error type and
			// 3 is the error count input, matching the bindings in endDeclaratie.
			cstmtEndDeclaratie = _connection.prepareCall("{? = call D101G_loader.end_declaratie(?, ?)}");
			// Same head layout as the end call: placeholder 1 returns text, 2 is an integer
			// output, and 3 onward take the Identificare fields in the order insertIdentificare
			// binds them. Adding a field means changing both this string and those bindings.
			this.cstmtIdentificare = _connection.prepareCall(
					"{? = call D101G_loader.insert_declaratie101G_2024(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
		} catch (Throwable ex) { // tratare SQLException si Exception
			ret = ex.getMessage();
		}
		return ret;
	}

	/**
	 * Binds and runs the insert for one declaration. Any failure, including a bad due date,
	 * becomes an error text with type 4 instead of an exception.
	 */
	public String insertIdentificare( Identificare identificare ){
	    String type = "identificare";
	    try  {
	        // Outputs are registered on every call because the same prepared statement serves each
	        // declaration.
	        cstmtIdentificare.registerOutParameter(1, Types.VARCHAR);
	        cstmtIdentificare.registerOutParameter(2, Types.INTEGER);
	        cstmtIdentificare.setString(3,identificare.luna);
	        cstmtIdentificare.setString(4,identificare.an);
	        cstmtIdentificare.setString(5,identificare.d_rec);
	        cstmtIdentificare.setString(6,identificare.d_anulare);
	        cstmtIdentificare.setString(7,identificare.temei);
	        cstmtIdentificare.setString(8,identificare.d_alte);
	        cstmtIdentificare.setString(9,identificare.d_reglem);
	        cstmtIdentificare.setString(10,identificare.cod_obligatie);
	        cstmtIdentificare.setString(11,identificare.data_s);
	        // The due date must be in ddMMyy form. A null or unparsable value throws here, so the
	        // insert never executes and the catch reports it. For example, "150224" is sent as
	        // "15.02.2024".
	        cstmtIdentificare.setString(12, sdf1.format(sdf.parse(identificare.scadenta))) ;
	        cstmtIdentificare.setString(13,identificare.cod_bug);
	        cstmtIdentificare.setString(14,identificare.nr_evid);
	        cstmtIdentificare.setString(15,identificare.totalPlata_A);
	        cstmtIdentificare.setString(16,identificare.nume_declar);
	        cstmtIdentificare.setString(17,identificare.prenume_declar);
	        cstmtIdentificare.setString(18,identificare.functie_declar);
	        cstmtIdentificare.setString(19,identificare.cif);
	        cstmtIdentificare.setString(20,identificare.caen);
	        cstmtIdentificare.setString(21,identificare.denumire);
	        cstmtIdentificare.setString(22,identificare.adresa);
	        cstmtIdentificare.setString(23,identificare.telefon);
	        cstmtIdentificare.setString(24,identificare.fax);
	        cstmtIdentificare.setString(25,identificare.email);
	        cstmtIdentificare.setString(26,identificare.cifR);
	        cstmtIdentificare.setString(27,identificare.denR);
	        cstmtIdentificare.setString(28,identificare.adrR);
	        cstmtIdentificare.setString(29,identificare.telR);
	        cstmtIdentificare.setString(30,identificare.faxR);
	        cstmtIdentificare.setString(31,identificare.emailR);
	        cstmtIdentificare.setString(32,identificare.P01);
	        cstmtIdentificare.setString(33,identificare.P01a);
	        cstmtIdentificare.setString(34,identificare.P02);
	        cstmtIdentificare.setString(35,identificare.P02a);
	        cstmtIdentificare.setString(36,identificare.P03);
	        cstmtIdentificare.setString(37,identificare.P03a);
	        cstmtIdentificare.setString(38,identificare.P04);
	        cstmtIdentificare.setString(39,identificare.P05);
	        cstmtIdentificare.setString(40,identificare.P051);
	        cstmtIdentificare.setString(41,identificare.P052);
	        cstmtIdentificare.setString(42,identificare.P0521);
	        cstmtIdentificare.setString(43,identificare.P0522);
	        cstmtIdentificare.setString(44,identificare.P053);
	        cstmtIdentificare.setString(45,identificare.P0531);
	        cstmtIdentificare.setString(46,identificare.P06);
	        cstmtIdentificare.setString(47,identificare.P061);
	        cstmtIdentificare.setString(48,identificare.P062);
	        cstmtIdentificare.setString(49,identificare.P06a);
	        cstmtIdentificare.setString(50,identificare.P07);
	        cstmtIdentificare.setString(51,identificare.P08);
	        cstmtIdentificare.setString(52,identificare.P09);
	        cstmtIdentificare.setString(53,identificare.P10);
	        cstmtIdentificare.setString(54,identificare.P11);
	        cstmtIdentificare.setString(55,identificare.P111);
	        cstmtIdentificare.setString(56,identificare.P112);
	        cstmtIdentificare.setString(57,identificare.P12);
	        cstmtIdentificare.setString(58,identificare.P13);
	        cstmtIdentificare.setString(59,identificare.P14);
	        cstmtIdentificare.setString(60,identificare.P15);
	        cstmtIdentificare.setString(61,identificare.P16);

	        cstmtIdentificare.setString(62,identificare.d_recN);

	        cstmtIdentificare.setString(63,identificare.luna_i);
	        cstmtIdentificare.setString(64,identificare.an_i);
	        cstmtIdentificare.setString(65,identificare.primul_an_modif);
	        cstmtIdentificare.setString(66,identificare.ultimul_an_modif);
	        cstmtIdentificare.setString(67,identificare.data_m);
	        cstmtIdentificare.setString(68,identificare.data_i);

	        cstmtIdentificare.execute();
	        // The procedure's outputs are turned into the returned text by establishResults.
	        return establishResults(cstmtIdentificare, type);
	    } catch (Throwable ex) {
	      // Type 4 marks a failure raised on the Java side, the same value endDeclaratie uses.
	      return establishResults(ex.getMessage(), 4, type);
	    }
	}
	
	/**
	 * Closes the declaration with err as its only input and returns the procedure's status text,
	 * or an exception message if a call fails.
	 */
	public String endDeclaratie(int err) {
		String type = "finalizari declaratie";
		String str = null;
		int typeErr = 0;

		// intoarce starea si numarul erorilor la care s-a ajuns
		try {
			cstmtEndDeclaratie.registerOutParameter(1, Types.VARCHAR);
			cstmtEndDeclaratie.registerOutParameter(2, Types.INTEGER);
			cstmtEndDeclaratie.setInt(3, err);
			cstmtEndDeclaratie.execute();
			// Reading the outputs is guarded separately, so a failure there still yields a type-4
			// message.
			try {
				str = cstmtEndDeclaratie.getString(1);
				typeErr = cstmtEndDeclaratie.getInt(2);
			} catch (Throwable ex) {
				typeErr = 4;
				str = ex.getMessage();
			}
		} catch (Throwable ex) {
			typeErr = 4;
			str = ex.getMessage();
		}
		// Only error types above 1 are logged; 0 and 1 pass silently, and a Java-side failure (4)
		// is always logged.
		if (typeErr > 1) {
			LogTrace.log("eroare endDeclaratie: " + str, 2);
		}
		return str;	
	}

	public String validariFinale( ){
		return null;
	}

}
