/*
 * Stand-in for the account sign-in server (lenovoid.url.uss): a small HTTP server on 127.0.0.1
 * that keeps accounts, issued TGTs and STs, the last verification code per target and pending
 * one-key registrations in memory. It answers every path the account part calls, in the format its
 * parser reads: XML or JSON, errors as status 400 with <Error><Code>USS-nnnn</Code></Error> or
 * {"Error":{"Code":"USS-nnnn"}}. GET webauth/login is the sign-in page, whose script posts the form
 * and hands the reply to the page bridge LenovoID.getUSTbyUserAuthorize. Test calls: lastCode,
 * receiveSms (a text arriving from a phone), setProfile.
 */
package lenovoidstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class SignInServer {

    static final class Account {
        String name, password, uid, nick, sex = "1", alias;
        boolean verified;
        final Map<String, List<String>> third = new LinkedHashMap<String, List<String>>();
    }

    /** What one request answers: status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final String base;
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Account> tgts = new HashMap<String, Account>();
    private final Map<String, Account> sts = new HashMap<String, Account>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String[]> pendingSms = new HashMap<String, String[]>();
    private final SecureRandom random = new SecureRandom();
    private int counter = 1000;

    /** Starts on the port of {@code url}, e.g. the property lenovoid.url.uss. */
    public SignInServer(String url) throws IOException {
        base = url.endsWith("/") ? url : url + "/";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String lastCode(String target) {
        return codes.get(target);
    }

    /** A text from {@code from}: "REG k" completes the one-key registration k for that number. */
    public synchronized void receiveSms(String from, String body) {
        String[] pending = pendingSms.get(body.substring(4));
        if (pending != null && pending[1] == null) {
            pending[1] = from;
            if (!accounts.containsKey(from)) {
                create(from, pending[0]);
            }
        }
    }

    public synchronized void setProfile(String account, String nick, String sex) {
        Account a = accounts.get(account);
        a.nick = nick;
        a.sex = sex;
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), p);
        InputStream in = ex.getRequestBody();
        parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath().substring(1);
        Reply r;
        synchronized (this) {
            r = answer(ex.getRequestMethod(), path, p);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(r.body);
        out.close();
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private Reply answer(String method, String path, Map<String, String> p) throws IOException {
        String name = p.containsKey("email") ? p.get("email") : p.get("msisdn");
        Account a = name == null ? null : accounts.get(name);
        Account byTgt = tgts.get(p.get("lpsutgt"));
        Account bySt = st(p.get("lpsust"));
        switch (path) {
            case "accounts/1.2/user/newdevice":
                if (a != null) return xmlError("0111");
                create(name, p.get("password"));
                return ok("");
            case "accounts/1.4/getUid":
                return a == null ? jsonError("0103") : json("{\"uid\":\"" + a.uid + "\"}");
            case "capt/1.2/getimage":
                return png(String.valueOf(p.get("t")));
            case "authen/1.2/tgt/user/get":
            case "authen/1.2/tgt/user/get2":
                if (a == null) return xmlError("0103");
                return matches(a, p.containsKey("onekpass") ? p.get("onekpass") : p.get("password")) ? tgtTicket(a) : xmlError("0101");
            case "authen/1.4/tgt/user/get2":
                if (a == null || !matches(a, p.get("onekpass"))) return xmlError("0101");
                bindThird(a, p.get("name"));
                return tgtTicket(a);
            case "authenthird/1.0/thirdLoginBind":
                if (a == null && "1".equals(p.get("regist"))) a = create(name, p.get("password"));
                if (a == null || !matches(a, p.get("password"))) return jsonError("0101");
                bindThird(a, p.get("thirdpartyname"));
                return tgtTicket(a);
            case "authennoup/1.0/tgt/getbypass":
                Account byPass = st(p.get("passvalue"));
                return byPass == null ? xmlError("0540") : tgtTicket(byPass);
            case "authen/1.2/tgt/renew":
                if (byTgt == null) return xmlError("0140");
                return json("{\"tgt\":\"" + issue(tgts, "TGT", byTgt) + "\",\"ttl\":\"86400\",\"uid\":\"" + byTgt.uid
                        + "\",\"userName\":\"" + byTgt.name + "\"}");
            case "authen/1.2/clientlogout":
                return tgts.remove(p.get("lpsutgt")) == null ? xmlError("0140") : ok("");
            case "authen/1.2/user/checkLgState":
                if (a == null) return xmlError("0103");
                return (p.containsKey("password") ? matches(a, p.get("password")) : bySt == a) ? ok("") : xmlError("0101");
            case "authen/1.2/st/get":
            case "authen/1.2/st/getbycredential":
                if (byTgt == null) return xmlError("0140");
                return xml("<Credential><username>" + byTgt.uid + "</username><password>" + issue(sts, "ST", byTgt)
                        + "</password><status>1</status><flag>0</flag></Credential>");
            case "accounts/1.2/passwd/modify":
                if (a == null || !matches(a, p.get("password"))) return xmlError("0101");
                a.password = p.get("newpassword");
                return ok("");
            case "accounts/1.4/sendVerifyCode": {
                int type = Integer.parseInt(p.get("type"));
                if (type == 1 && a != null) return xmlError("0111");
                if ((type == 2 || type == 3) && a == null) return xmlError("0103");
                if ((type == 4 || type == 5) && byTgt == null) return xmlError("0140");
                code(name);
                return ok("");
            }
            case "accounts/1.4/verifySendCode":
                return checkCode(name, p.get("code")) ? ok("") : xmlError("0150");
            case "accounts/1.4/mpwd":
                if (a == null || !checkCode(name, p.get("verifycode"))) return xmlError("0150");
                a.password = p.get("password");
                return ok("");
            case "accounts/1.4/regLogin":
                if (!checkCode(name, p.get("code"))) return xmlError("0150");
                return tgtTicket(a != null ? a : create(name, p.get("password")));
            case "accounts/1.4/user/new/sms": {
                String k = "K" + (++counter);
                pendingSms.put(k, new String[] {p.get("password"), null});
                return xml("<Message><k>" + k + "</k><ttl>300</ttl><to>10690000</to><body>REG " + k + "</body></Message>");
            }
            case "accounts/1.4/user/q/sms": {
                String[] pending = pendingSms.get(p.get("k"));
                return pending == null || pending[1] == null ? xmlError("0160") : serviceTickets(accounts.get(pending[1]));
            }
            case "accounts/1.4/changeAccount": {
                Account old = accounts.get(p.get("oaccount"));
                if (old == null || !matches(old, p.get("password"))) return xmlError("0101");
                if (!checkCode(p.get("naccount"), p.get("ncode"))) return xmlError("0150");
                accounts.remove(old.name);
                old.name = p.get("naccount");
                accounts.put(old.name, old);
                return ok("");
            }
            case "accounts/1.4/bindAccount":
                if (byTgt == null) return xmlError("0140");
                if (!checkCode(p.get("asaccount"), p.get("ascode"))) return xmlError("0150");
                byTgt.alias = p.get("asaccount");
                return ok("");
            case "accounts/1.4/unbindAccount":
                if (byTgt == null) return jsonError("0140");
                if (byTgt.alias == null || !byTgt.alias.equals(p.get("asaccount"))) return jsonError("0170");
                byTgt.alias = null;
                return json("{}");
            case "accounts/1.2/v/gotoverify":
                if (byTgt == null) return xmlError("0140");
                code(p.get("verifyobject"));
                return ok("");
            case "accounts/1.2/v/verifymsisdn":
                if (byTgt == null) return xmlError("0140");
                if (!checkCode(p.get("msisdn"), p.get("c"))) return xmlError("0150");
                byTgt.verified = true;
                return ok("");
            case "authenthird/1.0/getBindThirdList": {
                if (byTgt == null) return jsonError("0140");
                StringBuilder sb = new StringBuilder("{");
                for (Map.Entry<String, List<String>> e : byTgt.third.entrySet()) {
                    sb.append(sb.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":[");
                    for (int i = 0; i < e.getValue().size(); i++) {
                        sb.append(i > 0 ? "," : "").append("{\"tid\":\"").append(e.getValue().get(i)).append("\"}");
                    }
                    sb.append(']');
                }
                return json(sb.append('}').toString());
            }
            case "authenthird/1.0/unBindThird":
                if (byTgt == null) return jsonError("0140");
                for (List<String> tids : byTgt.third.values()) {
                    if (tids.remove(p.get("tid"))) return json("{}");
                }
                return jsonError("0170");
            case "thirdparty/1.2/user3rd/getappkey":
                return xml("<AppKey><keyvalue>key-" + p.get("thirdname") + "</keyvalue><callbackurl>" + base
                        + "third/callback/" + p.get("thirdname") + "</callbackurl></AppKey>");
            case "verifyst/1.2/getuserinfo":
                return bySt == null ? jsonError("0540") : identity(bySt);
            case "autheninfo/1.2/getuserinfobytgt":
                return byTgt == null ? jsonError("0140") : identity(byTgt);
            case "uki/1.0/getukiuserinfohtml":
                if (bySt == null) return jsonError("0540");
                return json("{\"INFO\":{\"USERNAME\":\"" + bySt.name + "\",\"SEX\":\"" + bySt.sex + "\",\"NICKNAME\":\""
                        + bySt.nick + "\"}}");
            case "uki/1.0/getimageinfo":
                if (bySt == null) return jsonError("0540");
                return json("{\"INFO\":{\"versionkey\":\"" + Integer.toHexString(bySt.nick.hashCode()) + "\",\"uri\":\""
                        + base + "uki/avatar/" + bySt.uid + ".png\"}}");
            case "webauth/login":
                if ("GET".equals(method)) return page(p.get("realm"));
                Account signIn = accounts.get(p.get("account"));
                if (signIn == null) return xmlError("0103");
                return matches(signIn, p.get("password")) ? serviceTickets(signIn) : xmlError("0101");
            default:
                if (path.startsWith("uki/avatar/")) {
                    for (Account each : accounts.values()) {
                        if (path.equals("uki/avatar/" + each.uid + ".png")) return png(each.nick);
                    }
                }
                return new Reply(404, "text/plain", new byte[0]);
        }
    }

    private Account create(String name, String password) {
        Account a = new Account();
        a.name = name;
        a.password = password;
        a.uid = String.valueOf(++counter);
        a.nick = "nick-" + a.uid;
        accounts.put(name, a);
        return a;
    }

    private static boolean matches(Account a, String password) {
        return a.password != null && a.password.equals(password);
    }

    private String issue(Map<String, Account> into, String prefix, Account a) {
        String ticket = prefix + (++counter);
        into.put(ticket, a);
        return ticket;
    }

    /** An lpsust is valid when it, or one of its ':'-separated fields, is an issued ST. */
    private Account st(String lpsust) {
        if (lpsust == null) return null;
        for (String field : lpsust.split(":")) {
            if (sts.containsKey(field)) return sts.get(field);
        }
        return null;
    }

    private void bindThird(Account a, String thirdName) {
        List<String> tids = a.third.get(thirdName);
        if (tids == null) a.third.put(thirdName, tids = new ArrayList<String>());
        tids.add("tid" + (++counter));
    }

    private void code(String target) {
        codes.put(target, String.valueOf(100000 + random.nextInt(900000)));
    }

    private boolean checkCode(String target, String code) {
        return code != null && code.equals(codes.get(target));
    }

    private Reply tgtTicket(Account a) {
        return xml("<IdentityInfo><TicketInfo><Value>" + issue(tgts, "TGT", a) + "</Value><TTL>86400</TTL><Userid>"
                + a.uid + "</Userid><Username>" + a.name + "</Username></TicketInfo></IdentityInfo>");
    }

    private Reply serviceTickets(Account a) {
        return xml("<IdentityInfo><TicketInfo><Name>lpsust</Name><Value>" + issue(sts, "ST", a)
                + "</Value><TTL>3600</TTL></TicketInfo><TicketInfo><Name>lpstgt</Name><Value>" + issue(tgts, "TGT", a)
                + "</Value><TTL>86400</TTL></TicketInfo></IdentityInfo>");
    }

    private Reply identity(Account a) {
        String alias = a.alias == null ? ""
                : ",\"Alias\":[{\"AliasName\":\"" + a.alias + "\",\"AliasVerified\":\"1\"}]";
        return json("{\"IdentityInfo\":{\"AccountID\":\"" + a.uid + "\",\"Username\":\"" + a.name + "\",\"verified\":\""
                + (a.verified ? "1" : "0") + "\"" + alias + "}}");
    }

    private Reply page(String realm) {
        return new Reply(200, "text/html", ("<html><body><form id=\"f\"><input name=\"account\">"
                + "<input name=\"password\" type=\"password\"><button type=\"button\" onclick=\"go()\">Sign in</button>"
                + "</form><script>function go(){var f=document.getElementById('f'),x=new XMLHttpRequest();"
                + "x.open('POST','login');x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){LenovoID.getUSTbyUserAuthorize(x.status==200?'1':'0',x.responseText);};"
                + "x.send('realm=" + realm + "&account='+encodeURIComponent(f.account.value)+'&password='"
                + "+encodeURIComponent(f.password.value));}</script></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** A small image whose colour follows {@code seed}. */
    private static Reply png(String seed) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                image.setRGB(x, y, seed.hashCode() & 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private static Reply ok(String body) {
        return new Reply(200, "text/plain", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply xml(String body) {
        return new Reply(200, "application/xml", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply json(String body) {
        return new Reply(200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    /** An XML error; an unknown account (0103) also names the help page. */
    private Reply xmlError(String code) {
        String url = "0103".equals(code) ? "<url>" + base + "help</url>" : "";
        return new Reply(400, "application/xml",
                ("<Error><Code>USS-" + code + "</Code>" + url + "</Error>").getBytes(StandardCharsets.UTF_8));
    }

    private static Reply jsonError(String code) {
        return new Reply(400, "application/json",
                ("{\"Error\":{\"Code\":\"USS-" + code + "\"}}").getBytes(StandardCharsets.UTF_8));
    }
}
