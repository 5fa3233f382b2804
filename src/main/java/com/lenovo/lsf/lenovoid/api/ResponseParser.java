/*
 * Extracts login tickets, error codes, app callback settings, credentials and message data from
 * server responses. Most bodies are XML read with a namespace-aware XmlPullParser; one is JSON.
 * Each method builds its own parser, walks events to END_DOCUMENT, matches tag names
 * case-insensitively and joins the wanted fields into a colon-separated string or a small object.
 * Exceptions are printed or logged and mapped to null, a partly filled object, or a USS-0x0200
 * style code. extractCodeAndUrl produces the code#url strings that HttpClientUtil reads.
 */
package com.lenovo.lsf.lenovoid.api;

import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.util.LogUtil;
import com.lenovo.lsf.lenovoid.utility.OneKeyRegisterData;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ResponseParser
{
  /**
   * Only the first TicketInfo element is read, because the method returns at its end tag. Value,
   * TTL and Userid are required, and the fourth field is Username, or PrimaryName when Username is
   * absent. Value abc, TTL 3600, Userid 7 and Username u give abc:3600:7:u. With no TicketInfo the
   * result is null.
   */
  public static String parseTicket(HttpResponse response)
  {
    String ticket = null;
    try
    {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XmlPullParser parser = factory.newPullParser();
      parser.setInput(new StringReader(response.getBodyAsString()));
      for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
      {
        if ((eventType == XmlPullParser.START_TAG) && (parser.getName().equalsIgnoreCase("TicketInfo")))
        {
          String primaryName = null;
          String userName = null;
          String ttl = null;
          String value = null;
          String userId = null;
          while (true)
          {
            int next = parser.next();
            // nextText consumes the child's text and end tag, so the loop resumes after that
            // child. Unknown children are skipped, and their end tags never match TicketInfo.
            if (next == XmlPullParser.START_TAG)
            {
              if (parser.getName().equalsIgnoreCase("Value"))
                value = parser.nextText();
              else if (parser.getName().equalsIgnoreCase("TTL"))
                ttl = parser.nextText();
              else if (parser.getName().equalsIgnoreCase("Userid"))
                userId = parser.nextText();
              else if (parser.getName().equalsIgnoreCase("Username"))
                userName = parser.nextText();
              else if (parser.getName().equalsIgnoreCase("PrimaryName"))
                primaryName = parser.nextText();
              continue;
            }
            if ((next == XmlPullParser.END_TAG) && (parser.getName().equalsIgnoreCase("TicketInfo")))
            {
              if ((value != null) && (ttl != null) && (userId != null))
              {
                // When both Username and PrimaryName are absent, the fourth field is the text
                // null.
                ticket = userName == null ? value + ":" + ttl + ":" + userId + ":" + primaryName
                    : value + ":" + ttl + ":" + userId + ":" + userName;
              }
              return ticket;
            }
          }
        }
      }
      return ticket;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return ticket;
  }

  /**
   * tgt, ttl and uid must be non-empty; otherwise the result is null. optString turns a missing
   * userName into an empty string, so tgt T, ttl 60 and uid 9 with no userName give T:60:9: with a
   * trailing colon. Malformed JSON also gives null.
   */
  public static String parseTgt(HttpResponse response)
  {
    String result = null;
    try
    {
      String body = response.getBodyAsString();
      JSONObject json = new JSONObject(body);
      String tgt = json.optString("tgt");
      String ttl = json.optString("ttl");
      String uid = json.optString("uid");
      String userName = json.optString("userName");
      if ((!TextUtils.isEmpty(tgt)) && (!TextUtils.isEmpty(ttl)) && (!TextUtils.isEmpty(uid)))
        result = tgt + ":" + ttl + ":" + uid + ":" + userName;
    }
    catch (Exception e)
    {
      LogUtil.d("HttpParser", e.toString());
    }
    return result;
  }

  /**
   * Same walk as parseTicket but keeps only Value, TTL and Userid, giving for example abc:3600:7.
   */
  public static String parseTicketWithUserId(HttpResponse response)
  {
    String ticket = null;
    try
    {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XmlPullParser parser = factory.newPullParser();
      parser.setInput(new StringReader(response.getBodyAsString()));
      for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
      {
        if ((eventType == XmlPullParser.START_TAG) && (parser.getName().equalsIgnoreCase("TicketInfo")))
        {
          String ttl = null;
          String value = null;
          String userId = null;
          while (true)
          {
            int next = parser.next();
            if (next == XmlPullParser.START_TAG)
            {
              if (parser.getName().equalsIgnoreCase("Value"))
                value = parser.nextText();
              else if (parser.getName().equalsIgnoreCase("TTL"))
                ttl = parser.nextText();
              else if (parser.getName().equalsIgnoreCase("Userid"))
                userId = parser.nextText();
              continue;
            }
            if ((next == XmlPullParser.END_TAG) && (parser.getName().equalsIgnoreCase("TicketInfo")))
            {
              if ((value != null) && (ttl != null) && (userId != null))
                ticket = value + ":" + ttl + ":" + userId;
              return ticket;
            }
          }
        }
      }
      return ticket;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return ticket;
  }

  /**
   * When reading the body fails, the fallback here is USS-0200. parseServiceTickets itself returns
   * USS-0x0200 when no service ticket is found.
   */
  public static String parseSstTicket(HttpResponse response)
  {
    String result;
    try
    {
      result = parseServiceTickets(new StringReader(response.getBodyAsString()));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      result = "USS-0200";
    }
    return result;
  }

  /**
   * Scans every TicketInfo element, because the breaks only leave the inner loop. A block named
   * lpsst in any case, or lpsust in exact case, becomes the service ticket Value:TTL, and later
   * matches replace earlier ones. A block named lpstgt in exact case becomes the tgt. An lpsst
   * block with Value v1 and TTL 60 plus an lpstgt block with Value v2 and TTL 120 give
   * v1:60:v2:120.
   */
  public static String parseServiceTickets(Reader reader)
  {
    String serviceTicket = null;
    String tgt = null;
    try
    {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XmlPullParser parser = factory.newPullParser();
      parser.setInput(reader);
      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT)
      {
        if ((eventType == XmlPullParser.START_TAG) && (parser.getName().equalsIgnoreCase("TicketInfo")))
        {
          String value = null;
          String name = null;
          String ttl = null;
          while (true)
          {
            int next = parser.next();
            if (next == XmlPullParser.START_TAG)
            {
              if (parser.getName().equalsIgnoreCase("Name"))
                name = parser.nextText();
              else if (parser.getName().equalsIgnoreCase("Value"))
                value = parser.nextText();
              else if (parser.getName().equalsIgnoreCase("TTL"))
                ttl = parser.nextText();
              continue;
            }
            if ((next == XmlPullParser.END_TAG) && (parser.getName().equalsIgnoreCase("TicketInfo")))
            {
              // A block missing any of Name, Value or TTL contributes nothing.
              if ((name != null) && (value != null) && (ttl != null))
              {
                if (name.equalsIgnoreCase("lpsst"))
                {
                  serviceTicket = value + ":" + ttl;
                  break;
                }
                if (name.equals("lpsust"))
                {
                  serviceTicket = value + ":" + ttl;
                  break;
                }
                if (name.equals("lpstgt"))
                  tgt = value + ":" + ttl;
              }
              break;
            }
          }
        }
        eventType = parser.next();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Without a service ticket the result is USS-0x0200. With one but no lpstgt block, the
    // trailing field is the text null.
    return serviceTicket == null ? "USS-0x0200" : serviceTicket + ":" + tgt;
  }

  public static String parseCodeAndUrl(HttpResponse response)
  {
    String result;
    try
    {
      result = extractCodeAndUrl(new StringReader(response.getBodyAsString()));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      result = null;
    }
    return result;
  }

  public static String extractCodeAndUrl(Reader reader)
  {
    String result;
    try
    {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XmlPullParser parser = factory.newPullParser();
      parser.setInput(reader);
      int eventType = parser.getEventType();
      result = null;
      for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
      {
        if (eventType == XmlPullParser.START_TAG)
        {
          if (parser.getName().equalsIgnoreCase("Code"))
          {
            result = parser.nextText();
          }
          else if (parser.getName().equalsIgnoreCase("url"))
          {
            String url = parser.nextText();
            // A url that appears before any Code makes the string start with null#.
            if ((url != null) && (!"".equalsIgnoreCase(url)))
              result = result + "#" + url;
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      result = null;
    }
    return result;
  }

  /**
   * Always returns a non-null AppKeyInfo. keyvalue and callbackurl are read anywhere in the
   * document, each occurrence calls the setter again, and a parse error keeps whatever was set so
   * far.
   */
  public static AppKeyInfo parseCallbackInfo(HttpResponse response)
  {
    AppKeyInfo appKeyInfo = new AppKeyInfo();
    try
    {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XmlPullParser parser = factory.newPullParser();
      parser.setInput(new StringReader(response.getBodyAsString()));
      for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
      {
        if (eventType == XmlPullParser.START_TAG)
        {
          if (parser.getName().equalsIgnoreCase("keyvalue"))
            appKeyInfo.setKeyValue(parser.nextText());
          else if (parser.getName().equalsIgnoreCase("callbackurl"))
            appKeyInfo.setCallbackUrl(parser.nextText());
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return appKeyInfo;
  }

  /**
   * Collects username, password, status and flag from anywhere in the document. They are joined
   * with colons, for example u:p:1:0, only when status is non-empty; other missing fields appear
   * as null. A parse error keeps the values read before it.
   */
  public static String parseCredentials(HttpResponse response)
  {
    String userName = null;
    String password = null;
    String status = null;
    String flag = null;
    try
    {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XmlPullParser parser = factory.newPullParser();
      parser.setInput(new StringReader(response.getBodyAsString()));
      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT)
      {
        // getName is null for text and document events, but it is only dereferenced for START_TAG.
        String name = parser.getName();
        if (eventType == XmlPullParser.START_TAG)
        {
          if (name.equalsIgnoreCase("username"))
            userName = parser.nextText();
          else if (name.equalsIgnoreCase("password"))
            password = parser.nextText();
          else if (name.equalsIgnoreCase("status"))
            status = parser.nextText();
          else if (name.equalsIgnoreCase("flag"))
            flag = parser.nextText();
        }
        eventType = parser.next();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return (status != null) && (!status.equals("")) ? userName + ":" + password + ":" + status + ":" + flag : null;
  }

  /**
   * k, ttl and body keep their last occurrence, while every from and to element is collected in
   * document order. The result object is built only after the loop finishes, so any parse error
   * returns null even if some values were read.
   */
  public static OneKeyRegisterData parseMessage(HttpResponse response)
  {
    ArrayList fromList = new ArrayList();
    ArrayList toList = new ArrayList();
    OneKeyRegisterData messageInfo = null;
    try
    {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XmlPullParser parser = factory.newPullParser();
      parser.setInput(new StringReader(response.getBodyAsString()));
      int eventType = parser.getEventType();
      String body = null;
      String ttl = null;
      String key = null;
      for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
      {
        String name = parser.getName();
        if (eventType == XmlPullParser.START_TAG)
        {
          if (name.equalsIgnoreCase("k"))
            key = parser.nextText();
          else if (name.equalsIgnoreCase("ttl"))
            ttl = parser.nextText();
          else if (name.equalsIgnoreCase("from"))
            fromList.add(parser.nextText());
          else if (name.equalsIgnoreCase("to"))
            toList.add(parser.nextText());
          else if (name.equalsIgnoreCase("body"))
            body = parser.nextText();
        }
      }
      messageInfo = new OneKeyRegisterData();
      messageInfo.setKey(key);
      messageInfo.setTtl(ttl);
      messageInfo.setFromList(fromList);
      messageInfo.setToList(toList);
      messageInfo.setBody(body);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return messageInfo;
  }
}
