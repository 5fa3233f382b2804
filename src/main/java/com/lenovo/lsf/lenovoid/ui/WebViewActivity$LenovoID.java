package com.lenovo.lsf.lenovoid.ui;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.api.ResponseParser;
import com.lenovo.lsf.lenovoid.util.LogUtil;
import com.lenovo.lsf.lenovoid.utils.NetworkUtil;

import java.io.StringReader;

class WebViewActivity$LenovoID{

    final WebViewActivity activity;

    WebViewActivity$LenovoID(WebViewActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void finishActivity() {
        activity.finish();
    }

    @JavascriptInterface
    public void finishChangeUn(String uname) {

        LogUtil.info("WebViewActivity", "HHHHHHHHHHH finishChangeUn: username===" + uname);
        Toast.makeText(activity, uname, Toast.LENGTH_LONG).show();
        activity.finish();

    }

    @JavascriptInterface
    public void finishChangePwd(String psd) {
        LogUtil.info("WebViewActivity", "HHHHHHHHHHH finishChangePwd");
        Toast.makeText(activity, psd, Toast.LENGTH_LONG).show();
        activity.finish();
    }

    @JavascriptInterface
    public void finishAndRefreshTgt(){
        activity.finish();
    }

    @JavascriptInterface
    public void clearHistory(){
        LogUtil.debug("WebViewActivity", "clearHistory");
        activity.webView.clearHistory();
    }

    @JavascriptInterface
    public void getUSTbyUserAuthorize(String statusOld,String statusCode) {
        String permissionRes;
        boolean status;
        StringReader reader = new StringReader(statusCode);
        if("1".equalsIgnoreCase(statusOld)){
            permissionRes = ResponseParser.parseServiceTickets(reader);
            status=!permissionRes.startsWith("USS-");

            if(NetworkUtil.isSystemAccountMode(activity.context)){
                if(status){
                    activity.onAgree(permissionRes);
                }else{
                    activity.deny(permissionRes);
                }
            }else{
                WebViewActivity.listener.onFinished(status, permissionRes);
            }
            activity.finish();
        }else{
            status=false;
            permissionRes = ResponseParser.extractCodeAndUrl(reader);

            if(NetworkUtil.isSystemAccountMode(activity.context)){
                activity.deny(permissionRes);
            }else{
                WebViewActivity.listener.onFinished(status, permissionRes);
                LogUtil.debug("WebViewActivity", "permissionRes:" + permissionRes);
            }
            activity.finish();
        }


    }

}
