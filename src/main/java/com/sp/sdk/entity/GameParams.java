/*
 * Holds the game's identity settings and turns them into JSON in toString. Most fields can only be
 * set. _server and server are separate fields, and only _server can be read back.
 */
package com.sp.sdk.entity;

import com.google.gson.Gson;

/**
 * The game's identity on the platform: game id, channel (referer) and server.
 */
public class GameParams {

    private String gameId;
    private String referer;
    private String union;
    private String developerServer;
    private String ad_param;
    /**
     * The ints default to 0 until their setters run.
     */
    private int platform;
    /**
     * Distinct from server below; only this one has a getter.
     */
    private String _server;
    private String server;
    private int screenOrientation;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public void setDeveloperServer(String developerServer) {
        this.developerServer = developerServer;
    }

    public String getAd_param() {
        return ad_param;
    }

    public void setAd_param(String ad_param) {
        this.ad_param = ad_param;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String get_server() {
        return _server;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    @Override
    public String toString() {
        // Gson writes every field, including those with only a setter. Null strings are left out
        // of the JSON, while the int fields are always written.
        return new Gson().toJson(this);
    }
}
