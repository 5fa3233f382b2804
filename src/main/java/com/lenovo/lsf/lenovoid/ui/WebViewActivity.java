/*
 * Shows a sign-in server page and turns its outcome into a result for whoever started the
 * activity. onCreate wires the views, the page and chrome clients and two JavaScript objects, then
 * loads the "url" extra only if isServerPage accepts it; the same check cancels in-page navigation
 * to any other address. The page reports through the LenovoID object: getUSTbyUserAuthorize parses
 * the server XML and, in system-account mode, calls onAgree or deny to fill the launching Intent
 * as the result, otherwise it passes success and the tickets or code to the static listener.
 * Either way the activity then finishes, and Back ends it with code USS-0195 along the same two
 * routes.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lsf.lenovoid.OnAuthenListener;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.api.ResponseParser;
import com.lenovo.lsf.lenovoid.api.ServerUrlConfig;
import com.lenovo.lsf.lenovoid.data.AccountCache;
import com.lenovo.lsf.lenovoid.util.LogUtil;
import com.lenovo.lsf.lenovoid.utils.NetworkUtil;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

import java.io.StringReader;

public class WebViewActivity extends BaseActivity implements OnClickListener{

    /**
     * Static, so it is shared by every instance and keeps the last listener given to
     * setAuthenListener; it is used whenever system-account mode is off.
     */
    static OnAuthenListener listener;

    WebView webView;

    LinearLayout progressBarLayout;

    LinearLayout errorLayout;

    ProgressBar progressBar;

    private TextView errorRefresh;

    Context context;

    /**
     * Read from the launching Intent only in system-account mode, and saved with the account by
     * onAgree.
     */
    String rid;

    /**
     * The account the tickets are saved under; when null, onAgree looks the user name up by the
     * new TGT.
     */
    String currentAccount;

    /**
     * Set true by onReceivedError and reset to false by every onPageFinished; while it is true,
     * onPageStarted doesn't show the progress bar and onPageFinished doesn't hide it.
     */
    boolean hasLoaded =  false;

    // Stores the tickets returned by the server as the authenticator result
    final void onAgree(String serverResults) {
        LogUtil.debug("WebViewActivity", "OnAgree in  WebViewActivity");
        Intent intent = getIntent();
        LogUtil.debug("WebViewActivity", "OnAgreeSt received");
		// Taken once, so the saved account time and TgtDatatime share the same value in whole
		// seconds (millis / 1000).
		Time time=new Time();
		time.setToNow();
		// The result is colon-separated and part 0 becomes the authtoken extra. Example: "a:b:c:d"
		// splits into four parts, so the account is also stored with tickets a and b, the TGT c
		// and its TTL d; any other count only sets the result Intent.
		String[] tickets=serverResults.split(":");
		intent.putExtra("authtoken", tickets[0]);
		intent.putExtra("okbSSO", "okbSSO");
		// The same extras go to the authenticator result and to the activity result.
		setAccountAuthenticatorResult(intent.getExtras());
		setResult(RESULT_OK, intent);
		if(tickets.length==4){//插入一条新的账号用新获得的tgt与ts
			String account;
			if(currentAccount==null){
				account=LenovoIdServerApi.getUserInfoByTgt(context, null, tickets[2]).getUserName();
			}else{
				account=currentAccount;
			}

			AccountCache.saveAccount(context, account, rid, tickets[0], tickets[1], String.valueOf(time.toMillis(false)/1000));
			AccountCache.putValue(context, "TgtData", tickets[2],account);
			AccountCache.putValue(context, "TgtDatattl", tickets[3],account);
			AccountCache.putValue(context, "TgtDatatime", String.valueOf(time.toMillis(false)/1000),account);
		}
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Layout and view ids are looked up by name through ResourceUtil, so resources with
        // exactly these names must exist.
        setContentView(ResourceUtil.getIdentifier(this, "layout", "webview"));
        progressBarLayout = (LinearLayout)findViewById(ResourceUtil.getIdentifier(this, "id", "progressBar_layout"));
        errorLayout = (LinearLayout)findViewById(ResourceUtil.getIdentifier(this, "id", "error_layout"));
        progressBar = (ProgressBar)findViewById(ResourceUtil.getIdentifier(this, "id", "progressBar"));
        errorRefresh = (TextView)findViewById(ResourceUtil.getIdentifier(this, "id", "error_refresh"));
        errorRefresh.setOnClickListener(this);
        webView = (WebView)findViewById(ResourceUtil.getIdentifier(this, "id", "webview"));
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        WebSettings webSettings = webView.getSettings();
        // setDisplayZoomControls exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	webSettings.setDisplayZoomControls(false);
        }
        webSettings.setJavaScriptEnabled(true);
        // Two objects are exposed to the page: JsMethodForAndroid has no callable methods, and
        // LenovoID holds the finish and ticket callbacks.
        webView.addJavascriptInterface(new JsProcessClass(this), "JsMethodForAndroid");
        webView.addJavascriptInterface(new LenovoID(this), "LenovoID");
        String url = getIntent().getStringExtra("url");
        // rid and current_account are taken only in system-account mode, where onAgree stores them
        // with the account.
        if(NetworkUtil.isSystemAccountMode(context)){
        	currentAccount = getIntent().getStringExtra("current_account");
        	rid = getIntent().getStringExtra("rid");
        }
        // A missing or non-server URL loads nothing, leaving an empty WebView with the activity
        // still open.
        if(isServerPage(url)){
        	webView.loadUrl(url);
        }
    }

    // Only the sign-in server's pages are shown, as they can call the LenovoID bridge
    final boolean isServerPage(String url) {
        // Prefix match against the configured "uss" base URL; a null URL is rejected.
        return url != null && url.startsWith(ServerUrlConfig.getUrl(context, "uss"));
    }


    public static void setAuthenListener(OnAuthenListener listener){
        WebViewActivity.listener = listener;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a single refresh item; onOptionsItemSelected reloads for any selected item.
        menu.add(Menu.FIRST, Menu.FIRST, 0,
                ResourceUtil.getIdentifier(this, "string", "webview_refresh"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        webView.reload();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Turns the launching Intent into a failure: the authtoken extra is removed so no token goes
     * back with it, and the code plus a fixed localized message are set as the authenticator
     * result and as RESULT_CANCELED.
     */
    final void deny(String code) {

        LogUtil.debug("WebViewActivity", "OnDeny in  WebViewActivity--code：" + code);

        Intent intent = getIntent();
        intent.removeExtra("authtoken");
        intent.putExtra("errorCode", code);

        intent.putExtra("errorMessage",
                getResources().getString(ResourceUtil.getIdentifier(this, "string", "psauthen_error9")));
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_CANCELED, intent);
    }

    @Override
    public void onBackPressed(){
		// Back counts as the user declining: USS-0195 goes to deny in system-account mode,
		// otherwise to the listener if one is set, and the activity finishes in both cases.
		if(NetworkUtil.isSystemAccountMode(context)){
			deny("USS-0195");
		}else if(listener != null){
			listener.onFinished(false, "USS-0195");
		}
		finish();
	}

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    private WebViewClient webViewClient = new WebViewClient(){

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels the load, so any address outside the "uss" prefix never opens
            // in this WebView.
            return !isServerPage(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new load hides an earlier error view and shows the page again.
            errorLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            if(!hasLoaded){
                progressBarLayout.setVisibility(View.VISIBLE);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if(!hasLoaded){

                progressBarLayout.setVisibility(View.GONE);
            }
            hasLoaded =  false;
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // Swaps the page for the error layout, whose refresh text reloads through onClick.
            hasLoaded = true;
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    };

    private WebChromeClient webChromeClient = new WebChromeClient(){
        public void onProgressChanged(WebView view, int newProgress) {
            // The WebView reports 0 to 100, which drives the bar directly.
            progressBar.setProgress(newProgress);
        };

        @Override
        public void onReceivedTitle(WebView view, String title) {
            setTitle(title);
            super.onReceivedTitle(view, title);
        };

    };

    @Override
    public void onClick(View v) {
        // Only error_refresh registers this listener, but the id is still checked by resource
        // name.
        if(v.getId()==ResourceUtil.getIdentifier(this, "id", "error_refresh") ){
            webView.reload();
        }
    }

    @Override
    public final String getAppName() { 
    	return  this.getResources().getString(ResourceUtil.getIdentifier(this, "string", "lenovouser_app_name")); 
    }

    /**
     * The page's "JsMethodForAndroid" object; the sign-in page calls nothing on it.
     */
    static class JsProcessClass {

        JsProcessClass(WebViewActivity activity) {
        }
    }

    static class LenovoID{

        final WebViewActivity activity;

        LenovoID(WebViewActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void finishActivity() {
            activity.finish();
        }

        @JavascriptInterface
        public void finishChangeUn(String uname) {

            LogUtil.info("WebViewActivity", "HHHHHHHHHHH finishChangeUn: username===" + uname);
            // Shows the string passed by the page as a long toast, then closes.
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
        public void getUSTbyUserAuthorize(String status,String responseXml) {
            String permissionRes;
            boolean success;
            StringReader reader = new StringReader(responseXml);
            // Status "1", in any case, means the XML carries service tickets; the parser gives
            // either tickets or a code beginning "USS-", and that prefix alone decides success.
            if("1".equalsIgnoreCase(status)){
                permissionRes = ResponseParser.parseServiceTickets(reader);
                success=!permissionRes.startsWith("USS-");

                if(NetworkUtil.isSystemAccountMode(activity.context)){
                    if(success){
                        activity.onAgree(permissionRes);
                    }else{
                        activity.deny(permissionRes);
                    }
                }else{
                    // Outside system-account mode the listener receives the tickets or the error
                    // code unchanged.
                    WebViewActivity.listener.onFinished(success, permissionRes);
                }
                activity.finish();
            }else{
                // Any other status is a failure; whatever extractCodeAndUrl returns is passed on
                // as the code.
                success=false;
                permissionRes = ResponseParser.extractCodeAndUrl(reader);

                if(NetworkUtil.isSystemAccountMode(activity.context)){
                    activity.deny(permissionRes);
                }else{
                    WebViewActivity.listener.onFinished(success, permissionRes);
                    LogUtil.debug("WebViewActivity", "permissionRes:" + permissionRes);
                }
                activity.finish();
            }


        }

    }
}
