/*
 * Wraps the account server's HTTP endpoints for registration, login tickets, service tickets,
 * passwords, verification codes, account binding and profile lookups. Each public method builds a
 * flat array of alternating form field names and values, mostly from DeviceInfoUtils, and takes
 * the host from ServerUrlConfig.getUrl(context, "uss"). It then sends the request through
 * HttpClientUtil and turns the response into a return code, a ticket string or a result object
 * that carries an error. Several methods read the stored login ticket from AccountCache under
 * "TgtData", keyed by account, so a ticket must already be cached for them to reach the server.
 * Local failures are reported the same way in every method: a missing device id gives -201 or
 * "USS-0x0201", a missing cached ticket gives -202 or "USS-0x0202", an HttpException gives -203 or
 * "USS-0x0203", and a 200 reply that cannot be parsed gives "USS-0x0200".
 */
package com.lenovo.lsf.lenovoid.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.analytics.SdkHelper;
import com.lenovo.lsf.lenovoid.data.AccountCache;
import com.lenovo.lsf.lenovoid.utility.DeviceInfoUtils;
import com.lenovo.lsf.lenovoid.util.LogUtil;
import com.lenovo.lsf.lenovoid.utils.NetworkUtil;
import com.lenovo.lsf.lenovoid.utility.OneKeyRegisterData;
import com.lenovo.lsf.lenovoid.utility.ReflectUtil;
import com.lenovo.lsf.lenovoid.utility.SimUtil;

import java.io.ByteArrayInputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class has no fields, so each call stands on its own apart from
 * the tickets it reads from AccountCache.
 */
public final class LenovoIdServerApi {

	private static String accountType(final String account) {
	    return account != null && account.contains("@") ? "email" : "msisdn";
	}
	
	/**
	 * Registers a new account and returns an int code: -201 without a device id, -203 when the
	 * request throws, and otherwise whatever getRetCodeFromResponse makes of the reply, whatever
	 * its status.
	 */
	public static int registerAccount(final Context context, final String account, final String password,
	        final String t, final String c, final String regLocation) {
		// The device id is checked before anything else is built, so a device without an id never
		// reaches the network.
		final String deviceId = DeviceInfoUtils.getDeviceId(context);
		if (deviceId == null) {
			return -201;
		}
		final String accountType = accountType(account);
		
		// Field names and values alternate, so the array must keep an even length and each value
		// must stay right after its name. The caller's t and c go through unchanged, and "getcode"
		// is always sent as "n".
		final String[] params = {
			"lang", DeviceInfoUtils.getLanguage(context), 
			"source", DeviceInfoUtils.getSource(context),
			"deviceidtype", DeviceInfoUtils.getDeviceIdType(context), 
			"deviceid", deviceId, 
			"devicecategory", DeviceInfoUtils.getDeviceCategory(), 
			"devicevendor", DeviceInfoUtils.getDeviceVendor(),
            "devicefamily", DeviceInfoUtils.getDeviceFamily(), 
            "devicemodel", DeviceInfoUtils.getDeviceModel(),
			"osversion", DeviceInfoUtils.getOsVersion(),
			"getcode", "n",
			"t", t,
			"c", c,
			"reglocation", regLocation,
			"password", password, 
            "imsi", DeviceInfoUtils.getImsi(context)
		};
		
		final String host = ServerUrlConfig.getUrl(context, "uss");
		// The account type and the account are handed to buildQueryString as a two-element array,
		// in the same name-then-value order the form arrays use, so the account rides in the URL
		// and not in the form body.
		final String path = "accounts/1.2/user/newdevice?" + HttpClientUtil.buildQueryString(new String[] { accountType, account });
		final Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
		HttpResponse resp = null;
        try { 
        	// Registration uses plain sendRequest rather than sendRequestWithWapFallback.
        	// setPasswdInfo, modifyPassword, changeAccount, regLogin and the non-is2to3 branches
        	// of getTgtData and bindThirdPartyAccount do the same.
        	resp = HttpClientUtil.sendRequest(HttpMethod.POST, host, path, params, header);
        } catch (HttpException e) {
			LogUtil.error("LenovoIdServerApi", "registerAccount", e);
			return -203;
        }

		return HttpClientUtil.getRetCodeFromResponse(resp);
	  
	}
	
