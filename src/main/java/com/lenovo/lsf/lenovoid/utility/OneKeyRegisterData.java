/*
 * A mutable bean with one getter and one setter per field and no checks or defaults; every field
 * is null until set.
 */
package com.lenovo.lsf.lenovoid.utility;

import java.util.List;

/**
 * One-key registration: the SMS to send (body to one of toList) and the key to poll with.
 */
public class OneKeyRegisterData {
    private String key;
    /**
     * The time to live is kept as the string it was given, not parsed.
     */
    private String ttl;
    /**
     * Raw lists with no element type; the setters keep the list passed in rather than a copy, so
     * the caller and this bean share it.
     */
    private List fromList;
    private List toList;
    private String body;
    private String password;
    private String error;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTtl() {
        return ttl;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public List getFromList() {
        return fromList;
    }

    public void setFromList(List fromList) {
        this.fromList = fromList;
    }

    public List getToList() {
        return toList;
    }

    public void setToList(List toList) {
        this.toList = toList;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
