/*
 * Serializable holder for one author: rank, display name, photo URL, total likes, author hash and
 * whether this is the current user. All values are fixed by the constructor and only read.
 */
package com.mobile.bizo.tattoolibrary.social;

import java.io.Serializable;

/**
 * An author of the users' content with the likes of all their photos. The rank is -1 when the
 * author was not fetched with the ranking.
 */
public class UsersContentAuthor implements Serializable {
	/**
	 * Fixed, so Java serialization treats this form as compatible until the fields change.
	 */
	private static final long serialVersionUID = 1L;

	private int rank;
	private String name;
	private String photoUrl;
	private int likes;
	/**
	 * The viewer and the own-profile button build an author from this hash alone, with empty name
	 * or URL and 0 likes.
	 */
	private String authorHash;
	private boolean currentUser;

	public UsersContentAuthor(int rank, String name, String photoUrl, int likes, String authorHash, boolean currentUser) {
		this.rank = rank;
		this.name = name;
		this.photoUrl = photoUrl;
		this.likes = likes;
		this.authorHash = authorHash;
		this.currentUser = currentUser;
	}

	public int getRank() {
		return rank;
	}

	public String getName() {
		return name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public int getLikes() {
		return likes;
	}

	public String getAuthorHash() {
		return authorHash;
	}

	public boolean isCurrentUser() {
		return currentUser;
	}
}
