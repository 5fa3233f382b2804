package com.lenovo.lsf.lenovoid.ui;

/**
 * The page's "JsMethodForAndroid" object; the sign-in page calls nothing on it.
 */
class WebViewActivity$JsProcessClass {

    WebViewActivity$JsProcessClass(WebViewActivity activity, byte unused) {
    }
}
