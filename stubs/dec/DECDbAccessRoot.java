// Stand-in for the host framework's dec.DECDbAccessRoot (the host is not in this repository).
package dec;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Baza accesului la baza de date de incarcare: tine conexiunea si citeste rezultatul apelurilor.
 */
public class DECDbAccessRoot {
	protected Connection _connection;

	/** Pastreaza conexiunea; intoarce null cand se poate folosi, altfel mesajul. */
	public String connectDB(Connection connection) {
		_connection = connection;
		try {
			if (connection == null || connection.isClosed())
				return "Conexiunea la baza de date nu este deschisa";
		} catch (SQLException ex) {
			return ex.getMessage();
		}
		return null;
	}

	/** Citeste textul (parametrul 1) si starea (parametrul 2) unui apel executat. */
	protected String establishResults(CallableStatement cstmt, String type) throws SQLException {
		return establishResults(cstmt.getString(1), cstmt.getInt(2), type);
	}

	/** O stare peste 1 este o eroare si se scrie in jurnal; intoarce mesajul. */
	protected String establishResults(String mesaj, int stare, String type) {
		if (stare > 1)
			LogTrace.log("eroare " + type + ": " + mesaj, 2);
		return mesaj;
	}
}
