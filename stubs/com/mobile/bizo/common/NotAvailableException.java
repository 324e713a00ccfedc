// Stand-in for the maker's common library: thrown when a reusable resource cannot be used.
package com.mobile.bizo.common;

public class NotAvailableException extends Exception {
	private static final long serialVersionUID = 1L;

	public NotAvailableException(String message) {
		super(message);
	}
}
