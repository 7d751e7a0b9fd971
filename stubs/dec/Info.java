// Stand-in for the host framework's dec.Info (the host is not in this repository).
package dec;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sumarul unei declaratii verificate, completat de finalizareDocument.
 */
public class Info {
	public String _luna;
	public String _an;
	public String _rec;
	public String _numeDeclar;
	public String _prenumeDeclar;
	public String _functieDeclar;
	public String _cif;
	public String _denumire;
	public String _adresa;
	public String _telefon;
	public String _fax;
	public String _mail;
	public String _sumaControl;
	/** Valorile puse cu setValue, in ordinea lor */
	public final Map<String, String> _valori = new LinkedHashMap<>();

	public void setValue(String cheie, String valoare) {
		_valori.put(cheie, valoare);
	}

	/** Un rand pentru fiecare camp, apoi pentru fiecare valoare. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Field camp : Info.class.getFields())
				if (camp.getType() == String.class)
					sb.append(camp.getName().substring(1)).append('=').append(camp.get(this)).append('\n');
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
		_valori.forEach((cheie, valoare) -> sb.append(cheie).append('=').append(valoare).append('\n'));
		return sb.toString();
	}
}
