/*
 * Sends GET or POST requests over HttpURLConnection with 20-second connect and read timeouts,
 * reads the whole response body into an HttpResponse, and turns error bodies into numeric or
 * string codes. sendRequest and sendRequestWithWapFallback both go through executeRequest, which
 * logs failures and returns null; the callers turn that null into HttpException("HTTP_EXCEPTION").
 * Params are a flat array of alternating names and values: GET puts them in the URL via buildUrl
 * and buildQueryString, and other methods send them as a form-encoded body. getRetCodeFromResponse
 * and getErrorString read the XML Code element through ResponseParser.parseCodeAndUrl, and
 * parseCode is shared with JsonResponseParser.
 */
package com.lenovo.lsf.lenovoid.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import com.lenovo.lsf.lenovoid.util.LogUtil;

public final class HttpClientUtil
{
  /**
   * Returns the response for any status, including 4xx and 5xx that carry a body. It throws only
   * when executeRequest yields null: a connection or I/O failure, an error status with no body, or
   * an odd-length params array.
   */
  public static HttpResponse sendRequest(HttpMethod method, String host, String path, String[] params, Map headers)
    throws HttpException
  {
    LogUtil.d("HttpUtil", "accessing server url = " + host + path);
    HttpResponse response = executeRequest(method, host, path, params, headers);
    if (response == null)
      throw new HttpException("HTTP_EXCEPTION");
    return response;
  }

  public static HttpResponse sendRequestWithWapFallback(Context context, HttpMethod method, String host, String path, String[] params, Map headers)
    throws HttpException
  {
    HttpResponse response;
    if (isWapNetwork(context))
    {
      LogUtil.d("HttpUtil", "use wap accessing server url = " + host + path);
      response = executeRequest(method, host, path, params, headers);
    }
    else
    {
      LogUtil.d("HttpUtil", "accessing server url = " + host + path);
      try
      {
        response = executeRequest(method, host, path, params, headers);
      }
      catch (Exception e)
      {
        LogUtil.d("HttpUtil", "streamRequest exception = " + e.toString());
        String plainHost = host.replace("https://", "http://");
        LogUtil.d("HttpUtil", "accessing server url = " + plainHost + path);
        response = executeRequest(method, plainHost, path, params, headers);
      }
    }
    if (response == null)
      throw new HttpException("HTTP_EXCEPTION");
    return response;
  }

  /**
   * Maps 200 to 0. For other statuses, the XML body's Code is used when it starts with USS in any
   * case; otherwise the HTTP status is returned unchanged. A 401 with <Code>USS-0103</Code> gives
   * 103, and a 500 with no Code gives 500. If the numeric part of a USS code does not parse,
   * parseCode throws NumberFormatException out of this method.
   */
  public static int getRetCodeFromResponse(HttpResponse response)
  {
    int ret = response.statusCode;
    if (ret != 200)
    {
      String code = ResponseParser.parseCodeAndUrl(response);
      if ((code != null) && (code.regionMatches(true, 0, "USS", 0, 3)))
        ret = parseCode(code);
    }
    else
    {
      ret = 0;
    }
    LogUtil.d("HttpUtil", "handleStatusCodeRetInt : " + ret);
    return ret;
  }

  // "USS-0103#http://..." gives 103, "USS-0x0200" gives 0x200
  static int parseCode(String code)
  {
    // Skips the four-character prefix such as USS- and drops any #url suffix that
    // extractCodeAndUrl appends.
    String n = code.substring(4).split("#")[0];
    return n.startsWith("0x") ? Integer.parseInt(n.substring(2), 16) : Integer.parseInt(n);
  }

