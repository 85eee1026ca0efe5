package com.eldelia.student.model;

/**
 * Common part of every response: resultCode 1 means data, 0 means empty, -10 a network failure
 * (MainApp.JsonNull) and -11 a parse failure (MainApp.JsonError); other values come from the
 * server.
 */
public class BaseResult {
	/**
	 * Defaults to 0, the empty code, until a parser sets it.
	 */
	private int resultCode;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	
}
