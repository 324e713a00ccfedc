/*
 * Holds one photo record from the server. Every field is fixed by the constructor except the
 * report issue, which only code in this package can set afterwards. The repository builds these
 * objects from its photos table, and the class is Serializable with a fixed serialVersionUID.
 */
package com.mobile.bizo.tattoolibrary.social;

import java.io.Serializable;

/**
 * A photo of the users' content, as the server lists it. The report issue is the one the user
 * chose, or -1.
 */
public class UsersContentPhoto implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * What a reported picture is wrong with; sent to the server by ordinal.
	 */
	public enum ReportIssue {
		/**
		 * Ordinals are stored in the repository's reportIssue column and sent to the server, so
		 * reordering or inserting constants changes the meaning of values already saved or sent.
		 */
		OFFENSIVE,
		POOR_QUALITY,
		COPYRIGHT,
		OTHER
	}

	private int id;
	private String authorHash;
	private String name;
	private int categoryId;
	private int likesCount;
	private boolean important;
	private String publishDatetime;
	private boolean blocked;
	private boolean deleted;
	/**
	 * -1 means no issue was chosen, matching the default of the reportIssue column in the
	 * repository's photos table.
	 */
	private int reportIssue = -1;

	public UsersContentPhoto(int id, String authorHash, String name, int categoryId, int likesCount, boolean important,
			String publishDatetime, boolean blocked, boolean deleted) {
		this.id = id;
		this.authorHash = authorHash;
		this.name = name;
		this.categoryId = categoryId;
		this.likesCount = likesCount;
		this.important = important;
		this.publishDatetime = publishDatetime;
		this.blocked = blocked;
		this.deleted = deleted;
	}

	public int getId() {
		return id;
	}

	public String getAuthorHash() {
		return authorHash;
	}

	public String getName() {
		return name;
	}

	/**
	 * The category id, which is the tattoo type.
	 */
	public int getTypeId() {
		return categoryId;
	}

	public int getLikesCount() {
		return likesCount;
	}

	public boolean isImportant() {
		return important;
	}

	public String getPublishDatetime() {
		return publishDatetime;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public int getReportIssue() {
		return reportIssue;
	}

	/**
	 * Package-private, so the repository can fill it after construction from the stored column
	 * while other code can only read it.
	 */
	void setReportIssue(int reportIssue) {
		this.reportIssue = reportIssue;
	}
}
