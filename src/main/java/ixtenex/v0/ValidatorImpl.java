/*
 * Validates a declaration document whose only element is D101G in the namespace below; the
 * constructor passes the tag and precedence tables to init. For each document,
 * initializareDocument creates or refreshes the Identificare that collects values. At the start
 * tag that object is initialized and checked; at the end tag its values are aggregated and, when
 * DB writing is on, inserted through the DbAccessImpl that getDbAccess creates. finalizareDocument
 * copies the collected fields, each passed through adjustString, into the Info summary, and
 * endDeclaratie closes the declaration in the database.
 */
package ixtenex.v0;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;

import java.io.File;

public class ValidatorImpl extends DECValidatorRoot{
	
	static final String DEC_NAMESPACE = "mfp:anaf:dgti:d101g:declaratie:v1";
	// define idTags
	static final int ID_DECLARATIE = 0; 

	/**
	 * Only one tag is declared, so index 0 (ID_DECLARATIE) is the only case that validareStartTag
	 * and validareEndTag act on.
	 */
	private static DECTag[] _taguri = {
		new DECTag("D101G", ID_DECLARATIE, 1, 1, true),            
	};
	
	//create belonging precedence table using start and endStart macros
	private static long[] _tabelPrecedenta = {
		start(ID_DECLARATIE),
		endStart(ID_DECLARATIE, ID_DECLARATIE),
	};

	/**
	 * Set by getDbAccess; validareEndTag and endDeclaratie dereference it, so getDbAccess must
	 * have run first.
	 */
	DbAccessImpl _dbObj = null;
	private Identificare 			_identificare = null;


    public ValidatorImpl() {
        init(_taguri, _tabelPrecedenta, DEC_NAMESPACE);
    }

	public void initializareDocument()
	{
		// The Identificare is built once with no parent and reused for later documents, which only
		// reload its parameters from this validator.
		if (_identificare == null)
					_identificare = new Identificare(this, null);
				else
					_identificare.setParams();			
	}
	
	public void finalizareDocument(Info info) {
		info._luna = adjustString(_identificare.luna);
		info._an = adjustString(_identificare.an);
		info._rec = adjustString(_identificare.d_rec);
		info.setValue("cod_obligatie", adjustString(_identificare.cod_obligatie));
		// The obligation code is stored under both keys.
		info.setValue("cod_obl", adjustString(_identificare.cod_obligatie));
		info.setValue("caen", adjustString(_identificare.caen));
		
		info._numeDeclar = adjustString(_identificare.nume_declar);
		info._prenumeDeclar = adjustString(_identificare.prenume_declar);
		info._functieDeclar = adjustString(_identificare.functie_declar);
		info._cif = adjustString(_identificare.cif);
		info._denumire = adjustString(_identificare.denumire);
		info._adresa = adjustString(_identificare.adresa);
		info._telefon = adjustString(_identificare.telefon);
		info._fax = adjustString(_identificare.fax);
		info._mail = adjustString(_identificare.email);		
		
		//"P37", "P39", "P40", "P41"
		//"P42", "P421", "P422", "P4221","P4222","P423","P4231" 
		info.setValue("P37", adjustString(_identificare.P37));
		info.setValue("P39", adjustString(_identificare.P39));
		info.setValue("P40", adjustString(_identificare.P40));
		info.setValue("P41", adjustString(_identificare.P41));
		info.setValue("P42", adjustString(_identificare.P42));
		info.setValue("P421", adjustString(_identificare.P421));
		info.setValue("P422", adjustString(_identificare.P422));
		info.setValue("P4221", adjustString(_identificare.P4221));
		info.setValue("P4222", adjustString(_identificare.P4222));
		info.setValue("P423", adjustString(_identificare.P423));
		info.setValue("P4231", adjustString(_identificare.P4231));
		//"P43", "P44"
		info.setValue("P43", adjustString(_identificare.P43));
		info.setValue("P44", adjustString(_identificare.P44));		
		//"P45", "P46"
		info.setValue("P45", adjustString(_identificare.P45));
		info.setValue("P46", adjustString(_identificare.P46));
		//"P47", "P48"
		info.setValue("P47", adjustString(_identificare.P47));
		info.setValue("P48", adjustString(_identificare.P48));
		//"P49", "P50"
		info.setValue("P49", adjustString(_identificare.P49));
		info.setValue("P50", adjustString(_identificare.P50));
		// "P52", "P53"
		info.setValue("P52", adjustString(_identificare.P52));
		info.setValue("P53", adjustString(_identificare.P53));
		
		// data inceput, sfarsit, scadenta,
		// cod_bug, nr_evid
		// d_anulare, temei
		info.setValue("dataInceput", adjustString(_identificare.data_i));
		info.setValue("dataSfarsit", adjustString(_identificare.data_s));
		info.setValue("scadenta", adjustString(_identificare.scadenta));
		info.setValue("cod_bug", adjustString(_identificare.cod_bug));
		info.setValue("nr_evid", adjustString(_identificare.nr_evid));
		info.setValue("d_anulare", adjustString(_identificare.d_anulare));
		info.setValue("temei", adjustString(_identificare.temei));
		
		// The total payment field serves as the control sum.
		info._sumaControl = adjustString(_identificare.totalPlata_A);
	}
	
	protected DECDbAccessRoot getDbAccess()
	{
		_dbObj = new DbAccessImpl();
		return _dbObj;
	}


	public int validareStartTag(int index) {
		switch(index) {
		case ID_DECLARATIE:
			_identificare.initialization();
			_identificare.checkTag(ID_DECLARATIE);
			// A flag of 1 is advanced to 2 at the root start tag; other values are left as they
			// are.
			if (_extractValuesFlag == 1)
				_extractValuesFlag = 2;

			return 0;
		}
		return 0;
	}

	//-----------------------
	public int validareEndTag(int index) {
		switch(index) {
		case ID_DECLARATIE:
			_identificare.aggregation(ID_DECLARATIE);
			// The result string from the insert is not kept here.
			if (_writeDB)
				_dbObj.insertIdentificare(_identificare);
			return 0;
		}
		return 0;
	}

	//--------------
	private static String padPath(String path) {
		if (path.endsWith("/") || path.endsWith("\\"))
			return path;
		return path + File.separator;
	}

	public void endDeclaratie(int val) {
		// The message returned by DbAccessImpl is dropped; it has already been logged there when
		// the code is above 1.
		_dbObj.endDeclaratie(val);
	}

}
