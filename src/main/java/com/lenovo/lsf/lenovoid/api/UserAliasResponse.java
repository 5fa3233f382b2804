/*
 * Profile reply whose getters expose sex as getGender, nickname as getAlias and error as
 * getErrorCode.
 */
package com.lenovo.lsf.lenovoid.api;

public class UserAliasResponse {
    /**
     * username, address and birthday have setters but no getters in this class.
     */
    private String username;
    private String sex;
    private String nickname;
    private String address;
    private String birthday;
    private String error;

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGender() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAlias() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Null until setError is called.
     */
    public String getErrorCode() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
