/*
 * Gson fills these fields by name from the update-check JSON, and there are no setters. fileName
 * and downloadUrl match the intent extras that UpdateService reads.
 */
package com.welsavio.move51.models;

/**
 * The server's answer to the update check: whether a newer version exists, and where to get it.
 */
public class AppUpdateModel {
    private boolean hasNewVersion;
    private String versionName;
    private String versionInfo;
    private String fileName;
    private String downloadUrl;

    public boolean getHasNewVersion() {
        return hasNewVersion;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
