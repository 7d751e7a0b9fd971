// Stand-in for the host framework's dec.DECValidatorRoot (the host is not in this repository):
// reads the declaration XML, checks each attribute, collects the errors and drives the
// validator's hooks.
package dec;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Baza unui validator: tabela de taguri, citirea si verificarea atributelor, lista erorilor.
 */
public abstract class DECValidatorRoot {
	/** Marcajele intrarilor din tabela de precedenta */
	private static final long START = 1L << 32;
	private static final long END_START = 2L << 32;
	private static final String CHEIE_CUI = "753217532";
	private static final String CHEIE_CNP = "279146358279";

	/** Valoarea ultimului atribut citit ca numar intreg */
	public long _integerValue;
	/** Valoarea ultimului atribut citit ca data */
	public Date _dateValue;
	/** Daca ultimul atribut citit este corect */
	public boolean _attributeOK;
	/** 1: se citesc doar luna si anul din Data_S */
	public int _extractValuesFlag;
	/** Daca declaratia se scrie in baza de date */
	public boolean _writeDB;

	private DECTag[] _taguri;
	private long[] _tabelPrecedenta;
	private String _namespace;
	private Object _params;
	private Element _elementCurent;
	private Set<String> _atributeCitite = new LinkedHashSet<>();
	private List<String> _erori = new ArrayList<>();

	protected void init(DECTag[] taguri, long[] tabelPrecedenta, String namespace) {
		_taguri = taguri;
		_tabelPrecedenta = tabelPrecedenta;
		_namespace = namespace;
	}

	/** Intrarea care numeste tagul radacina */
	protected static long start(int idTag) {
		return START | idTag;
	}

	/** Intrarea care inchide lista tagurilor ce urmeaza dupa idTag */
	protected static long endStart(int idTag, int idUrmator) {
		return END_START | ((long) idTag << 16) | idUrmator;
	}

	public abstract void initializareDocument();

	public abstract void finalizareDocument(Info info);

	public abstract int validareStartTag(int index);

	public abstract int validareEndTag(int index);

	protected abstract DECDbAccessRoot getDbAccess();

	public abstract void endDeclaratie(int val);

	public Object getParams() {
		return _params;
	}

	public void setParams(Object params) {
		_params = params;
	}

	protected String adjustString(String text) {
		return text == null ? "" : text.trim();
	}

