package ixtenex.v1;

import ixtenex.Parameters;

/**
 * Clasă de bază pentru obiectele incluse în validator
 *
 */
public class DataObjectRoot{
	/** Referinţa la validator */
	ValidatorImpl   _validator;
	/** Referinţa la lista de parametri */
	Parameters _params; 
	/** Referinţa la obiectul "parinete" */
	DataObjectRoot _parent;
	/** Lista atributelor validate */
	Object[] _attribFullList;
	

	/**
	 * 
	 * @param validator Referinţa la validator
	 * @param parent Obiect "parinte"
	 * @param countInstances Numărul maxim de instanţe
	 */
	public DataObjectRoot(ValidatorImpl validator,
			                 DataObjectRoot parent,
			                 int countInstances){  
		_validator = validator;
		_parent = parent;
		_params = (Parameters)_validator.getParams();
		// A zero count is raised to one so slot 0 always exists; a negative count is not caught
		// and fails when the array is allocated.
		if(countInstances == 0) // Safety
			countInstances = 1;
		_attribFullList = new Object[countInstances];

		// Every slot starts null, so the first startValidation for a tag hands null to the
		// validator.
		for(int i=0; i<countInstances; i++)
			_attribFullList[i] = null;
	}



	/**
	 * 
	 * @param validator Referinţa la validator
	 * @param parent Obiect "parinte"
	 */
	public DataObjectRoot(ValidatorImpl validator,
			        		 DataObjectRoot parent){
		this(validator, parent, 1);
	}


	/**
	 * Iniţializare validare
	 * @param idTag ID-ul taguri
	 */
	protected void startValidation(int idTag){
		// idTag must be below the instance count given to the constructor; the list stored by
		// endValidation for this tag is passed back in.
		_validator.initializeAtribList(_attribFullList[idTag]);

	}

	/**
	 * Finalizează validarea: validează lista atributelor
	 * 
	 * @param idTag ID tag
	 */
	protected void endValidation(int idTag){
		Object fullList = _validator.finalizeAttribCheck();

		// A null result keeps the list already stored for this tag instead of clearing it.
		if(fullList != null)
			_attribFullList[idTag] = fullList;
	}


	
	/**
	 * Setează obiectul "parinte"
	 * @param parent Referinţa la obiectul "parinte"
	 */
	public void setParent(DataObjectRoot parent){
		_parent = parent;
	}

	/**
	 * Setează parametrii din validator
	 */
	public void setParams(){
		// Lets a reused object pick up the validator's current parameters.
		_params = (Parameters)_validator.getParams();
	}

}
