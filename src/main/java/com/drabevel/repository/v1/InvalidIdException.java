/*
 * Checked exception thrown by RegressionTestRepository when an id fails to parse; its message
 * quotes that id.
 */
package com.drabevel.repository.v1;

public class InvalidIdException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidIdException(String id) {
	    super(String.format("Provided ID[%s] not valid.", id));
	}
}