  /**
   * Unlike getRetCodeFromResponse, this does not special-case 200. It returns the body's USS code
   * as is, including any #url suffix, or builds USS-0xh plus the status; a 500 with no code gives
   * USS-0xh500.
   */
  public static String getErrorString(HttpResponse response)
  {
    int statusCode = response.statusCode;
    String code = ResponseParser.parseCodeAndUrl(response);
    LogUtil.d("HttpUtil", "handleErrorRetStr code : " + code);
    if ((code == null) || (!code.regionMatches(true, 0, "USS", 0, 3)))
      code = "USS-0xh" + statusCode;
    LogUtil.d("HttpUtil", "handleErrorRetStr : " + code);
    return code;
  }

  /**
   * Only GET is handled separately; every other HttpMethod value, PUT included, is sent as POST.
   * Both branches read the body into memory in 1 KB chunks, and any failure is logged and turned
   * into a null return rather than thrown.
   */
  private static HttpResponse executeRequest(HttpMethod method, String host, String path, String[] params, Map headers)
  {
    HttpResponse response;
    HttpURLConnection connection = null;
    if (method == HttpMethod.GET)
    {
      try
      {
        String url = buildUrl(host, path, params);
        connection = (HttpURLConnection)new URL(url).openConnection();
        // Each key is looked up again in the map, and its value is cast to String. A non-String
        // value fails the cast, which is caught, so the request returns null.
        if (headers != null)
        {
          Iterator iterator = headers.entrySet().iterator();
          while (iterator.hasNext())
          {
            String key = (String)((Map.Entry)iterator.next()).getKey();
            connection.addRequestProperty(key, (String)headers.get(key));
          }
        }
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.connect();
        response = new HttpResponse();
        response.statusCode = connection.getResponseCode();
        InputStream inputStream;
        // HttpURLConnection throws from getInputStream for error statuses, so 4xx and 5xx bodies
        // come from getErrorStream. That stream is null when the server sent no body, and the
        // method then falls through to return null.
        if (response.statusCode >= 400)
          inputStream = connection.getErrorStream();
        else
          inputStream = connection.getInputStream();
        if (inputStream != null)
        {
          ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
          byte[] bytes = new byte[1024];
          while (true)
          {
            int read = inputStream.read(bytes);
            if (read == -1)
              break;
            outputStream.write(bytes, 0, read);
          }
          inputStream.close();
          response.body = outputStream.toByteArray();
          connection.disconnect();
          return response;
        }
      }
      catch (Exception e)
      {
        LogUtil.i("HttpUtil", e.toString());
      }
    }
    else
    {
      try
      {
        // POST parameters travel in the body, so the URL gets none.
        String url = buildUrl(host, path, null);
        connection = (HttpURLConnection)new URL(url).openConnection();
        if (headers != null)
        {
          Iterator iterator = headers.entrySet().iterator();
          while (iterator.hasNext())
          {
            String key = (String)((Map.Entry)iterator.next()).getKey();
            connection.addRequestProperty(key, (String)headers.get(key));
          }
        }
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setDoOutput(true);
        StringBuffer paramsBuffer = new StringBuffer();
        // A params array of length 0 or 1 skips this block and sends an empty body. An odd length
        // of 3 or more returns null before anything is sent.
        if ((params != null) && (params.length >= 2))
        {
          if (params.length % 2 != 0)
            return null;
          for (int i = 0; i < params.length; i += 2)
          {
            // Pairs with a null name or value are dropped, and only values are URL-encoded.
            // {"a","x y","b",null} becomes a=x+y; unlike the GET path, + is not rewritten to %20
            // here.
            if ((params[i] != null) && (params[(i + 1)] != null))
            {
              paramsBuffer.append(params[i]);
              paramsBuffer.append("=");
              paramsBuffer.append(URLEncoder.encode(params[(i + 1)], "UTF-8"));
              paramsBuffer.append("&");
            }
          }
          // Removes the trailing & left by the last appended pair. When every pair was dropped the
          // buffer stays empty.
          if (paramsBuffer.length() > 0)
            paramsBuffer.deleteCharAt(paramsBuffer.length() - 1);
        }
        LogUtil.i("HttpUtil", "str_params length = " + paramsBuffer.length());
        // getOutputStream connects implicitly, which is why this branch never calls connect().
        connection.getOutputStream().write(paramsBuffer.toString().getBytes("UTF-8"));
        connection.getOutputStream().flush();
        response = new HttpResponse();
        response.statusCode = connection.getResponseCode();
        LogUtil.i("HttpUtil", "code = " + response.statusCode);
        InputStream inputStream;
        if (response.statusCode >= 400)
          inputStream = connection.getErrorStream();
        else
          inputStream = connection.getInputStream();
        if (inputStream != null)
        {
          ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
          byte[] bytes = new byte[1024];
          while (true)
          {
            int read = inputStream.read(bytes);
            if (read != -1)
            {
              outputStream.write(bytes, 0, read);
              continue;
            }
            inputStream.close();
            response.body = outputStream.toByteArray();
            connection.disconnect();
            return response;
          }
        }
      }
      catch (IOException e)
      {
        LogUtil.i("HttpUtil", e.toString());
      }
      catch (Exception e)
      {
        LogUtil.i("HttpUtil", e.toString());
      }
    }
    // Reached after any caught exception or a missing body stream; the connection is released
    // before failure is reported as null.
    if (connection != null)
      connection.disconnect();
    return null;
  }

