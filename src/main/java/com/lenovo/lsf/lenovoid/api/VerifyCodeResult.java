package com.lenovo.lsf.lenovoid.api;

public enum VerifyCodeResult {
    SUCCESS, DEFAULT;

    /**
     * Only the exact string 200 maps to SUCCESS; null or any other text gives DEFAULT.
     */
    public static VerifyCodeResult fromMessage(String message) {
        return "200".equals(message) ? SUCCESS : DEFAULT;
    }
}
