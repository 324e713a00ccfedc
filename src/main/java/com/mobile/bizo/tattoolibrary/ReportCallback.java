/*
 * Handles the issue chosen in the report dialog. When analytics is on, it sends a TattooReport
 * event with the tattoo id and the issue. It then always marks the tattoo as reported, which makes
 * ReportClickListener refuse a second report.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.tattoolibrary.social.UsersContentPhoto;

final class ReportCallback implements com.mobile.bizo.tattoolibrary.social.ReportIssueListener {
    private ReportClickListener reportListener;
    
    ReportCallback(ReportClickListener reportListener) {
        this.reportListener = reportListener;
    }
    
    @Override
    public final void onReportIssue(UsersContentPhoto.ReportIssue issue) {
        if(((TattooLibraryApp) reportListener.adapter.activity.getApplication()).isAnalyticsEnabled()) {
            MainActivity.sendAnalyticsEvent(reportListener.adapter.activity, "TattooReport", reportListener.tattoo.getId(), issue.toString(), 1L);
        }
        
        // The mark is stored whether or not the event was sent.
        PhotoFinder.markReported(reportListener.adapter.activity, reportListener.tattoo.getId(), true);
    }
}
