/*
 * Validates a D101G declaration document whose only tag is the root, and passes its values on to
 * the database and to an Info object. The constructor configures the base with a one-entry tag
 * table, a precedence table and the namespace. For each document, initializareDocument creates or
 * refreshes the shared Identificare. The start tag then initializes and checks it. The end tag
 * aggregates it and, when _writeDB is set, inserts it through the DbAccessImpl made by
 * getDbAccess. finalizareDocument copies its fields into an Info, and endDeclaratie closes the
 * record in the database.
 */
package ixtenex.v1;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;

import java.io.File;

public class ValidatorImpl extends DECValidatorRoot {

	static final String DEC_NAMESPACE = "mfp:anaf:dgti:d101g:declaratie:v2";
	static final int ID_DECLARATIE = 0;

  /**
   * The tag carries ID_DECLARATIE, the id that validareStartTag and validareEndTag switch on.
   */
  private static DECTag[] _taguri = {
   new DECTag("D101G",    ID_DECLARATIE,    1, 1, true),
  };

  /**
   * Built from the base helpers start and endStart over the single tag, and handed to init
   * together with the tag table.
   */
  private static long[] _tabelPrecedenta =
    { start(ID_DECLARATIE), endStart(ID_DECLARATIE, ID_DECLARATIE)};

	/**
	 * Set only by getDbAccess; the insert in validareEndTag and endDeclaratie both need it to be
	 * created first.
	 */
	DbAccessImpl _dbObj = null;

	/**
	 * One instance is kept across documents and only refreshed, so its parameters follow the
	 * validator's current ones.
	 */
	private Identificare _identificare = null;

  /**
   * Constructorul clasei
   */
  public ValidatorImpl() {
      super();
      init(_taguri, _tabelPrecedenta, DEC_NAMESPACE);
  }  
  
  /**
   * Must run before validareStartTag, which uses _identificare. On later documents, setParams
   * re-reads the validator's parameters instead of building a new object.
   */
  public void initializareDocument(){
	  if(_identificare == null)
		  _identificare = new Identificare(this, null);
	  else
	  {
		  _identificare.setParams();
	  }
  }

  /**
   * Each value passes through adjustString before it reaches info. The obligation code is stored
   * under two keys. data_i and data_s become dataInceput and dataSfarsit. scadenta is copied in
   * its received ddMMyy form, not the dotted form sent to the database. totalPlata_A becomes the
   * control sum.
   */
  public void finalizareDocument(Info info)
  {
	    info._luna = adjustString(_identificare.luna);
	    info._an = adjustString(_identificare.an);
	    info._rec = adjustString(_identificare.d_rec);
	    info.setValue("cod_obligatie",adjustString(_identificare.cod_obligatie));
	    info.setValue("cod_obl",adjustString(_identificare.cod_obligatie));
	    info.setValue("caen",adjustString(_identificare.caen));
	    info._numeDeclar = adjustString(_identificare.nume_declar);
	    info._prenumeDeclar = adjustString(_identificare.prenume_declar);
	    info._functieDeclar = adjustString(_identificare.functie_declar);
	    info._cif = adjustString(_identificare.cif);
	    info._denumire = adjustString(_identificare.denumire);
	    info._adresa = adjustString(_identificare.adresa);
	    info._telefon = adjustString(_identificare.telefon);
	    info._fax = adjustString(_identificare.fax);
	    info._mail = adjustString(_identificare.email);
	    info.setValue("P01",adjustString(_identificare.P01));
	    info.setValue("P01a",adjustString(_identificare.P01a));
	    info.setValue("P02",adjustString(_identificare.P02));
	    info.setValue("P02a",adjustString(_identificare.P02a));
	    info.setValue("P03",adjustString(_identificare.P03));
	    info.setValue("P03a",adjustString(_identificare.P03a));
	    info.setValue("P04",adjustString(_identificare.P04));
	    info.setValue("P05",adjustString(_identificare.P05));
	    info.setValue("P051",adjustString(_identificare.P051));
	    info.setValue("P052",adjustString(_identificare.P052));
	    info.setValue("P0521",adjustString(_identificare.P0521));
	    info.setValue("P0522",adjustString(_identificare.P0522));
	    info.setValue("P053",adjustString(_identificare.P053));
	    info.setValue("P0531",adjustString(_identificare.P0531));
	    info.setValue("P06",adjustString(_identificare.P06));
	    info.setValue("P061",adjustString(_identificare.P061));
	    info.setValue("P062",adjustString(_identificare.P062));
	    info.setValue("P06a",adjustString(_identificare.P06a));
	    info.setValue("P07",adjustString(_identificare.P07));
	    info.setValue("P08",adjustString(_identificare.P08));
	    info.setValue("P09",adjustString(_identificare.P09));
	    info.setValue("P10",adjustString(_identificare.P10));
	    info.setValue("P11",adjustString(_identificare.P11));
	    info.setValue("P111",adjustString(_identificare.P111));
	    info.setValue("P112",adjustString(_identificare.P112));
	    info.setValue("P12",adjustString(_identificare.P12));
	    info.setValue("P13",adjustString(_identificare.P13));
	    info.setValue("P14",adjustString(_identificare.P14));
	    info.setValue("P15",adjustString(_identificare.P15));
	    info.setValue("P16",adjustString(_identificare.P16));
	    info.setValue("dataInceput",adjustString(_identificare.data_i));
	    info.setValue("dataSfarsit",adjustString(_identificare.data_s));
	    info.setValue("scadenta",adjustString(_identificare.scadenta));
	    info.setValue("cod_bug",adjustString(_identificare.cod_bug));
	    info.setValue("nr_evid",adjustString(_identificare.nr_evid));
	    info.setValue("d_anulare",adjustString(_identificare.d_anulare));
	    info.setValue("temei",adjustString(_identificare.temei));
	    info._sumaControl = adjustString(_identificare.totalPlata_A);
  }

  protected DECDbAccessRoot getDbAccess() {
      // Each call replaces _dbObj, so later inserts and endDeclaratie use the most recently
      // created access object.
      _dbObj = new DbAccessImpl();
      return _dbObj;
  }

  public int validareStartTag(int index) {
      switch(index){
      // declaratie
      case ID_DECLARATIE:
    	  _identificare.initialization();
          _identificare.checkTag(ID_DECLARATIE);
          // The flag moves from 1 to 2 only here, at the root start tag; any other value is left
          // unchanged.
          if(_extractValuesFlag == 1)
        	  _extractValuesFlag = 2;
          break;
      }
      return 0;
  }

  public int validareEndTag(int index) {
      switch(index){
      // declaratie
      case ID_DECLARATIE:
          // Aggregation runs before the insert so that the row is written from the completed
          // Identificare. The insert's returned status is not used here.
          _identificare.aggregation(ID_DECLARATIE);
          if(_writeDB){
          	 _dbObj.insertIdentificare(_identificare);
          }
          break;
      }
      return 0;
  }

	private static String padPath(String path){
		if(!path.endsWith("/") && !path.endsWith("\\"))
			return path+File.separator;
		else
			return path;
	}
	
	/**
	 * Inchide declaratia in baza de date
	 * 
	 * @param val - daca se poate finaliza declaratia in baza de date
	 */
	public void endDeclaratie(int val) {
		// The status text returned by DbAccessImpl is dropped; errors above type 1 are logged
		// there.
		_dbObj.endDeclaratie(val);
	}

}
