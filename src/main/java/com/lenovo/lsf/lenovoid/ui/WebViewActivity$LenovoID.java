package com.lenovo.lsf.lenovoid.ui;

import android.widget.Toast;

import com.lenovo.lsf.lenovoid.api.ResponseParser;
import com.lenovo.lsf.lenovoid.util.LogUtil;
import com.lenovo.lsf.lenovoid.util.NetworkUtil;

import java.io.StringReader;

class WebViewActivity$LenovoID{

    final WebViewActivity activity;

    WebViewActivity$LenovoID(WebViewActivity activity) {
        this.activity = activity;
    }

    public void finishActivity() {
        activity.finish();
    }

    public void finishChangeUn(String uname) {

        LogUtil.info("WebViewActivity", "HHHHHHHHHHH finishChangeUn: username===" + uname);
        Toast.makeText(activity, uname, Toast.LENGTH_LONG).show();
        activity.finish();

    }

    public void finishChangePwd(String psd) {
        LogUtil.info("WebViewActivity", "HHHHHHHHHHH finishChangePwd");
        Toast.makeText(activity, psd, Toast.LENGTH_LONG).show();
        activity.finish();
    }

    public void finishAndRefreshTgt(){
        activity.finish();
    }

    public void clearHistory(){
        LogUtil.debug("WebViewActivity", "clearHistory");
        activity.webView.clearHistory();
    }

    public void getUSTbyUserAuthorize(String statusOld,String statusCode) {
        String permissionRes;
        boolean status;
        StringReader reader = new StringReader(statusCode);
        if("1".equalsIgnoreCase(statusOld)){
            permissionRes = ResponseParser.parseServiceTickets(reader);
            status=true;

            if(NetworkUtil.isSystemAccountMode(activity.context)){
                activity.onAgree(permissionRes);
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
