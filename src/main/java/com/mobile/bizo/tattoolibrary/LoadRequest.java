/*
 * Plain holder that tasks such as LoadImageTask build and load listeners read; the data is set
 * after construction.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * Outcome of a background task: whether it finished and succeeded, an error message, and the
 * result data.
 */
public class LoadRequest {
	private boolean finished;
	private boolean successful;
	private String errorMessage;
	private Object result;

	public LoadRequest(boolean finished, boolean successful, String errorMessage) {
		this.finished = finished;
		this.successful = successful;
		this.errorMessage = errorMessage;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Any object; callers cast getResult to the type their task stored, such as LoadResult.
	 */
	public void setData(Object result) {
		this.result = result;
	}

	public Object getResult() {
		return result;
	}
}
