/*
 * Mutable pair of a snsType and a tid.
 */
package com.lenovo.lsf.lenovoid.api;

public class SnsBindInfo {
    private String snsType;
    /**
     * Null until setTid is called.
     */
    private String tid;

    public String getSnsType() {
        return snsType;
    }

    public void setSnsType(String snsType) {
        this.snsType = snsType;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
