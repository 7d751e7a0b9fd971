/*
 * Base for parsed data objects: holds the validator, its parameters, a parent link and one saved
 * attribute list per tag id. Call startValidation and then endValidation around a tag: the first
 * hands the saved list to the validator, the second stores back what the validator finalizes.
 */
package ixtenex.v0;

import ixtenex.Parameters;

public class DataObjectRoot {
	ValidatorImpl 	_validator;
	Parameters 		_params;
	DataObjectRoot	_parent;
	Object[]		_attribFullList;

	public DataObjectRoot(
			ValidatorImpl validator,
			DataObjectRoot parent, int size) {
		_validator = validator;
		_parent = parent;
		_params = (Parameters) _validator.getParams();
		// A size of 0 is raised to 1, so slot 0 always exists.
		if (size == 0)
			size = 1;
		_attribFullList = new Object[size];
		for (int i = 0; i < size; i++)
			_attribFullList[i] = null;
	}
	
	public DataObjectRoot(
			ValidatorImpl validator,
			DataObjectRoot parent) {
		this(validator, parent, 1);
	}	
	
	protected void startValidation(int idTag) {
		_validator.initializeAtribList(_attribFullList[idTag]);
	}
	
	protected void endValidation(int idTag) {
		Object 	fullList = _validator.finalizeAttribCheck();
		// A null result keeps the list saved earlier for this tag.
		if (fullList != null)
			_attribFullList[idTag] = fullList;
	}

	public void setParent(DataObjectRoot parent) {
		_parent = parent;
	}
	
	public void setParams() {
		_params = (Parameters) _validator.getParams();
	}
}
