/*
 * Mutable profile holder for an error code, alias, gender and the avatar as a Bitmap.
 */
package com.lenovo.lsf.lenovoid;

import android.graphics.Bitmap;

public class UkiInfo {
    private String errorCode;
    private String alias;
    private String gender;
    /**
     * Holds a decoded image, unlike UkiResult, which carries a path.
     */
    private Bitmap avatar;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }
}
