/*
 * Models the login reply, with the user's details nested in UserBean. The classes have only
 * getters, so a JSON reader such as Gson, which OkHttp.parse uses, fills the fields by name. The
 * snake_case field names must therefore match the reply's keys.
 */
package com.sp.sdk.entity;

import com.google.gson.Gson;

/**
 * Reply of the platform's login routes.
 */
public class LoginUserInfo {

    private int status;
    private String msg;
    /**
     * Renaming any of these fields breaks the mapping, because Gson matches keys to field names.
     */
    private String session_id;
    private long timestamp;
    private boolean register;
    private boolean register_device;
    /**
     * Null when the reply has no user object.
     */
    private UserBean user;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getSessionId() {
        return session_id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean getRegister() {
        return register;
    }

    public boolean isRegisterDevice() {
        return register_device;
    }

    public UserBean getUser() {
        return user;
    }

    @Override
    public String toString() {
        // Serialises the whole reply, including the nested user. Null fields are dropped.
        return new Gson().toJson(this);
    }

    /**
     * Holds the account's tokens, identity and phone, plus the host and port, both as text, for a
     * websocket connection.
     */
    public static class UserBean {
        private String username;
        private String token;
        private String login_token;
        private String id_card;
        private String phone;
        private String wss_host;
        private String wss_port;

        public String getUsername() {
            return username;
        }

        public String getToken() {
            return token;
        }

        public String getLoginToken() {
            return login_token;
        }

        public String getIdCard() {
            return id_card;
        }

        public String getPhone() {
            return phone;
        }

        public String getWssHost() {
            return wss_host;
        }

        public String getWssPort() {
            return wss_port;
        }
    }
}
