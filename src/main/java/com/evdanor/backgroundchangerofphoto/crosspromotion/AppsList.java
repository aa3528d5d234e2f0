/*
 * Gson model of one itemArray entry; Gson fills fields by their names, so renaming a field breaks
 * the mapping.
 */
package com.evdanor.backgroundchangerofphoto.crosspromotion;

/**
 * One promoted app: {"appName": ..., "appPackage": ..., "appIcon": icon URL}.
 */
public class AppsList {
    private String appName;
    private String appPackage;
    private String appIcon;

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppIcon() {
        return appIcon;
    }
}
