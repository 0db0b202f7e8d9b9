/*
 * Pairs a result code, compared against the IDResponseErrors constants, with an optional causing
 * exception. The one-argument constructor leaves the exception null.
 */
package com.welleno.idiet.responses;

public class IDError {
	public Integer resultCode;
	public Exception innerException;
	
	
	public IDError(Integer resultCode, Exception innerException) {
		super();
		this.resultCode = resultCode;
		this.innerException = innerException;
	}
	public IDError(Integer resultCode) {
		super();
		this.resultCode = resultCode;
		this.innerException = null;
	}

}
