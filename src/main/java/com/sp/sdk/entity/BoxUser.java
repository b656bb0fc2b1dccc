/*
 * Holds the token and profile from the box app's session reply. The access_token field is read and
 * written through getAccessToken and setAccessToken. UserBean has getters only, so avatar and
 * nickname stay null unless set by reflection.
 */
package com.sp.sdk.entity;

/**
 * The user of the box app, from its session login.
 */
public class BoxUser {

    private String access_token;
    private UserBean user;

    public String getAccessToken() {
        return access_token;
    }

    public void setAccessToken(String accessToken) {
        this.access_token = accessToken;
    }

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private String avatar;
        private String nickname;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
