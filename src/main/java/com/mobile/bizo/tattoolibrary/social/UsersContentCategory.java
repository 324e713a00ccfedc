/*
 * Immutable pair of a category id and a name, set in the constructor and only read.
 */
package com.mobile.bizo.tattoolibrary.social;

/**
 * A category (tattoo type) of the users' content.
 */
public class UsersContentCategory {
	private int id;
	private String name;

	public UsersContentCategory(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
