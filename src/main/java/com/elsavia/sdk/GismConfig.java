/*
 * Holds the identity the SDK is set up with. newBuilder makes a Builder around one config that
 * carries the Application, each setter writes into that same config, and build hands it out.
 * checkParams then tells whether the required fields are present.
 */
package com.elsavia.sdk;

import android.app.Application;
import android.text.TextUtils;

/**
 * The app's identity for the SDK.
 */
public class GismConfig {
    private Application application;
    private String appID;
    private String appName;
    private String appChannel;

    /**
     * Private, so a config comes only from a Builder.
     */
    private GismConfig() {
    }

    public static Builder newBuilder(Application application) {
        return new Builder(application);
    }

    /**
     * The application, app id and app name are required; the channel is not.
     */
    public boolean checkParams() {
        // TextUtils.isEmpty treats null and "" alike, so an id or name that was never set fails
        // just as an empty one does.
        return application != null && !TextUtils.isEmpty(appID) && !TextUtils.isEmpty(appName);
    }

    public Application getApplication() {
        return application;
    }

    public String getAppID() {
        return appID;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppChannel() {
        return appChannel;
    }

    /**
     * No caller sets a user id.
     */
    public String getUserID() {
        return null;
    }

    public static class Builder {
        /**
         * build returns this instance itself, not a copy, so a setter called after build still
         * changes the config already handed out.
         */
        private final GismConfig config = new GismConfig();

        private Builder(Application application) {
            config.application = application;
        }

        public Builder appID(String appID) {
            config.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return config;
        }
    }
}
