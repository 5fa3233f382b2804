/*
 * Reads JSON response bodies with org.json: a user's identity record, numeric and string error
 * codes, and lists of linked social accounts. Error bodies are expected to be an object holding an
 * Error object with a Code. parseErrorCode reads that Code through extractErrorCode, and
 * parseRetCode and parseThirdBindInfo build on parseErrorCode. parseRetCode reuses
 * HttpClientUtil.parseCode, so XML and JSON error codes map to the same numbers.
 */
package com.lenovo.lsf.lenovoid.api;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.lsf.lenovoid.util.LogUtil;

public final class JsonResponseParser
{
  /**
   * Fills and returns the caller's object. AccountID, Username and verified are required: if any
   * is missing, the JSONException sets error code USS-0x0200, and fields set before the failure
   * stay set. verified counts as true only for the exact string 1. Only the first element of Alias
   * is used.
   */
  public static UserIdentityInfo parseIdentityInfo(HttpResponse response, UserIdentityInfo identityInfo)
  {
    try
    {
      String body = response.getBodyAsString();
      JSONObject identityJson = new JSONObject(body).getJSONObject("IdentityInfo");
      identityInfo.setAccountId(identityJson.getString("AccountID"));
      identityInfo.setUsername(identityJson.getString("Username"));
      if (identityJson.has("DeviceID"))
        identityInfo.setDeviceId(identityJson.getString("DeviceID"));
      String verified = identityJson.getString("verified");
      if ((verified != null) && (verified.equals("1")))
        identityInfo.setVerified(true);
      else
        identityInfo.setVerified(false);
      if (identityJson.has("location"))
        identityInfo.setLocation(identityJson.getString("location"));
      if (identityJson.has("Alias"))
      {
        JSONArray aliasArray = identityJson.getJSONArray("Alias");
        LogUtil.d("HttpJsonParser", "HHHHHHHH jsonArray = " + aliasArray);
        if ((aliasArray != null) && (aliasArray.length() > 0))
        {
          LogUtil.d("HttpJsonParser", "HHHHHHHH jsonArray.length = " + aliasArray.length());
          JSONObject aliasJson = aliasArray.getJSONObject(0);
          ThirdBindInfo bindInfo = new ThirdBindInfo();
          bindInfo.setBindName(aliasJson.getString("AliasName"));
          bindInfo.setBindStatus(aliasJson.getString("AliasVerified"));
          identityInfo.setAlias(bindInfo);
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      identityInfo.setErrorCode("USS-0x0200");
    }
    return identityInfo;
  }

  /**
   * JSON counterpart of HttpClientUtil.getRetCodeFromResponse, where 200 gives 0. Status 400 with
   * {"Error":{"Code":"USS-0x0200"}} gives 512. A code without the USS prefix, or no code at all,
   * leaves the HTTP status.
   */
  public static int parseRetCode(HttpResponse response)
  {
    int ret = response.statusCode;
    if (ret != 200)
    {
      String errorCode = parseErrorCode(response);
      // Error codes look like "USS-xxxx"; the numeric part follows the dash
      if ((errorCode != null) && (errorCode.regionMatches(true, 0, "USS", 0, 3)))
        ret = HttpClientUtil.parseCode(errorCode);
      LogUtil.d("HttpJsonParser", "parserIntError : ret = " + ret + ",response = " + errorCode);
    }
    else
    {
      ret = 0;
    }
    return ret;
  }

  public static String parseErrorCode(HttpResponse response)
  {
    String errorCode;
    try
    {
      String body = response.getBodyAsString();
      LogUtil.d("HttpJsonParser", "parseError:" + body);
      errorCode = extractErrorCode(body);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      errorCode = null;
    }
    return errorCode;
  }

  private static String extractErrorCode(String body)
  {
    String code;
    try
    {
      // optString returns an empty string, not null, when Error has no Code, and callers treat
      // that as a non-USS code. A missing Error object or a non-JSON body gives null.
      code = new JSONObject(body).getJSONObject("Error").optString("Code");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      code = null;
    }
    return code;
  }

  /**
   * On 200, appends one SnsBindInfo for each qqsns entry and then each sina entry with a non-empty
   * tid, with no deduplication, and returns null. A JSON error midway keeps the entries already
   * added and still returns null. On any other status the list is untouched and the body's error
   * code is returned.
   */
  public static String parseThirdBindInfo(HttpResponse response, List bindInfoList)
  {
    int statusCode = response.statusCode;
    String errorCode;
    if (statusCode == 200)
    {
      try
      {
        String body = response.getBodyAsString();
        JSONObject json = new JSONObject(body);
        JSONArray qqArray = json.optJSONArray("qqsns");
        if (qqArray != null)
        {
          for (int i = 0; i < qqArray.length(); i++)
          {
            JSONObject item = qqArray.optJSONObject(i);
            if (item != null)
            {
              String tid = item.optString("tid");
              if (!TextUtils.isEmpty(tid))
              {
                SnsBindInfo snsBindInfo = new SnsBindInfo();
                snsBindInfo.setSnsType("qqsns");
                snsBindInfo.setTid(tid);
                bindInfoList.add(snsBindInfo);
              }
            }
          }
        }
        JSONArray sinaArray = json.optJSONArray("sina");
        if (sinaArray != null)
        {
          for (int i = 0; i < sinaArray.length(); i++)
          {
            JSONObject item = sinaArray.optJSONObject(i);
            if (item != null)
            {
              String tid = item.optString("tid");
              if (!TextUtils.isEmpty(tid))
              {
                SnsBindInfo snsBindInfo = new SnsBindInfo();
                snsBindInfo.setSnsType("sina");
                snsBindInfo.setTid(tid);
                bindInfoList.add(snsBindInfo);
              }
            }
          }
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      errorCode = null;
    }
    else
    {
      errorCode = parseErrorCode(response);
      LogUtil.d("HttpJsonParser", "parserBindThirdInfo : ret = " + statusCode + ",response = " + errorCode);
    }
    return errorCode;
  }
}
