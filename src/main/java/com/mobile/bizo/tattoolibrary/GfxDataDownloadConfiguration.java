/*
 * Download settings for tattoo graphics files that change two decisions of the base configuration.
 * Entries that carry a category or tag key count their download errors as handled. A graphic whose
 * name is already unlocked in the app's unlock store counts as current before any connection, so
 * it is not fetched again.
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.common.ConfigDataManager;

import java.io.File;
import java.util.Map;

final class GfxDataDownloadConfiguration extends ConfigDataManager.AdditionalDataDownloadConfiguration {
    private TattooLibraryApp app;
    
    GfxDataDownloadConfiguration(TattooLibraryApp app, String keyLabel, File directory, boolean overwriteFilesWithSameName) {
        super(keyLabel, directory, true);
        this.app = app;
    }
    
    @Override
    public final String getDownloadFilePersistanceLabel() {
        // Label under which the path of the downloaded file is stored.
        return "gfx_filepath";
    }
        
    @Override
    public final boolean onDownloadingError(Map configData) {
        // Any entry with a categorykey or tagkey returns true without asking the base class. All
        // other entries use the base decision.
        return configData.containsKey("categorykey") || configData.containsKey("tagkey") ? true : super.onDownloadingError(configData);
    }

    @Override
    public final boolean isExistingFileUpToDateBeforeConnection(File existingDownloadedFile, String gfxKey, Map gfxData) {
        String gfxName = (String) gfxData.get("name");
        // A missing name, or a name that is not unlocked, falls back to the base class check.
        if(gfxName != null && app.getUnlockStore().getUnlockedNames().contains(gfxName)) {
            return true;
        } else {
            return super.isExistingFileUpToDateBeforeConnection(existingDownloadedFile, gfxKey, gfxData);
        }
    }
}
