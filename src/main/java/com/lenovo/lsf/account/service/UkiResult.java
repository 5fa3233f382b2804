/*
 * Immutable profile holder for an error code, alias, gender and avatar path, each set once by the
 * constructor.
 */
package com.lenovo.lsf.account.service;

/** The profile the account app's service returns. */
public class UkiResult {
    /**
     * Any field may be null, because the constructor does no checks.
     */
    private final String errorCode;
    private final String alias;
    private final String gender;
    private final String avatarPath;

    public UkiResult(String errorCode, String alias, String gender, String avatarPath) {
        this.errorCode = errorCode;
        this.alias = alias;
        this.gender = gender;
        this.avatarPath = avatarPath;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public String getGender() {
        return gender;
    }

    public String getAvatarPath() {
        return avatarPath;
    }
}
