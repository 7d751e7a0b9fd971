/*
 * Sends a parsed declaration to the database through two stored-function calls prepared on the
 * connection from the base class. connectDB must run first, because it prepares both statements,
 * and insertIdentificare and endDeclaratie reuse them on every call. insertIdentificare binds the
 * header fields of an Identificare in a fixed positional order and turns the outcome, or any
 * thrown error, into a result string through the base class. endDeclaratie then passes an error
 * code and returns the function's message.
 */
package ixtenex.v0;

import dec.DECDbAccessRoot;
import dec.LogTrace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.text.SimpleDateFormat;

public class DbAccessImpl extends DECDbAccessRoot {
	// store objects
	private CallableStatement cstmtIdentificare;
	
	// error control objects
	private CallableStatement cstmtEndDeclaratie;	// action after loading document
	private CallableStatement cstmtSb;
	private CallableStatement cstmtValidariFinale;
	
	/**
	 * The due date is read with sdf as ddMMyy and rewritten with sdf1 as dd.MM.yyyy; the two-digit
	 * year is placed within 80 years before and 20 years after the moment the format was created.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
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

	/**
	 * Any throwable, including one from the base connect, is returned as its message rather than
	 * thrown, so callers must check the returned string.
	 */
	@Override
	public String connectDB(Connection connection) {
		String ret = null;
		try {
			ret = super.connectDB(connection);
			// Index 1 is the function result, 2 an INTEGER out value and 3 the error code set by
			// endDeclaratie.
			cstmtEndDeclaratie = _connection
					.prepareCall("{? = call D101G_loader.end_declaratie(?, ?)}");
			// 57 argument markers plus the result marker give indexes 1 to 58; 1 and 2 are outputs
			// and 3 to 58 take the Identificare fields bound in insertIdentificare, so the order
			// here and there must match.
			cstmtIdentificare = _connection.prepareCall(
					"{? = call D101G_loader.insert_declaratie101G_2022"+
					 "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"+
					 "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"+
					 "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

		} catch (Throwable ex) {
			return ex.getMessage();
		}
		return ret;
	}

	public String insertIdentificare(Identificare identificare) {
		String type = "identificare";

		try {						
			// Outputs are registered again before each execute because the statement is shared
			// across calls and its inputs are overwritten in place.
			cstmtIdentificare.registerOutParameter(1, Types.VARCHAR);
			cstmtIdentificare.registerOutParameter(2, Types.INTEGER);
			cstmtIdentificare.setString(3, identificare.luna);
			cstmtIdentificare.setString(4, identificare.an);
			cstmtIdentificare.setString(5,identificare.d_rec);
			// avem d_anulare
			cstmtIdentificare.setString(6, identificare.d_anulare);
			// temei
			cstmtIdentificare.setString(7, identificare.temei);
			// avem d_alte
			cstmtIdentificare.setString(8, identificare.d_alte);
			// avem d_reglem
			cstmtIdentificare.setString(9, identificare.d_reglem);
			// avem cod_obligatie
			cstmtIdentificare.setString(10, identificare.cod_obligatie);
						
			// avem data_s
			cstmtIdentificare.setString(11, identificare.data_s);
			// avem scadenta
			cstmtIdentificare.setString(12, sdf1.format(sdf.parse(identificare.scadenta)));
			// avem cod_bug
			cstmtIdentificare.setString(13, identificare.cod_bug);
			// avem nr_evid
			cstmtIdentificare.setString(14, identificare.nr_evid);
			// avem totalPlata_A
			cstmtIdentificare.setString(15, identificare.totalPlata_A);
			
			//nume_declar
			cstmtIdentificare.setString(16, identificare.nume_declar);
			//prenume_declar
			cstmtIdentificare.setString(17, identificare.prenume_declar);
			//functie_declar
			cstmtIdentificare.setString(18, identificare.functie_declar);
			//cif
			cstmtIdentificare.setString(19, identificare.cif);
			//caen
			cstmtIdentificare.setString(20, identificare.caen);
			//denumire
			cstmtIdentificare.setString(21, identificare.denumire);
			//adresa
			cstmtIdentificare.setString(22, identificare.adresa);
			//telefon
			cstmtIdentificare.setString(23, identificare.telefon);
			//fax
			cstmtIdentificare.setString(24, identificare.fax);
			//email
			cstmtIdentificare.setString(25, identificare.email);
			
	//		----------------------Imputerniciti-----------------------------------------------------
			//cifR
			cstmtIdentificare.setString(26, identificare.cifR);
			//denR
			cstmtIdentificare.setString(27, identificare.denR);
			//adrR
			cstmtIdentificare.setString(28, identificare.adrR);
			//telR
			cstmtIdentificare.setString(29, identificare.telR);
			//faxR
			cstmtIdentificare.setString(30, identificare.faxR);
			//emailR
			cstmtIdentificare.setString(31, identificare.emailR);
			
			//P37
			cstmtIdentificare.setString(32, identificare.P37);
			//P39
			cstmtIdentificare.setString(33, identificare.P39);
			//P40
			cstmtIdentificare.setString(34, identificare.P40);
			//P41
			cstmtIdentificare.setString(35, identificare.P41);
			//P42
			cstmtIdentificare.setString(36, identificare.P42);
			//P421
			cstmtIdentificare.setString(37, identificare.P421);
			//P422
			cstmtIdentificare.setString(38, identificare.P422);
			//P4221
			cstmtIdentificare.setString(39, identificare.P4221);	
			//P4222
			cstmtIdentificare.setString(40, identificare.P4222);	
			//P423
			cstmtIdentificare.setString(41, identificare.P423);	
			//P4231
			cstmtIdentificare.setString(42, identificare.P4231);
			
			
			//P43
			cstmtIdentificare.setString(43, identificare.P43);
			//P44
			cstmtIdentificare.setString(44, identificare.P44);
			//P45
			cstmtIdentificare.setString(45, identificare.P45);
			//P46
			cstmtIdentificare.setString(46, identificare.P46);
			//P47
			cstmtIdentificare.setString(47, identificare.P47);
			//P48
			cstmtIdentificare.setString(48, identificare.P48);
			//P49
			cstmtIdentificare.setString(49, identificare.P49);
			//P50
			cstmtIdentificare.setString(50, identificare.P50);
			//P52
			cstmtIdentificare.setString(51, identificare.P52);
			//P53
			cstmtIdentificare.setString(52, identificare.P53);
						
			//luna_i
			cstmtIdentificare.setString(53,identificare.luna_i );
			//an_i
			cstmtIdentificare.setString(54, identificare.an_i);
			//primul_an_modif
			cstmtIdentificare.setString(55, identificare.primul_an_modif);
			//ultimul_an_modif
			cstmtIdentificare.setString(56, identificare.ultimul_an_modif);
			//data_m
			cstmtIdentificare.setString(57, identificare.data_m);
			//data_i
			cstmtIdentificare.setString(58, identificare.data_i);
			// The executed statement and the type label go to the base class's establishResults,
			// which forms the returned string.
			cstmtIdentificare.execute();
			return establishResults(cstmtIdentificare, type);
		} catch (Throwable ex) {
			// Any failure, including a ParseException from a scadenta that is not ddMMyy, is
			// reported with its message and code 4 under the same type label.
			return establishResults(ex.getMessage(), 4, type);
		}
	}
	
	public String endDeclaratie(int err) {
		String type = "finalizari declaratie";
		String str = null;
		int typeErr = 0;
		try {
			cstmtEndDeclaratie.registerOutParameter(1, Types.VARCHAR);
			cstmtEndDeclaratie.registerOutParameter(2, Types.INTEGER);
			// err is the only input; the function answers with a message in 1 and a code in 2.
			cstmtEndDeclaratie.setInt(3, err);
			cstmtEndDeclaratie.execute();
			// Reading the outputs has its own catch, so a failure there is also mapped to code 4
			// with its message.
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
		// Codes above 1 are logged at level 2: code 4 from any exception always logs, while 0 or 1
		// returns the message without logging.
		if (typeErr > 1)
			LogTrace.log("eroare endDeclaratie: " + str, 2);		
		return str;
	}
	
	/**
	 * Always returns null; no final-validation call is made.
	 */
	public String validariFinale() {
		return null;
	}

}
