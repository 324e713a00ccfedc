/*
 * Immutable pair of a photo id and an author string, set in the constructor and only read.
 */
package com.mobile.bizo.tattoolibrary.social;

/**
 * A photo its author asked to delete; the server checks the author.
 */
public class PhotoToDelete {
	private int id;
	private String author;

	public PhotoToDelete(int id, String author) {
		this.id = id;
		this.author = author;
	}

	public int getId() {
		return id;
	}

	public String getAuthor() {
		return author;
	}
}
