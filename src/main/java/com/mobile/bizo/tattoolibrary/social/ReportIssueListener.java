/*
 * Single-method callback that receives the ReportIssue picked in a report dialog.
 */
package com.mobile.bizo.tattoolibrary.social;

/**
 * Receives the issue the user chose when reporting a picture.
 */
public interface ReportIssueListener {
	void onReportIssue(UsersContentPhoto.ReportIssue issue);
}
