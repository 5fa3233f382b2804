/*
 * Checks the response parsers against handwritten bodies; response fills an HttpResponse's status
 * and UTF-8 body directly. Codes written USS- followed by digits are read as decimal, while USS-0x
 * codes are read as hex. A trailing #url is kept in the error string but not in the number. A body
 * with no code falls back to the HTTP status or to USS-0x0200. The ticket tests pin the
 * colon-joined strings the parsers build and the missing fields that make them return null.
 */
package com.lenovo.lsf.lenovoid.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lenovo.lsf.lenovoid.utility.OneKeyRegisterData;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the server calls rest on: error codes in XML and JSON bodies, and the ticket formats. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    static HttpResponse response(int status, String body) {
        HttpResponse response = new HttpResponse();
        response.statusCode = status;
        response.body = body.getBytes(StandardCharsets.UTF_8);
        return response;
    }

    @Test
    public void xmlErrorCodesWithUrlsAndHex() {
        // An empty 200 body yields 0, so success carries no code.
        assertEquals(0, HttpClientUtil.getRetCodeFromResponse(response(200, "")));
        // USS-0101 reads as 101: the digits after USS- are decimal, and leading zeros drop.
        assertEquals(101, HttpClientUtil.getRetCodeFromResponse(response(400, "<Error><Code>USS-0101</Code></Error>")));
        HttpResponse withUrl = response(400, "<Error><Code>USS-0103</Code><url>http://h/help</url></Error>");
        assertEquals(103, HttpClientUtil.getRetCodeFromResponse(withUrl));
        // The error string joins the code and the url with #, while the numeric code ignores the
        // url.
        assertEquals("USS-0103#http://h/help", HttpClientUtil.getErrorString(withUrl));
        // The 0x prefix switches to hex, so 0x0200 is 512.
        assertEquals(0x200, HttpClientUtil.getRetCodeFromResponse(response(400, "<Error><Code>USS-0x0200</Code></Error>")));
        // With no XML code, the HTTP status becomes the code, and the error string is USS-0xh
        // followed by that status.
        assertEquals(500, HttpClientUtil.getRetCodeFromResponse(response(500, "oops")));
        assertEquals("USS-0xh500", HttpClientUtil.getErrorString(response(500, "oops")));
    }

    @Test
    public void jsonErrorCodes() {
        HttpResponse error = response(400, "{\"Error\":{\"Code\":\"USS-0170\"}}");
        assertEquals("USS-0170", JsonResponseParser.parseErrorCode(error));
        assertEquals(170, JsonResponseParser.parseRetCode(error));
        assertEquals(103, JsonResponseParser.parseRetCode(response(400, "{\"Error\":{\"Code\":\"USS-0103#http://h/x\"}}")));
        assertEquals(0x200, JsonResponseParser.parseRetCode(response(400, "{\"Error\":{\"Code\":\"USS-0x0200\"}}")));
        // A body that is not JSON falls back to the status, here 400.
        assertEquals(400, JsonResponseParser.parseRetCode(response(400, "<Error/>")));
        assertEquals(0, JsonResponseParser.parseRetCode(response(200, "{}")));
        // An identity reply without its fields sets the error USS-0x0200 on the given info rather
        // than failing.
        UserIdentityInfo broken = JsonResponseParser.parseIdentityInfo(response(200, "{}"), new UserIdentityInfo());
        assertEquals("USS-0x0200", broken.getError());
    }

    @Test
    public void ticketFormats() {
        // %s takes the name element; Value, TTL and Userid are joined by colons, with the name
        // appended last.
        String ticket = "<IdentityInfo><TicketInfo><Value>TGT1</Value><TTL>60</TTL><Userid>7</Userid>%s</TicketInfo></IdentityInfo>";
        assertEquals("TGT1:60:7:a@b.c", ResponseParser.parseTicket(response(200, String.format(ticket, "<Username>a@b.c</Username>"))));
        // Without Username, PrimaryName supplies the name.
        assertEquals("TGT1:60:7:p", ResponseParser.parseTicket(response(200, String.format(ticket, "<PrimaryName>p</PrimaryName>"))));
        // parseTicketWithUserId stops at the user id, so no name element is needed.
        assertEquals("TGT1:60:7", ResponseParser.parseTicketWithUserId(response(200, String.format(ticket, ""))));
        assertNull(ResponseParser.parseTicket(response(200, ticket.replace("<Userid>7</Userid>", ""))));

        String st = "<TicketInfo><Name>lpsust</Name><Value>ST2</Value><TTL>3600</TTL></TicketInfo>";
        String tgt = "<TicketInfo><Name>lpstgt</Name><Value>TGT3</Value><TTL>86400</TTL></TicketInfo>";
        // The lpsust ticket comes first and the lpstgt ticket second, each as value:TTL, whatever
        // their order in the body.
        assertEquals("ST2:3600:TGT3:86400", ResponseParser.parseServiceTickets(new StringReader("<I>" + st + tgt + "</I>")));
        // Without the lpsust ticket the result is the code USS-0x0200, not null.
        assertEquals("USS-0x0200", ResponseParser.parseServiceTickets(new StringReader("<I>" + tgt + "</I>")));

        // username, password, status and flag are joined in that order; with only username present
        // the result is null.
        assertEquals("7:ST2:1:0", ResponseParser.parseCredentials(response(200,
                "<Credential><username>7</username><password>ST2</password><status>1</status><flag>0</flag></Credential>")));
        assertNull(ResponseParser.parseCredentials(response(200, "<Credential><username>7</username></Credential>")));
        // The JSON form maps tgt, ttl, uid and userName the same way; without uid and userName it
        // gives null.
        assertEquals("TGT4:60:7:a", ResponseParser.parseTgt(response(200, "{\"tgt\":\"TGT4\",\"ttl\":\"60\",\"uid\":\"7\",\"userName\":\"a\"}")));
        assertNull(ResponseParser.parseTgt(response(200, "{\"tgt\":\"TGT4\",\"ttl\":\"60\"}")));

        // Repeated to elements collect into a list in document order.
        OneKeyRegisterData sms = ResponseParser.parseMessage(response(200,
                "<Message><k>K1</k><ttl>300</ttl><to>106</to><to>107</to><body>REG K1</body></Message>"));
        assertEquals("K1/300/[106, 107]/REG K1", sms.getKey() + "/" + sms.getTtl() + "/" + sms.getToList() + "/" + sms.getBody());
    }
}
