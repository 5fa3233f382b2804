/*
 * A single instance is created when the class loads. Its values live only in memory for the life
 * of the process, and each stays null until it is set.
 */
package com.lenovo.lsf.lenovoid.utils;

/** The signed-in user's nickname and account id, in memory. */
public final class UserInfoCache {

    private static final UserInfoCache instance = new UserInfoCache();

    private String nickname;
    private String accountId;

    public static UserInfoCache getInstance() {
        return instance;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