	/**
	 * Verifica un document intreg: il citeste, apeleaza metodele validatorului pentru fiecare tag
	 * si completeaza sumarul. Intoarce erorile gasite.
	 */
	public List<String> verificaDocument(InputStream xml, Info info) {
		_erori = new ArrayList<>();
		Document document;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setErrorHandler(new DefaultHandler());
			document = db.parse(xml);
		} catch (Exception ex) {
			addError(1, "XML", "document invalid", ex.getMessage());
			return _erori;
		}
		initializareDocument();
		try {
			Element radacina = document.getDocumentElement();
			DECTag tagRadacina = null;
			for (long intrare : _tabelPrecedenta)
				if ((intrare & ~0xFFFFFFFFL) == START)
					tagRadacina = _taguri[indexTag((int) intrare)];
			if (!_namespace.equals(radacina.getNamespaceURI()) || !tagRadacina._nume.equals(radacina.getLocalName())) {
				addError(1, "XML", "radacina invalida", fillParams("Radacina {@0@}@1@ trebuie sa fie {@2@}@3@",
						radacina.getNamespaceURI(), radacina.getLocalName(), _namespace, tagRadacina._nume));
			} else {
				int[] aparitii = new int[_taguri.length];
				parcurge(radacina, aparitii);
				for (int i = 0; i < _taguri.length; i++)
					if (aparitii[i] < _taguri[i]._min || aparitii[i] > _taguri[i]._max)
						addError(1, "XML", "numar de aparitii", fillParams("Tagul @0@ apare de @1@ ori, intre @2@ si @3@ permise",
								_taguri[i]._nume, aparitii[i], _taguri[i]._min, _taguri[i]._max));
			}
		} catch (RuntimeException ex) {
			addError(1, "EXCEPTIE", "eroare la validare", ex.toString());
		}
		finalizareDocument(info);
		return _erori;
	}

	private int indexTag(int idTag) {
		for (int i = 0; i < _taguri.length; i++)
			if (_taguri[i]._id == idTag)
				return i;
		throw new IllegalStateException("Tag necunoscut: " + idTag);
	}

	private void parcurge(Element element, int[] aparitii) {
		int index = -1;
		for (int i = 0; i < _taguri.length; i++)
			if (_namespace.equals(element.getNamespaceURI()) && _taguri[i]._nume.equals(element.getLocalName()))
				index = i;
		if (index < 0) {
			addError(1, "XML", "element necunoscut", fillParams("Elementul @0@ nu face parte din declaratie", element.getTagName()));
			return;
		}
		aparitii[index]++;
		_elementCurent = element;
		validareStartTag(_taguri[index]._id);
		for (Node copil = element.getFirstChild(); copil != null; copil = copil.getNextSibling())
			if (copil instanceof Element)
				parcurge((Element) copil, aparitii);
		_elementCurent = element;
		validareEndTag(_taguri[index]._id);
	}

	/** Incepe citirea atributelor tagului curent; lista data contine atributele deja cunoscute. */
	@SuppressWarnings("unchecked")
	public void initializeAtribList(Object lista) {
		_atributeCitite = new LinkedHashSet<>();
		if (lista != null)
			_atributeCitite.addAll((Collection<String>) lista);
	}

	/** Un atribut al tagului curent pe care nu l-a citit nimeni este o eroare; intoarce lista celor citite. */
	public Object finalizeAttribCheck() {
		NamedNodeMap atribute = _elementCurent.getAttributes();
		for (int i = 0; i < atribute.getLength(); i++) {
			Attr atribut = (Attr) atribute.item(i);
			// xmlns si xsi:schemaLocation nu sunt atribute ale declaratiei
			if (atribut.getNamespaceURI() == null && !_atributeCitite.contains(atribut.getName()))
				addError(1, atribut.getName(), "atribut necunoscut",
						fillParams("Atributul @0@ nu face parte din declaratie", atribut.getName()));
		}
		return new ArrayList<>(_atributeCitite);
	}

	private String citesteAtribut(String nume, int obligatoriu) {
		_atributeCitite.add(nume);
		_attributeOK = true;
		if (_elementCurent.hasAttributeNS(null, nume))
			return _elementCurent.getAttributeNS(null, nume);
		if (obligatoriu == 1)
			eroareAtribut(nume, null, "este obligatoriu si lipseste");
		return null;
	}

	private void eroareAtribut(String nume, String valoare, String motiv) {
		_attributeOK = false;
		addError(1, nume, "atribut invalid", fillParams("Atributul @0@ (@1@) @2@", nume, valoare, motiv));
	}

	/** Tip 3: data zz.ll.aaaa; tip 4: text. Intoarce valoarea asa cum e scrisa. */
	public String nextAttribute(String nume, int lungimeMaxima, int tip, int obligatoriu) {
		_dateValue = null;
		String valoare = citesteAtribut(nume, obligatoriu);
		if (valoare == null)
			return null;
		if (valoare.length() > lungimeMaxima) {
			eroareAtribut(nume, valoare, fillParams("are mai mult de @0@ caractere", lungimeMaxima));
		} else if (tip == 3) {
			SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
			format.setLenient(false);
			try {
				if (valoare.matches("\\d{2}\\.\\d{2}\\.\\d{4}"))
					_dateValue = format.parse(valoare);
			} catch (ParseException ex) {
				// ramane null
			}
			if (_dateValue == null)
				eroareAtribut(nume, valoare, "nu este o data in formatul zz.ll.aaaa");
		}
		return valoare;
	}

	/** Un numar intreg in [min, max], cu cel mult cifreMaxime cifre (0: oricate). */
	public String nextAttributeInInterval(long min, long max, String nume, int cifreMaxime, int tip, int obligatoriu) {
		_integerValue = 0;
		String valoare = citesteAtribut(nume, obligatoriu);
		if (valoare == null)
			return null;
		if (!valoare.matches("-?\\d{1,18}") || (cifreMaxime > 0 && valoare.replace("-", "").length() > cifreMaxime)) {
			eroareAtribut(nume, valoare, "nu este un numar intreg" + (cifreMaxime > 0 ? " de cel mult " + cifreMaxime + " cifre" : ""));
			return valoare;
		}
		_integerValue = Long.parseLong(valoare);
		if (_integerValue < min || _integerValue > max)
			eroareAtribut(nume, valoare, fillParams("nu este in intervalul [@0@, @1@]", min, max));
		return valoare;
	}

	public String nextAttributeInList(String[] lista, String nume, int lungimeMaxima, int tip, int obligatoriu) {
		String valoare = citesteAtribut(nume, obligatoriu);
		if (valoare != null && !Arrays.asList(lista).contains(valoare))
			eroareAtribut(nume, valoare, "nu este in nomenclator");
		return valoare;
	}

	/** Un cod unic de inregistrare, cu cifra de control. */
	public String nextAttributeAsCui(String nume, int obligatoriu) {
		String valoare = citesteAtribut(nume, obligatoriu);
		if (valoare != null && !esteCui(valoare))
			eroareAtribut(nume, valoare, "nu este un CUI valid");
		return valoare;
	}

	/** Un cod unic de inregistrare sau un CNP, cu cifra de control. */
	public String nextAttributeAsCif(String nume, int obligatoriu) {
		String valoare = citesteAtribut(nume, obligatoriu);
		if (valoare != null && !esteCui(valoare) && !esteCnp(valoare))
			eroareAtribut(nume, valoare, "nu este un CUI sau CNP valid");
		return valoare;
	}

	private static boolean esteCui(String valoare) {
		if (!valoare.matches("\\d{2,10}"))
			return false;
		int control = sumaPonderata(valoare, CHEIE_CUI) * 10 % 11 % 10;
		return control == valoare.charAt(valoare.length() - 1) - '0';
	}

	private static boolean esteCnp(String valoare) {
		if (!valoare.matches("\\d{13}"))
			return false;
		int control = sumaPonderata(valoare, CHEIE_CNP) % 11;
		if (control == 10)
			control = 1;
		return control == valoare.charAt(12) - '0';
	}

	/** Suma cifrelor (fara ultima) inmultite cu cifrele cheii, aliniate la dreapta. */
	private static int sumaPonderata(String valoare, String cheie) {
		int suma = 0;
		for (int i = 2; i <= valoare.length(); i++)
			suma += (valoare.charAt(valoare.length() - i) - '0') * (cheie.charAt(cheie.length() - i + 1) - '0');
		return suma;
	}

	public void addError(int nivel, String cod, String descriere, String mesaj) {
		_erori.add(cod + ": " + (descriere.isBlank() ? "" : descriere.trim() + " - ") + mesaj);
	}

	/** Pune params[i] in locul fiecarui @i@. */
	public String fillParams(String text, Object... params) {
		for (int i = 0; i < params.length; i++)
			text = text.replace("@" + i + "@", String.valueOf(params[i]));
		return text;
	}

	/** Valoarea fiecarei cifre, sau null cand un caracter nu este cifra. */
	public char[] getBinaryValues(String text) {
		char[] valori = new char[text.length()];
		for (int i = 0; i < valori.length; i++) {
			char c = text.charAt(i);
			if (c < '0' || c > '9')
				return null;
			valori[i] = (char) (c - '0');
		}
		return valori;
	}
}