	/**
	 * Logs in with account and password and returns the ticket text on success, or an error
	 * string. The is2to3 flag changes three things together: the password field name, the endpoint
	 * and the sending method.
	 */
	public static String getTgtData(final Context context, final String account, final String password, 
								boolean is2to3) {
		
		final String deviceId = DeviceInfoUtils.getDeviceId(context);
		if (deviceId == null) {
		    return "USS-0x0201";
		}
		final String accountType = accountType(account);
		
		// When is2to3 is true the password is sent under "onekpass" instead of "password". Unlike
		// registerAccount, this array also sends "osname" as "Android".
		final String[] params = {
            "lang", DeviceInfoUtils.getLanguage(context), 
            "source", DeviceInfoUtils.getSource(context),
            "deviceidtype", DeviceInfoUtils.getDeviceIdType(context), 
            "deviceid", deviceId, 
            "devicecategory", DeviceInfoUtils.getDeviceCategory(), 
            "devicevendor", DeviceInfoUtils.getDeviceVendor(),
            "devicefamily", DeviceInfoUtils.getDeviceFamily(), 
            "devicemodel", DeviceInfoUtils.getDeviceModel(),
            "osversion", DeviceInfoUtils.getOsVersion(), 
            "osname", "Android",
            is2to3?"onekpass":"password", password,
            "imsi", DeviceInfoUtils.getImsi(context)
		};

        final String host = ServerUrlConfig.getUrl(context, "uss");
        String path = null ;
		// The get2 and get endpoints share the same account query and differ only in their last
		// path segment.
		if (is2to3) {
		    path = "authen/1.2/tgt/user/get2?" + HttpClientUtil.buildQueryString(new String[] { accountType, account });
		} else {
		    path = "authen/1.2/tgt/user/get?" + HttpClientUtil.buildQueryString(new String[] { accountType, account });
		}
		
		final Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/x-www-form-urlencoded");
		
		HttpResponse tgtResp = null ;
		try { 
		    // Only the is2to3 login goes through sendRequestWithWapFallback; the ordinary login
		    // uses sendRequest.
		    if (is2to3) {
		        tgtResp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host, path, params, header);
		    } else {
		        tgtResp = HttpClientUtil.sendRequest(HttpMethod.POST, host, path, params, header);
		    }
		} catch (HttpException e) {
		    LogUtil.error("LenovoIdServerApi", "getTgtData", e);
			return "USS-0x0203";
		}
		// A 200 reply is parsed by parseTicket, and a null result becomes "USS-0x0200". Any other
		// status is turned into an error string by getErrorString, so callers receive either a
		// ticket or a code string in the same return value.
		if (tgtResp.statusCode==200) {
			String tgtData = ResponseParser.parseTicket(tgtResp);
			return tgtData == null ? "USS-0x0200" : tgtData;
		} else {
			return HttpClientUtil.getErrorString(tgtResp);
		}
	  
	}
	
	/**
	 * Exchanges an lpsust token for a login ticket for the given realm. The account is identified
	 * by the token alone, so no account query is built.
	 */
	public static String addAccountByToken(final Context context, final String realid, final String token) {
		String deviceId = DeviceInfoUtils.getDeviceId(context);
		if (deviceId == null) {
		    return "USS-0x0201";
		}
        // The token travels as "passvalue" with "passtype" fixed to "lpsust", and realid is sent
        // as "realm".
        final String[] params = {
            "lang", DeviceInfoUtils.getLanguage(context),
            "source", DeviceInfoUtils.getSource(context),
            "deviceidtype", DeviceInfoUtils.getDeviceIdType(context),
            "deviceid", deviceId,
            "devicecategory", DeviceInfoUtils.getDeviceCategory(),
            "devicevendor", DeviceInfoUtils.getDeviceVendor(),
            "devicefamily", DeviceInfoUtils.getDeviceFamily(),
            "devicemodel", DeviceInfoUtils.getDeviceModel(),
            "imsi", DeviceInfoUtils.getImsi(context),
            "passtype", "lpsust",
            "passvalue", token,
            "realm", realid
        };		
		
        final String host = ServerUrlConfig.getUrl(context, "uss");
	    final String path = "authennoup/1.0/tgt/getbypass";
		
        HttpResponse tgtResp = null;
        try {
			// This request passes a null header map, unlike the other POST calls here that set the
			// form Content-Type explicitly.
			tgtResp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host, path, params, null);
        } catch (HttpException e) {
		    LogUtil.error("LenovoIdServerApi", "addAccountByToken", e);
			return "USS-0x0203";
        }
        
        if (tgtResp.statusCode==200) {
            String tgtData = ResponseParser.parseTicket(tgtResp);
            return tgtData == null ? "USS-0x0200" : tgtData;
        } else {
            return HttpClientUtil.getErrorString(tgtResp);
        }
	  
	}
	
	/**
	 * Logs in through a third-party OAuth account bound to bindAccount and returns a ticket or an
	 * error string. The is2to3 flag switches field names, path, sender, ticket parser and error
	 * parser all at once, so they must be changed together.
	 */
	public static String bindThirdPartyAccount(final Context context, final String bindAccount, final String bindPassword,
												final String appKey, final String accessToken, final String refreshToken, 
												final String oauthVersion, final String thirdname, final String thirddesc,
												boolean is2to3, int regist) {		
		final String deviceId = DeviceInfoUtils.getDeviceId(context);
		if (deviceId == null) {
		    return "USS-0x0201";
		}
		final String accountType = accountType(bindAccount);

		// With is2to3 the password goes under "onekpass" and the third-party name under "name";
		// otherwise they are "password" and "thirdpartyname". regist is sent as its decimal text,
		// so 1 becomes "1", and a null thirddesc is sent as an empty string.
		final String[] params = {
            "lang", DeviceInfoUtils.getLanguage(context),
            "source", DeviceInfoUtils.getSource(context),
            "deviceidtype", DeviceInfoUtils.getDeviceIdType(context),
            "deviceid", deviceId,
            "devicecategory", DeviceInfoUtils.getDeviceCategory(),
            "devicevendor", DeviceInfoUtils.getDeviceVendor(),
            "devicefamily", DeviceInfoUtils.getDeviceFamily(),
            "devicemodel", DeviceInfoUtils.getDeviceModel(),
            "imsi", DeviceInfoUtils.getImsi(context),
            is2to3?"onekpass":"password", bindPassword,
            is2to3?"name":"thirdpartyname", thirdname,
            "appkey", appKey,
            "accesstoken", accessToken,
            "refreshtoken", refreshToken,
            "oauthversion", oauthVersion,
            "regist", String.valueOf(regist),
            "thirddesc", (thirddesc==null?"":thirddesc)
		};
		
        final String host = ServerUrlConfig.getUrl(context, "uss");
        final Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        // The is2to3 path uses the 1.4 tgt get2 endpoint, while the other path uses the
        // thirdLoginBind endpoint. Both carry the bind account in the query string.
        String path = is2to3 ? 
                      "authen/1.4/tgt/user/get2?" + HttpClientUtil.buildQueryString(new String[] { accountType, bindAccount } ) :
                      "authenthird/1.0/thirdLoginBind?" + HttpClientUtil.buildQueryString(new String[] { accountType, bindAccount } );
        HttpResponse bindResp = null ;
        try { 
            bindResp = is2to3 ? HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host, path, params, header) :
                                HttpClientUtil.sendRequest(HttpMethod.POST, host, path, params, header);
            // A null response is treated the same as a thrown HttpException and yields
            // "USS-0x0203".
            if (bindResp == null) {
                return "USS-0x0203";
            }
        } catch (HttpException e) {
            LogUtil.error("LenovoIdServerApi", "bindingThirdPartyAccount", e);
            return "USS-0x0203";
        }
        if (bindResp.statusCode==200) {
            // The thirdLoginBind reply is read with parseTicketWithUserId and the get2 reply with
            // parseTicket; either result being null gives "USS-0x0200".
            String ticket = is2to3 ? ResponseParser.parseTicket(bindResp) : ResponseParser.parseTicketWithUserId(bindResp);
            return ticket == null ? "USS-0x0200" : ticket;
        } else {
            // Non-200 errors are read from the JSON body by JsonResponseParser for the
            // thirdLoginBind call, and by getErrorString for the get2 call.
            return is2to3 ? HttpClientUtil.getErrorString(bindResp) : JsonResponseParser.parseErrorCode(bindResp);
        }
	  
	}
	
	
	/**
	 * Fetches the app key details for a third-party login provider. It needs no device id, and it
	 * returns null when the request throws, when the status is not 200, or when parseCallbackInfo
	 * yields null.
	 */
	public static AppKeyInfo getAppKey(final Context context, final String thirdName) {
		
		final String[] params = {
            "lang", DeviceInfoUtils.getLanguage(context),
            "thirdname", thirdName,
            "imsi", DeviceInfoUtils.getImsi(context)
		};	    
        
        final Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        final String host = ServerUrlConfig.getUrl(context, "uss");
        final String path = "thirdparty/1.2/user3rd/getappkey";
        
        HttpResponse resp = null ;
        try { 
            resp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host, path, params, header);
        } catch (HttpException e) {
            LogUtil.error("LenovoIdServerApi", "getAppKey", e);
            return null;
        }
        AppKeyInfo appkeyInfo = null;
        if (resp.statusCode==200) {
            appkeyInfo = ResponseParser.parseCallbackInfo(resp);
        } else {
            // On a non-200 reply the error is only logged, so the caller sees the same null as for
            // a network failure.
            LogUtil.info("LenovoIdServerApi", "getAppKey Error = "+ HttpClientUtil.getErrorString(resp));
        }
        return appkeyInfo;
	  
	}
	
	
	public static String getNewTgtData(final Context context, final String account) {
		// A missing ticket for the account gives "USS-0x0202" without any request.
		final String tgtValue = AccountCache.get(context, "TgtData", account);
		
		if (tgtValue == null) {
		    return "USS-0x0202";
		}
		// Renews the cached ticket by posting it as "lpsutgt". The new ticket is returned but not
		// written back to AccountCache here.
		final String defaultLang = DeviceInfoUtils.getLanguage(context);
		
		final String[] params = {
		    "source", DeviceInfoUtils.getSource(context),
		    "lang", defaultLang,
		    "lpsutgt", tgtValue
		};  
		
		final String host = ServerUrlConfig.getUrl(context, "uss");
		final String path = "authen/1.2/tgt/renew";
		final Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/x-www-form-urlencoded");
		HttpResponse resp = null ;
		try { 
		    resp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host, path, params, header);
		} catch (HttpException e) {
		    LogUtil.error("LenovoIdServerApi", "getNewTgtData", e);
		    return "USS-0x0203";
		}
		if (resp.statusCode==200) {
			// Renewal replies are read with parseTgt rather than parseTicket, which the login
			// methods use.
			String tgtData = ResponseParser.parseTgt(resp);
			return tgtData == null ? "USS-0x0200" : tgtData;
		} else {
		    return HttpClientUtil.getErrorString(resp);
		}
	  
	}
	
	
	/**
	 * Requests a service ticket for realid using a ticket supplied by the caller, together with
	 * the calling package's name, signature and app name.
	 */
	public static String getStCredentialByServer(final Context context, final String realid,
							final String accountid, final String tgtValue,
								final String packageName, final String packagesign, final String appName) {
		// The ticket is passed in by the caller here rather than read from AccountCache as in
		// getStData.
		if (tgtValue == null) {
			return "USS-0x0202";
		}
		
		final String defaultLang = DeviceInfoUtils.getLanguage(context);
		
		final String[] params = {
		    "source", DeviceInfoUtils.getSource(context),
		    "lang", defaultLang,
		    "lpsutgt", tgtValue,
		    "realm", realid,
		    "packagename", packageName,
		    "packagesign", packagesign,
            "appname", appName
        };
		
		final String host = ServerUrlConfig.getUrl(context, "uss");
		final String path = "authen/1.2/st/getbycredential";
        LogUtil.info("LenovoIdServerApi", "getbycredential realid = "+realid);
		
		HttpResponse tgtResp = null ;
        try {
            // The analytics report is built inside the try block, so it is sent before every
            // request. Its device id is read again here and may be null, because this method never
            // checks it.
            ParamMap pm = new ParamMap();
            pm.put(1, "realm", realid);
            pm.put(2, "packagename", packageName);
            pm.put(3, "userName", accountid);
            pm.put(4, "deviceid", DeviceInfoUtils.getDeviceId(context));
            SdkHelper.report("lenovoid_st", "lenovoid_getst_parameter", "getbycredential", 1, pm);
			// Service ticket requests go out as GET with a null header map, so the Content-Type
			// header used by the POST calls is not set.
			tgtResp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.GET, host, path, params, null);
		} catch (HttpException e) {
		    LogUtil.error("LenovoIdServerApi", "getStCredentialByServer", e);
            // The exception message is also sent to analytics so that network failures can be
            // counted apart from server errors.
            SdkHelper.report("lenovoid_st", "getst_network_exception", e.getMessage());
		    return "USS-0x0203";
		}
		if (tgtResp.statusCode==200) {
			String st = ResponseParser.parseCredentials(tgtResp);
			// isBlank also rejects empty and whitespace-only credentials, which the null checks in
			// the ticket methods do not.
			return NetworkUtil.isBlank(st) ? "USS-0x0200" : st;
		} else {
		    return HttpClientUtil.getErrorString(tgtResp);
		}
	  
	}

	
	
	/**
	 * Requests a service ticket for realid using the ticket cached in AccountCache for accountid.
	 * It returns "USS-0x0202" without a request when no ticket is cached.
	 */
	public static String getStData(final Context context, final String realid, final String accountid) {
		final String tgtValue = AccountCache.get(context, "TgtData", accountid);
		
		if (tgtValue == null) {
		    return "USS-0x0202";
		}
		
		final String defaultLang = DeviceInfoUtils.getLanguage(context);
		
		final String[] params = {
            "source", DeviceInfoUtils.getSource(context),
            "lang", defaultLang,
            "lpsutgt", tgtValue,
            "realm", realid
        };
		
		final String host = ServerUrlConfig.getUrl(context, "uss");
		final String path = "authen/1.2/st/get";
		
		HttpResponse tgtResp = null ;
		try {
			tgtResp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.GET, host, path, params, null);
		} catch (HttpException e) {
		    LogUtil.error("LenovoIdServerApi", "getStData", e);
            SdkHelper.report("lenovoid_st", "getst_network_exception", e.getMessage());
		    return "USS-0x0203";
		}
		if (tgtResp.statusCode==200) {
			String st = ResponseParser.parseCredentials(tgtResp);
			return NetworkUtil.isBlank(st) ? "USS-0x0200" : st;
		} else {
		    return HttpClientUtil.getErrorString(tgtResp);
		}
	  
	}
	
	
	
	/**
	 * Changes the password of an account. There is no device id check here, so the only local
	 * failure code is -203 for a thrown HttpException.
	 */
	public static int setPasswdInfo(final Context context, final String oldPasswd, final String newPasswd,
	        final String account) {
		final String accountType = accountType(account);

		final String[] params = {
		    "source", DeviceInfoUtils.getSource(context),
		    "lang", DeviceInfoUtils.getLanguage(context),
		    "password", oldPasswd,
		    "newpassword", newPasswd
		};

		final String host = ServerUrlConfig.getUrl(context, "uss");
		
		final String path = "accounts/1.2/passwd/modify?" + HttpClientUtil.buildQueryString(new String[] { accountType, account });
		
		final Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/x-www-form-urlencoded");
		HttpResponse resp = null ;
		try { 
		    resp = HttpClientUtil.sendRequest(HttpMethod.POST, host, path, params, header);
		} catch (HttpException e) {
		    LogUtil.error("LenovoIdServerApi", "setPasswdInfo", e);
			return -203;
		}
		return HttpClientUtil.getRetCodeFromResponse(resp);
	}
	
	
	/**
	 * Resolves an lpsust token to the user's identity for a realm. It always returns a
	 * UserIdentityInfo, never null, and failures are recorded through setError.
	 */
	public static UserIdentityInfo getUserInfoByToken(final Context context, final String lpsust, final String realid) {
		final String defaultLang = DeviceInfoUtils.getLanguage(context);
		
		final String[] params = {
		    "lang", defaultLang,   
		    "realm", realid,
		    "lpsust",lpsust
		};
		
		
		final String host = ServerUrlConfig.getUrl(context, "uss");
		final String path = "verifyst/1.2/getuserinfo";
		final Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/x-www-form-urlencoded");
		
		HttpResponse response = null;
		// The result object is created before the request so that every failure path can return it
		// with only an error set.
		UserIdentityInfo identityInfo = new UserIdentityInfo();
		try {
			response = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.GET, host, path, params, null);
		} catch (HttpException e) {
		    LogUtil.error("LenovoIdServerApi", "getUserInfoByToken", e);
			identityInfo.setError("USS-0x0203");
			return identityInfo;
		}
		if (response.statusCode==200) {
			// parseIdentityInfo receives the object and returns the one to use, so the reference
			// is replaced rather than filled in place.
			identityInfo = JsonResponseParser.parseIdentityInfo(response, identityInfo);
		} else {
			// An empty or null error code parsed from a non-200 reply falls back to "USS-0x0200",
			// so the error field is never left empty on this path.
			String responseError = JsonResponseParser.parseErrorCode(response);
	        if (TextUtils.isEmpty(responseError)) {
	            identityInfo.setError("USS-0x0200");
	        } else {
	            identityInfo.setError(responseError);
	        }
		}
		return identityInfo;
	}
	
	/**
	 * Looks up the user's identity from a ticket and always returns a UserIdentityInfo, never
	 * null.
	 */
	public static UserIdentityInfo getUserInfoByTgt(final Context context, String account, String tgtStr) {
	    
	    UserIdentityInfo identityInfo = new UserIdentityInfo();
	    
	    // A null tgtStr makes the method look up the cached ticket for account. A non-null tgtStr
	    // is used as given, even if the cache holds a different ticket.
	    if (tgtStr == null) {
	        tgtStr = AccountCache.get(context, "TgtData", account);
	    }
		
	    if (tgtStr == null) {
	        identityInfo.setError("USS-0x0202");
	        return identityInfo;
	    }
	    
        final String[] params = {
            "source",  DeviceInfoUtils.getSource(context),
            "lang", DeviceInfoUtils.getLanguage(context),
            "lpsutgt",tgtStr
        };
        
        String host = ServerUrlConfig.getUrl(context, "uss");

        final String path = "autheninfo/1.2/getuserinfobytgt";
        HttpResponse resp = null ;
        try {
            resp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.GET, host, path, params, null);
        } catch (HttpException e) {
            LogUtil.error("LenovoIdServerApi", "getUserInfoByTgt", e);
            identityInfo.setError("USS-0x0203");
            return identityInfo;
        }
        if (resp.statusCode==200) {
            identityInfo = JsonResponseParser.parseIdentityInfo(resp, identityInfo);
        } else {
            final String error = JsonResponseParser.parseErrorCode(resp);
            LogUtil.debug("LenovoIdServerApi", "getUserInfoByTgt error = "+error);
            if (TextUtils.isEmpty(error)) {
                identityInfo.setError("USS-0x0200");	            
            } else {
                identityInfo.setError(error);
            }
        }
        return identityInfo;
	}
	
	/**
	 * Logs the ticket out on the server. It returns -203 when the request throws, and otherwise
	 * the code from getRetCodeFromResponse.
	 */
	public static int logout(final Context context, final String lpsutgt) {
		final String defaultLang = DeviceInfoUtils.getLanguage(context);
		
		final String[] params = {
		    "source", DeviceInfoUtils.getSource(context),
		    "lang", defaultLang,
		    "lpsutgt",lpsutgt
		};
		final String host = ServerUrlConfig.getUrl(context, "uss");
		final String path = "authen/1.2/clientlogout";
		final Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/x-www-form-urlencoded");
		
		HttpResponse resp = null ;
		try { 
			resp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host, path, params, header);
		} catch (HttpException e) {
			LogUtil.error("LenovoIdServerApi", "logout", e);
			return -203;
		}
		return HttpClientUtil.getRetCodeFromResponse(resp);
	}


	/**
	 * Downloads a captcha image for t and decodes it into a Drawable. The result stays null on an
	 * HttpException, on a non-200 status, when no bytes arrive, or when Drawable.createFromStream
	 * cannot decode the bytes.
	 */
	public static Drawable captGetImage(final Context context, final String t) {
		final String defaultLang = DeviceInfoUtils.getLanguage(context);
		
		final String[] params = {
		    "source", DeviceInfoUtils.getSource(context),
		    "lang", defaultLang,
		    "t", t
		};
		final String host = ServerUrlConfig.getUrl(context, "uss");
		final String path = "capt/1.2/getimage";
		
		HttpResponse resp = null ;
		Drawable result = null;
		try { 
			resp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.GET, host, path, params, null);
			if (resp.statusCode==200) {
				byte[] data = resp.getBytes();
				if (data != null) 
					result = Drawable.createFromStream(new ByteArrayInputStream(data), "");
			}
		} catch (HttpException e) {
		    LogUtil.error("LenovoIdServerApi", "captGetImage", e);
		}
		return result;
	}


	/**
	 * Finds the SIM operator code: first from TelephonyManager.getSimOperator through
	 * getOperatorCode, then from the dual-SIM subscriber ids through reflection. It may return
	 * null.
	 */
	private static String getSimImsiPrefix(final Context context,final String imsi) {
		
		String imsiStr = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = tm.getSimOperator();
		
		imsiStr = getOperatorCode(imsi, simOperator);
		
		// The operator code is trimmed before the fallback test, so surrounding spaces are not
		// sent to the server.
		if (imsiStr!=null) imsiStr = imsiStr.trim();
		// fall back to the dual-SIM API when no operator code was found
	    if (TextUtils.isEmpty(imsiStr) && imsiStr==null) {
			// The reflective path runs only when imsiStr is still null. It calls a static
			// getDefault(Context) on android.provider.MultiSIMUtils, and when that yields null the
			// result stays null.
			Object tm_multiSim = ReflectUtil.invokeMethod("android.provider.MultiSIMUtils", "getDefault", new Class[]{Context.class}, new Object[]{context});
			if (tm_multiSim != null) {
				// Slot 0 is tried first, and slot 1 only when slot 0 gives no id longer than five
				// characters. The first five characters of the chosen id become the code.
				String imsi_sim0 = (String) ReflectUtil.invokeMethod(tm_multiSim, "getSubscriberId", new Class[]{int.class}, Integer.valueOf(0));
				if (imsi_sim0!=null && imsi_sim0.length()>5) {
					imsiStr = imsi_sim0.substring(0, 5);
				}else {
					String imsi_sim1 = (String) ReflectUtil.invokeMethod(tm_multiSim, "getSubscriberId", new Class[]{int.class}, Integer.valueOf(1));
					if (imsi_sim1!=null && imsi_sim1.length()>5) {
						imsiStr = imsi_sim1.substring(0, 5);
					}
				}	
			}
		}
        return imsiStr;
	}
	
	/**
	 * Picks one operator code from a possibly comma-separated operator string, falling back to the
	 * first five characters of imsi. For example "46001" is returned unchanged, "31026,46002"
	 * gives "46002", and "31026,31027" gives null without looking at imsi.
	 */
	private static String getOperatorCode(String imsi, String simOperator) {
		String imsiStr = null;
		// A null or blank operator string goes straight to the imsi fallback. With imsi
		// "123456789" that yields "12345", while an imsi of five characters or fewer yields null.
		if (simOperator!=null && simOperator.trim().length()>0) {
			if (!simOperator.contains(",")) {
				imsiStr = simOperator;
			} else {
				String[] simArray = simOperator.split(",");

				// split drops trailing empty strings, so an input made only of commas, such as
				// ",,", gives an empty array and reaches the imsi branch. Any other input
				// containing a comma takes the "46" branch.
				if (simArray.length > 0) {
					if (simArray[0].contains("46")) {
						imsiStr = simArray[0];
					} else if(simArray.length > 1 && simArray[1].contains("46")){
						imsiStr = simArray[1];
					}
				} else if (imsi!=null && imsi.length()>5) {
					imsiStr = imsi.substring(0, 5);

				}
			}
		} else if (imsi!=null && imsi.length()>5) {
			imsiStr = imsi.substring(0, 5);	
		}
		return imsiStr;
	}
	

	
	/**
	 * Starts a one-key SMS registration with a generated password. It returns an object with
	 * "USS-0x0201" when there is no device id, null when the request throws, a parsed object with
	 * the password attached on a 200 reply, or an object carrying the error string otherwise.
	 */
	public static OneKeyRegisterData getOneKeyRegisterDataNew(final Context context) {
	    String deviceId = DeviceInfoUtils.getDeviceId(context);
		if (deviceId == null) {
		    OneKeyRegisterData regInfo = new OneKeyRegisterData();
		    regInfo.setError("USS-0x0201");
		    return regInfo;
		}

		// The first non-empty IMSI of slots 0 and 1 is used. When both are empty, imsi stays null
		// and every later step that could use it falls back to the operator strings alone.
		String imsi0 = SimUtil.getImsi(context, 0);
		String imsi1 = SimUtil.getImsi(context, 1);
		String imsi = null;
		if (!TextUtils.isEmpty(imsi0)) {
			imsi = imsi0;
		} else if(!TextUtils.isEmpty(imsi1)){
			imsi = imsi1;
		}
		String simOperator = getSimImsiPrefix(context,imsi);
		
		// The network operator goes through the same comma and imsi handling as the SIM operator.
		// If that yields nothing, it is replaced by the SIM prefix lookup, which repeats the work
		// already done for simOperator.
		String networkOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
		networkOperator = getOperatorCode(imsi, networkOperator);
		LogUtil.info("LenovoIdServerApi","getNetworkOperator getSimOperator = "+networkOperator);
		if (TextUtils.isEmpty(networkOperator)) {
			networkOperator = getSimImsiPrefix(context,imsi);
			LogUtil.info("LenovoIdServerApi","getNetworkOperator getSimOperator = "+networkOperator);
		}
		LogUtil.info("LenovoIdServerApi","start imsi = "+imsi+",simoperator = "+simOperator+",networkoperator = "+networkOperator);
		// As a last step a null, empty, literal "null" or literal "00000" network operator is
		// replaced by simOperator, which can itself be null.
		if (null==networkOperator||
			TextUtils.isEmpty(networkOperator)||
			"null".equals(networkOperator)||
			"00000".equals(networkOperator)) {
			LogUtil.info("LenovoIdServerApi","use simoperator instead of networkoperator");
			networkOperator = simOperator;
		}

		
		
		final String source = DeviceInfoUtils.getSource(context);
        final String lang = DeviceInfoUtils.getLanguage(context);
        final String deviceIdType = DeviceInfoUtils.getDeviceIdType(context);
        final String deviceCat = DeviceInfoUtils.getDeviceCategory();
        final String deviceVendor = DeviceInfoUtils.getDeviceVendor();
        final String deviceFamily = DeviceInfoUtils.getDeviceFamily();
        final String deviceModel = DeviceInfoUtils.getDeviceModel();
        // six-digit generated password
        int pass = new SecureRandom().nextInt(999999);
        
        // nextInt(999999) returns 0 to 999998. Adding 100000 to anything below 100000 keeps the
        // password at six digits, so 4321 becomes 104321, and 999999 is never produced.
        if (pass<100000) {
        	pass += 100000;
        }
        
        String autoPwd = String.valueOf(pass);
        
        // The SIM operator and network operator codes are sent as "so" and "no", and "type" is
        // always "1".
        final String[] params = {
            "password",autoPwd,
            "source", source,
            "deviceidtype", deviceIdType,
            "deviceid", deviceId,
            "devicecategory", deviceCat,
            "devicevendor", deviceVendor,
            "devicefamily", deviceFamily,
            "devicemodel", deviceModel,
            "lang",lang,
            "type",String.valueOf(1),
            "imsi",imsi,
            "so",simOperator,
            "no",networkOperator
        };
        String host = ServerUrlConfig.getUrl(context, "uss");
        String path = "accounts/1.4/user/new/sms";
        final Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        
        OneKeyRegisterData regInfo = null;
        HttpResponse resp = null ;
        try { 
        	resp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host, path, params, header);
        } catch (HttpException e) {
			LogUtil.error("LenovoIdServerApi", "getOneKeyRegisterDataNew", e);
			// A network failure returns null rather than an object with "USS-0x0203", so callers
			// must check for null before reading the error.
			return null;
        }
        if (resp.statusCode==200) {
        	// The generated password is attached only when parseMessage yields an object. A null
        	// parse result on a 200 reply is returned as null.
        	regInfo = ResponseParser.parseMessage(resp);
        	if (regInfo!=null){
        			regInfo.setPassword(autoPwd);
        	}
		}else{
		    LogUtil.info("LenovoIdServerApi","imsi = "+imsi+",simoperator = "+simOperator+",networkoperator = "+networkOperator);
			String error = HttpClientUtil.getErrorString(resp);
			regInfo = new OneKeyRegisterData();
	        regInfo.setError(error);
		}
		return regInfo;
	}

	
	/**
	 * Polls the result of a one-key registration by its request id, sent as "k". It returns the
	 * ticket parsed by parseSstTicket, "USS-0x0200" when that yields null, "USS-0x0203" on a
	 * network failure, or getErrorString's text for other statuses.
	 */
	public static String getOneKeyRegisterResultNew(final Context context, final String requestId) {
		final String[] params = {
            "k", requestId,
            "type",String.valueOf(1)
        };
        String host = ServerUrlConfig.getUrl(context, "uss");
        String path = "accounts/1.4/user/q/sms";
        final Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse resp = null ;
        try { 
        	resp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host, path, params, header);
        } catch (HttpException e) {
		    LogUtil.error("LenovoIdServerApi", "getOneKeyRegisterResultNew", e);
            return "USS-0x0203";
        }
        if (resp.statusCode==200) {
			String tgtData = ResponseParser.parseSstTicket(resp);
			return tgtData == null ? "USS-0x0200" : tgtData;
		} else {
            return HttpClientUtil.getErrorString(resp);
        }
	}
	
	
	/**
	 * Sets a new password for a phone account using a verification code. The account type is
	 * computed before the device id check, but -201 is still returned before any request when the
	 * device id is missing.
	 */
	public static int modifyPassword(final Context context, final String phoneNum, final int type,final String verifyCode,
										final String newPwd, final String areaCode){
		final String accountType = accountType(phoneNum);
		final String deviceId = DeviceInfoUtils.getDeviceId(context);
		
		if (deviceId == null) {
			return -201;
		}
		
		final String language = DeviceInfoUtils.getLanguage(context);
		final String source = DeviceInfoUtils.getSource(context);
        final String deviceIdType = DeviceInfoUtils.getDeviceIdType(context);
        final String osVersion = DeviceInfoUtils.getOsVersion();
        // The OS version goes under "osVersion" with a capital V here, while the other methods
        // send "osversion".
        final String[] params = {
            "type", String.valueOf(type),
            "verifycode", verifyCode,
            "password",newPwd ,
            "deviceidtype", deviceIdType,
            "deviceid", deviceId,
            "source", source,
            "areacode", areaCode,
            "osVersion",osVersion,
            "lang",language
        };
        String host = ServerUrlConfig.getUrl(context, "uss");
        String path = "accounts/1.4/mpwd?" + HttpClientUtil.buildQueryString(new String[] { accountType, phoneNum });
        final Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse resp = null ;
        try { 
        	resp = HttpClientUtil.sendRequest(HttpMethod.POST, host, path, params, header);
        } catch (HttpException e) {
			LogUtil.error("LenovoIdServerApi", "modifyPassword", e);
			return -203;
        }
        return HttpClientUtil.getRetCodeFromResponse(resp);
	  
	}


	
	
	/**
	 * Asks the server to send a registration verification code to a phone number. A leading "+" is
	 * split off as a three-character area code.
	 */
	public static VerifyCodeResult getRegistByPhoneVC(final Context context, final String phoneNum) {
		String account = phoneNum ;
		String areaCode = "";
		// Exactly three characters are taken as the area code, so "+99123456" becomes areaCode
		// "+99" and account "123456". A longer code such as "+999" would leave its last digit on
		// the account.
		if (account.startsWith("+")) {
			areaCode = account.substring(0, 3) ;
			account = account.substring(3, account.length());
		}
		final String accountType = accountType(account);
		final String defaultLang = DeviceInfoUtils.getLanguage(context);
		final String defaultDevice = DeviceInfoUtils.getDeviceVendor();
		final String[] params = {
                "type",String.valueOf(1),
                "lang", defaultLang,
                "areacode",areaCode,
                "devicevendor", defaultDevice
        };
        String host = ServerUrlConfig.getUrl(context, "uss");
        String path = "accounts/1.4/sendVerifyCode?" + HttpClientUtil.buildQueryString(new String[] { accountType, account });
        final Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse resp = null ;
        try {
        	resp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host, path, params, header);
        } catch (HttpException e) {
			LogUtil.info("LenovoIdServerApi", "getRegistByPhoneVC", e);
            // A network failure returns VerifyCodeResult.DEFAULT rather than a result built from a
            // code.
            return VerifyCodeResult.DEFAULT;
        }
        // Whatever the status, the parsed message is used when it is non-empty. Otherwise the HTTP
        // status is turned into text, so an empty message on a 500 reply gives "500" to
        // fromMessage.
        final String message = ResponseParser.parseCodeAndUrl(resp);
        final int code = resp.statusCode;
        return VerifyCodeResult.fromMessage(TextUtils.isEmpty(message) ? Integer.toString(code)
                : message);
	}
	
	
	
	/**
	 * Requests a verification code for an account. Only types 4 and 5 send the lpsutgt ticket, so
	 * lpsutgt may be null for every other type.
	 */
	public static int getVerifyCode(final Context context, final String accountName, final int type,final String areaCode,String lpsutgt) {
		final String accountType = accountType(accountName);
		final String defaultLang = DeviceInfoUtils.getLanguage(context);
        final String defaultDevice = DeviceInfoUtils.getDeviceVendor();
        String [] params = null;
        if (type==5||type==4) {
        	params = new String []{
                "type",String.valueOf(type),
                "lang", defaultLang,
                "areacode",areaCode,
                "lpsutgt", lpsutgt,
                "devicevendor",defaultDevice
            };
        }else{
        	params = new String []{
        			"type",String.valueOf(type),
        			"lang", defaultLang,
        			"areacode",areaCode,
        			"devicevendor",defaultDevice
        	};
        }
		   
        String host = ServerUrlConfig.getUrl(context, "uss");
        String path = "accounts/1.4/sendVerifyCode?" + HttpClientUtil.buildQueryString(new String[] { accountType, accountName });
        final Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse resp = null ;
        try { 
        	resp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host, path, params, header);
        } catch (HttpException e) {
        	LogUtil.info("LenovoIdServerApi", "getVerifyCode", e);
			return -203;
        }
        return HttpClientUtil.getRetCodeFromResponse(resp);
	}
	
	
	
	/**
	 * Checks a verification code the user entered against the server and returns
	 * getRetCodeFromResponse's code, or -203 on a network failure.
	 */
	public static int validVerifyCode(final Context context, final String accountName, final int type ,final String code, final String areaCode) {
		final String accountType = accountType(accountName);
		
        final String[] params = {
            "type",String.valueOf(type),
            "code", code,
            "areacode",areaCode
        };
        
        String host = ServerUrlConfig.getUrl(context, "uss");
        String path = "accounts/1.4/verifySendCode?" + HttpClientUtil.buildQueryString(new String[] { accountType, accountName });
        final Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse resp = null ;
        try { 
        	resp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host, path, params, header);
        } catch (HttpException e) {
        	LogUtil.info("LenovoIdServerApi", "ValidVerifyCode", e);
			return -203;
        }
        return HttpClientUtil.getRetCodeFromResponse(resp);
	  
	}
	

	/**
	 * 修改绑定手机号
	 */
	public static int changeAccount(final Context context, String owknumber, String password, String  oareacode, String nknumber, String ncode, String nareacode){
		// Moves the account from one phone number to another and returns an int code. The method
		// body starts with the device id check, which returns -201 before any request.
		final String deviceId = DeviceInfoUtils.getDeviceId(context);
		
		if (null == deviceId) {
			return -201;
		}
		
		final String language = DeviceInfoUtils.getLanguage(context);
		final String source = DeviceInfoUtils.getSource(context);
        final String deviceIdType = DeviceInfoUtils.getDeviceIdType(context);
        // Only the new number's code is sent as "ncode"; the old number is confirmed through the
        // password instead.
        final String[] params = {
            "oaccount", owknumber,
            "naccount", nknumber,
            "password", password,
            "ncode", ncode,
			"oareacode", oareacode,
			"nareacode", nareacode,
            "deviceidtype", deviceIdType,
            "deviceid", deviceId,
            "source", source,
            "lang",language,
            "osversion", DeviceInfoUtils.getOsVersion()
        };
        
        final String host = ServerUrlConfig.getUrl(context, "uss");
        String path = "accounts/1.4/changeAccount";
        final Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse resp = null ;
        try { 
        	resp = HttpClientUtil.sendRequest(HttpMethod.POST, host, path, params, header);
        } catch (HttpException e) {
        	LogUtil.info("LenovoIdServerApi", "changeAccount", e);
			return -203;
        }
        return HttpClientUtil.getRetCodeFromResponse(resp);
	}
	
	
	public static int bindAccount(final Context context, final String lpsutgt,
	        final String as_account, final String as_code, final String as_areacode) {
		// Binds a second account to the ticket's account using that account's verification code.
		// It returns -201 without a device id, -203 on a network failure, and otherwise the parsed
		// return code.
		final String deviceId = DeviceInfoUtils.getDeviceId(context);
		
		if (deviceId == null) {
		    return -201;
		}
		
		final String language = DeviceInfoUtils.getLanguage(context);
		final String source = DeviceInfoUtils.getSource(context);
        final String deviceIdType = DeviceInfoUtils.getDeviceIdType(context);
        final String[] params = {
            "lpsutgt", lpsutgt,
            "asaccount", as_account,
            "ascode", as_code,
            "deviceidtype", deviceIdType,
            "deviceid", deviceId,
            "source", source,
            "areacode", as_areacode,
            "lang",language,
            "osversion", DeviceInfoUtils.getOsVersion()
        };
        
        final String host = ServerUrlConfig.getUrl(context, "uss");
        String path = "accounts/1.4/bindAccount";
        final Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        HttpResponse resp = null ;
        try { 
        	resp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host, path, params, header);
        } catch (HttpException e) {
		    LogUtil.info("LenovoIdServerApi", "bindAccount", e);
			return -203;
        }

        return HttpClientUtil.getRetCodeFromResponse(resp);
	}

	
	
	/**
	 * Registers with a phone verification code and logs in.
	 * @param context Context
	 * @param account phone number   
	 * @return tgt, or an error code
	 */
	public static String regLogin(final Context context, final String account,
	        final String code, String areaCode, String regLocation, String password) {
	    // The first three characters of a "+"-prefixed number are dropped, so "+99123456" is sent
	    // as "123456"; the area code must be passed separately in areaCode.
	    String nAccount = account;
	    if (nAccount.startsWith("+")) {
	        nAccount = nAccount.substring(3, account.length());
	    }
		final String deviceId = DeviceInfoUtils.getDeviceId(context);
		
		if (deviceId == null) {
		    return "USS-0x0201";
		}
		
		final String accountType = accountType(nAccount);
		final String lang = DeviceInfoUtils.getLanguage(context);
		
		final String[] params = {
			"lang", lang, 
			"code", code,
			"source", DeviceInfoUtils.getSource(context),
			"deviceidtype", DeviceInfoUtils.getDeviceIdType(context), 
			"deviceid", deviceId, 
			"devicecategory", DeviceInfoUtils.getDeviceCategory(), 
			"devicevendor", DeviceInfoUtils.getDeviceVendor(),
            "devicefamily", DeviceInfoUtils.getDeviceFamily(), 
            "devicemodel", DeviceInfoUtils.getDeviceModel(),
			"osversion", DeviceInfoUtils.getOsVersion(),
			"imsi",DeviceInfoUtils.getImsi(context),
			"areacode",areaCode,
			"reglocation",regLocation,
			"password",password
		};
		
		final String host = ServerUrlConfig.getUrl(context, "uss");
		final String path = "accounts/1.4/regLogin?" + HttpClientUtil.buildQueryString(new String[] { accountType, nAccount });
		
		final Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/x-www-form-urlencoded");
		HttpResponse resp = null ;
        try { 
        	resp = HttpClientUtil.sendRequest(HttpMethod.POST, host, path, params, header);
        } catch (HttpException e) {
        	LogUtil.info("LenovoIdServerApi", "regLogin", e);
			return "USS-0x0203";
        }
        
		// As in getTgtData, a successful reply is read with parseTicket, and every non-200 error
		// string is also logged before it is returned.
		if (resp.statusCode==200) {
			String tgtData = ResponseParser.parseTicket(resp);
			return tgtData == null ? "USS-0x0200" : tgtData;
		}else{
			String error = HttpClientUtil.getErrorString(resp);
			LogUtil.info("LenovoIdServerApi", "regLogin failed: " + error);
			return error;
		}
	  
	}
	
	/**
	 * if account can sign up
	 * @return true if the server answers 103, otherwise false.
	 */
	public static boolean isAccountCanUse(final Context context,final String account) {
		// Reports whether the account is free to register by calling the same getUid endpoint as
		// isAccountExist. Only a parsed return code of 103 gives true, and network failures also
		// give false.
		final String accountType = accountType(account);
		// No form fields are sent; the account reaches the server only through the query string.
		final String[] params = null;
		final String host = ServerUrlConfig.getUrl(context, "uss");
        final String path = "accounts/1.4/getUid?" + HttpClientUtil.buildQueryString(new String[] { accountType,account });
        final Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        
        HttpResponse resp = null ;
        try { 
        	resp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host, path, params, header);
        } catch (HttpException e) {
        	LogUtil.info("LenovoIdServerApi", "isAccountUsed", e);
			return false;
        }
        int retCode = JsonResponseParser.parseRetCode(resp);
        if (retCode==103) {  //可以用这个手机号登陆
        	LogUtil.info("LenovoIdServerApi", "isAccountCanUse:can use this account = "+account);
        	return true;
        }else{
        	return false;
        }
	  
	}
	
	/**
	 * Looks the account up on the server.
	 * @return the server's return code, or -203 on a network error.
	 */
	public static int isAccountExist(final Context context,final String account) {
		// Unlike isAccountCanUse, this returns the raw parsed return code, so callers must compare
		// it against the server's codes themselves.
		final String accountType = accountType(account);
		final String[] params = null;
		final String host = ServerUrlConfig.getUrl(context, "uss");
		final String path = "accounts/1.4/getUid?" + HttpClientUtil.buildQueryString(new String[] { accountType,account });
		final Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/x-www-form-urlencoded");
		
		HttpResponse resp = null ;
		int exist;
		try { 
			resp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host, path, params, header);
		} catch (HttpException e) {
			LogUtil.info("LenovoIdServerApi", "isAccountExist", e);
			return -203;
		}
		exist = JsonResponseParser.parseRetCode(resp);
		LogUtil.info("LenovoIdServerApi", "isAccountExist exist = "+exist);		
		return exist;
	  
	}
	/**
	 * @return 成功返回list对象，否则null
	 */
	public static ThirdBindList getBindThirdList(final Context context, final String lpsuTgt){
		// Lists the third-party accounts bound to the ticket's account. It returns null on a
		// network failure or on any parse error.
		final Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/x-www-form-urlencoded");
		// The raw ArrayList is filled by parseThirdBindInfo and is attached to the result only
		// when no error message comes back.
		final ArrayList list = new ArrayList();
		ThirdBindList bindList = new ThirdBindList();
		final String host = ServerUrlConfig.getUrl(context, "uss");
		final String path = "authenthird/1.0/getBindThirdList";
		final String[] params = {"lpsutgt", lpsuTgt};
		
		HttpResponse resp = null ;
		try { 
			resp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host, path, params, header);
		} catch (HttpException e) {
			LogUtil.info("LenovoIdServerApi", "getBindThirdList", e);
			return null;
		}
		
		// The parser fills the list and returns null on success; any error message makes the whole
		// call return null, so the error set on bindList is never seen by a caller.
		final String errorMessage = JsonResponseParser.parseThirdBindInfo(resp, list);
		bindList.error = errorMessage;
		if (errorMessage==null) {
			bindList.list = list;
		}else{
			LogUtil.info("LenovoIdServerApi", "getBindThirdList = failed");		
			return null;
		}
		return bindList;
	}
	
	/**
	 * Removes a third-party binding identified by tid. It returns -203 on a network failure, and
	 * otherwise the parsed return code, which is 0 on success; a non-zero code is logged and
	 * returned unchanged.
	 */
	public static int unbindThird(final Context context, final String lpsuTgt, final String tid,
										final String thirdverifyname){
		final Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/x-www-form-urlencoded");
		final String host = ServerUrlConfig.getUrl(context, "uss");
		final String[] params = {"lpsutgt", lpsuTgt, "tid",tid,"thirdpartyname",thirdverifyname};
		HttpResponse resp = null ;
		int retCode = -203;
		try { 
			resp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host,
			        "authenthird/1.0/unBindThird", params, header);
		} catch (HttpException e) {
			LogUtil.info("LenovoIdServerApi", "unbindThird", e);
			return retCode;
		}
		retCode = JsonResponseParser.parseRetCode(resp);
		if (retCode!=0) {		
			LogUtil.info("LenovoIdServerApi", "unbindThird failed = "+retCode);
			return retCode;
		}
		return retCode;
	}

	/**
	 * Unbinds a secondary account from the ticket's account. It returns -201 without a device id,
	 * -203 on a network failure, and otherwise the parsed return code.
	 */
	public static int unbindAccount(final Context context, final String lpsuTgt, final String asAccount,
	        final String areaCode){
		final Map<String, String> header = new HashMap<String, String>();
		header.put("Content-Type", "application/x-www-form-urlencoded");
		final String host = ServerUrlConfig.getUrl(context, "uss");
		final int retCodeInternal = -201;
		final String deviceid = DeviceInfoUtils.getDeviceId(context);
		if (deviceid==null) {
			return retCodeInternal;
		}
		final String source = DeviceInfoUtils.getSource(context);
        final String deviceIdType = DeviceInfoUtils.getDeviceIdType(context);
        // The "areacode" field is included only when areaCode is non-null. A null areaCode drops
        // both the name and the value, so the array stays in name-value pairs.
        String[] params = areaCode != null ? new String[] { "lpsutgt", lpsuTgt, "asaccount", asAccount, "source",
                source, "deviceidtype", deviceIdType, "deviceid", deviceid, "areacode", areaCode } : new String[] {
                "lpsutgt", lpsuTgt, "asaccount", asAccount, "source", source, "deviceidtype", deviceIdType, "deviceid",
                deviceid };
        HttpResponse resp = null ;
        int retCode = -203;
		try { 
			resp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host, "accounts/1.4/unbindAccount", params, header);
		} catch (HttpException e) {
			LogUtil.info("LenovoIdServerApi", "unbindAccount", e);
			return retCode;
		}
		retCode = JsonResponseParser.parseRetCode(resp);
		if (retCode!=0) {		
			LogUtil.info("LenovoIdServerApi", "unbindAccount failed = "+retCode);
			return retCode;
		}
		return retCode;
	}

	
	/**
	 * @return null 用户可以登，其它不能登
	 */
	public static String checkLogState(final Context context, final String userName,
										final String password,String realm, String userToken){
		// Asks the server whether the user may log in to realm with these credentials. The result
		// is null only when the server answers 200; otherwise it is a local code or
		// getErrorString's text.
		final String deviceid = DeviceInfoUtils.getDeviceId(context);
		String error = null;
		if (deviceid==null) {
			error = "USS-0x0201";
			return error;
		}else{
			final String language = DeviceInfoUtils.getLanguage(context);
			final String source = DeviceInfoUtils.getSource(context);
	        final String deviceIdType = DeviceInfoUtils.getDeviceIdType(context);
	        final String[] params = {
	            "deviceid", deviceid,
	            "deviceidtype", deviceIdType,
	            "lpsust", userToken,
	            "password", password,
	            "source", source,
	            "lang",language,
	            "realm",realm
	        };
	        final String accountType = accountType(userName);
	        final String host = ServerUrlConfig.getUrl(context, "uss");
	        final String path = "authen/1.2/user/checkLgState?" + HttpClientUtil.buildQueryString(new String[] { accountType, userName });
	        final Map<String, String> header = new HashMap<String, String>();
	        header.put("Content-Type", "application/x-www-form-urlencoded");
	        HttpResponse resp = null ;
	        try { 
	        	resp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host, path, params, header);
	        } catch (HttpException e) {
	        	error = "USS-0x0203";
	        	LogUtil.error("LenovoIdServerApi", "checkLogState", e);
	        	return error;
	        }
	        if (resp.statusCode==200) {
	        	return null;
	        }
	        error = HttpClientUtil.getErrorString(resp);
	        return error;
		}
	}
	
	
	public static int getVerifyCodeOrLink(final Context context, final String account){
		// Both this method and activePhone need a cached ticket for the account and return -202
		// without a request when there is none. They return -203 on a network failure.
		final String tgtValue = AccountCache.get(context, "TgtData", account);
		if (tgtValue==null) {
			return  -202;
		}
		final String defaultLang = DeviceInfoUtils.getLanguage(context);
		final String source = DeviceInfoUtils.getSource(context);
		final String devicevendor = DeviceInfoUtils.getDeviceVendor();
		int retCode = -203;
		final String host = ServerUrlConfig.getUrl(context, "uss");
		final String path = "accounts/1.2/v/gotoverify";
		// The account is sent both as the cache key for the ticket and as "verifyobject", so it
		// must be the same string the ticket was cached under.
		final String[] params = {
		    "source", source,
		    "lang", defaultLang,
		    "lpsutgt", tgtValue,
		    "verifyobject", account,
		    "devicevendor", devicevendor
		};
		HttpResponse resp = null ;
		try { 
			resp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.GET, host, path, params, null);
		} catch (HttpException e) {
			LogUtil.error("LenovoIdServerApi", "getVerifyCodeOrLink", e);
			return retCode;
		}
		retCode = HttpClientUtil.getRetCodeFromResponse(resp);
		return retCode;
	  
	}

	public static int activePhone(final Context context, final String phone, final String code){
		// The phone number serves as the AccountCache key and is also sent as "msisdn", so it must
		// match the account the ticket was stored for.
		final String tgtValue = AccountCache.get(context, "TgtData", phone);
		if (tgtValue==null) {
			return  -202;
		}
		final String defaultLang = DeviceInfoUtils.getLanguage(context);
		final String source = DeviceInfoUtils.getSource(context);
		int retCode = -203;
		final String host = ServerUrlConfig.getUrl(context, "uss");
		final String path = "accounts/1.2/v/verifymsisdn";
		final String[] params = {
		    "source", source,
		    "lang", defaultLang,
		    "lpsutgt", tgtValue,
		    "c", code,
		    "msisdn", phone
		};
		HttpResponse resp = null ;
		try { 
			resp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.GET, host, path, params, null);
		} catch (HttpException e) {
			LogUtil.error("LenovoIdServerApi", "activePhone", e);
			return retCode;
		}
		retCode = HttpClientUtil.getRetCodeFromResponse(resp);
		return retCode;
	  
	}
	/**
	 * Get user's uki information
	 */
	public static UserAliasResponse getUkiUserInfo(final Context context, final String realid, String lpsustvalue) {

		// The response object is always returned, never null; device id, network, parse and server
		// failures are all recorded through setError.
		UserAliasResponse response = new UserAliasResponse();
		String deviceid = DeviceInfoUtils.getDeviceId(context);
		if (deviceid==null) {
		    response.setError("USS-0x0201");
		    return response;
		}		
        final String deviceidtype = DeviceInfoUtils.getDeviceIdType(context);
        final String host = ServerUrlConfig.getUrl(context, "uss");
        final Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        final String path = "uki/1.0/getukiuserinfohtml";
        // The "items" value lists the requested profile fields in one semicolon-separated string.
        final String[] params = {
	            "deviceidtype", deviceidtype,
	            "deviceid", deviceid,
	            "lpsust", lpsustvalue,
	            "realm", realid,
	            "items", "username;sex;nickname;birthday;address"
        };
        HttpResponse uresp = null;
        try {
            uresp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host, path, params, header);
            if (uresp.statusCode == 200) {
		        try {
		            String body = uresp.getBodyAsString();
                    // The reply must contain an "INFO" object. getJSONObject and getString throw
                    // JSONException when a key is missing, which is turned into "USS-0x0200".
                    JSONObject info = new JSONObject(body).getJSONObject("INFO");
        			// USERNAME and SEX are required, while NICKNAME, ADDRESS and BIRTHDAY are read
        			// only when present. If SEX is missing, USERNAME has already been set when the
        			// error is recorded.
        			response.setUsername(info.getString("USERNAME"));
        			response.setSex(info.getString("SEX"));
        			if(info.has("NICKNAME")) {
        				response.setNickname(info.getString("NICKNAME"));
        			}
        			if(info.has("ADDRESS")) {
        				response.setAddress(info.getString("ADDRESS"));
        			}
        			if(info.has("BIRTHDAY")) {
        				response.setBirthday(info.getString("BIRTHDAY"));
        			}
                } catch(JSONException e) {
                     response.setError("USS-0x0200");
                     e.printStackTrace();
                }
            } else {
                final String error = JsonResponseParser.parseErrorCode(uresp);
                if (TextUtils.isEmpty(error)) {
                    response.setError("USS-0x0200");                       
                } else {
                    response.setError(error);
                }
            }
        } catch (HttpException e) {
            // A thrown HttpException sets "USS-0x0203"; unlike most methods here, nothing is
            // logged.
            response.setError("USS-0x0203");
        }
        return response;
	}
	
	/**
	 * Get user's head image information
	 */
	public static ImageInfo getImageInfo(final Context context, final String realid, String lpsustvalue) {
	    
        // Fetches the user's avatar details. It always returns an ImageInfo, with failures
        // recorded through setError exactly as in getUkiUserInfo.
        ImageInfo imageinfo = new ImageInfo();
        String deviceid = DeviceInfoUtils.getDeviceId(context);
        if (deviceid==null) {
            imageinfo.setError("USS-0x0201");
            return imageinfo;
        }		
        final String deviceidtype = DeviceInfoUtils.getDeviceIdType(context);
        final String host = ServerUrlConfig.getUrl(context, "uss");
        final Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        final String path = "uki/1.0/getimageinfo";
        final String[] params = {
                "deviceidtype", deviceidtype,
                "deviceid", deviceid,
                "lpsust", lpsustvalue,
                "realm", realid
        };
        HttpResponse uresp = null;
        try {
            uresp = HttpClientUtil.sendRequestWithWapFallback(context, HttpMethod.POST, host, path, params, header);
            if (uresp.statusCode == 200) {
        		try {
        			 String body = uresp.getBodyAsString();
                     JSONObject info = new JSONObject(body).getJSONObject("INFO");
                     // Both "versionkey" and "uri" are required. A missing uri leaves versionkey
                     // already set when "USS-0x0200" is recorded.
                     imageinfo.setVersionKey(info.getString("versionkey"));
                     imageinfo.setUri(info.getString("uri"));
        		 } catch(JSONException e) {
        			 imageinfo.setError("USS-0x0200");
        			 e.printStackTrace();
        		 }
            } else {
                final String error = JsonResponseParser.parseErrorCode(uresp);
                if (TextUtils.isEmpty(error)) {
                    imageinfo.setError("USS-0x0200");
                } else {
                    imageinfo.setError(error);
                }
            }
        } catch (HttpException e) {
            imageinfo.setError("USS-0x0203");
        }
        return imageinfo;
	}

}
