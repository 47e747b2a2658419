/*
 * Lazily created singleton holding sign-in state: a state number, the user and channel ids, and a
 * shared GameInfo. Each field is volatile on its own, and clearLoginInfo drops both ids and sets
 * the state to 0.
 */
package com.telvonix.sdk.net.login;

/**
 * The signed-in user. Written by the sign-in plugin and the SDK listener, read from event threads.
 */
public class TPFLogin {
    private static volatile TPFLogin instance;

    /**
     * One GameInfo lives for the life of the process; clearLoginInfo leaves its zoneId untouched.
     */
    private final GameInfo gameInfo = new GameInfo();
    private volatile int loginState;
    private volatile String userId;
    private volatile String channelUid;

    private TPFLogin() {
    }

    public static TPFLogin getInstance() {
        if (instance == null) {
            synchronized (TPFLogin.class) {
                if (instance == null) {
                    instance = new TPFLogin();
                }
            }
        }
        return instance;
    }

    /**
     * Only state 1 counts as signed in; 0, which clearLoginInfo sets, or any other value reads as
     * signed out.
     */
    public boolean isLogin() {
        return loginState == 1;
    }

    public void setLoginState(int state) {
        loginState = state;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannelUid() {
        return channelUid;
    }

    /**
     * Set by the sign-in plugin before it reports a successful login.
     */
    public void setLoginInfo(String userId, String channelUid) {
        this.userId = userId;
        this.channelUid = channelUid;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void clearLoginInfo() {
        userId = null;
        channelUid = null;
        loginState = 0;
    }

    public static class GameInfo {
        public volatile String zoneId = "";
    }
}
