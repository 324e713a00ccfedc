/*
 * Immutable record of one pending upload: source URI as text, author, name, category id and an
 * accepted flag. All are fixed by the constructor and exposed only through getters, so a changed
 * value needs a new instance.
 */
package com.mobile.bizo.tattoolibrary.social;

/**
 * A local photo waiting to be published. The name is the photo's key, which tells the published
 * photo apart later.
 */
public class PhotoToUpload {
	private String uri;
	private String author;
	private String name;
	private int categoryId;
	private boolean accepted;

	public PhotoToUpload(String uri, String author, String name, int categoryId, boolean accepted) {
		this.uri = uri;
		this.author = author;
		this.name = name;
		this.categoryId = categoryId;
		this.accepted = accepted;
	}

	public String getUri() {
		return uri;
	}

	public String getAuthor() {
		return author;
	}

	public String getName() {
		return name;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public boolean isAccepted() {
		return accepted;
	}
}