  /**
   * Encodes names and values with URLEncoder in UTF-8 and joins pairs with &, skipping pairs whose
   * value is null. URLEncoder leaves * as is, so it is replaced by %2A afterwards:
   * {"a","1","b",null,"c","x*y"} gives a=1&c=x%2Ay. A null name beside a non-null value makes
   * encode throw, which is swallowed, so the method returns null. An odd length throws
   * IllegalArgumentException.
   */
  public static String buildQueryString(String[] params)
  {
    if (params.length % 2 != 0)
      throw new IllegalArgumentException("Params must have an even number of elements.");
    String query = "";
    boolean first = true;
    String result = null;
    try
    {
      for (int i = 0; i < params.length; i += 2)
      {
        if (params[(i + 1)] != null)
        {
          if (first)
            first = false;
          else
            query = query + "&";
          query = query + URLEncoder.encode(params[i], "UTF-8") + "=" + URLEncoder.encode(params[(i + 1)], "UTF-8");
        }
      }
      result = query.replace("*", "%2A");
    }
    catch (Exception e)
    {
    }
    return result;
  }

  private static String buildUrl(String host, String path, String[] params)
  {
    String pathAndQuery;
    try
    {
      pathAndQuery = ((params != null) && (params.length > 0) ? path + "?" + buildQueryString(params) : path).replace("+", "%20").replace("*", "%2A");
    }
    catch (Exception e)
    {
      // The IllegalArgumentException from an odd-length params array lands here. The null URL then
      // fails inside executeRequest's try and becomes a null response.
      return null;
    }
    return host + pathAndQuery;
  }

  // A non-wifi connection whose APN ends in "wap" and that goes through a carrier WAP gateway proxy
  private static boolean isWapNetwork(Context context)
  {
    try
    {
      // Any exception, such as a SecurityException when network-state permission is absent, is
      // swallowed and reported as not WAP.
      NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      if ((networkInfo != null) && (!networkInfo.getTypeName().toLowerCase(Locale.ENGLISH).equals("wifi"))
          && (networkInfo.getExtraInfo() != null)
          && (networkInfo.getExtraInfo().toLowerCase(Locale.ENGLISH).endsWith("wap")))
      {
        // Only the default proxy host is checked, and it must equal one of the two listed
        // addresses exactly.
        String defaultHost = Proxy.getDefaultHost();
        return ("10.0.0.172".equals(defaultHost)) || ("10.0.0.200".equals(defaultHost));
      }
    }
    catch (Exception e)
    {
    }
    return false;
  }
}
