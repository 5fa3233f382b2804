/*
 * Drives each account job through LenovoIdServerApi, LenovoIDApi and UserAuthManager with the
 * calls a caller would make, using ctx, server and the helpers inherited from SignInTestBase. Most
 * flows register an account, call getTgtData and split its colon-separated reply, whose field 0 is
 * the TGT, field 1 its lifetime, field 2 the account id and field 3 the name. Putting field 0 into
 * AccountCache under TgtData for that name is what later calls such as getNewTgtData, getStData
 * and the activation screens read to act for the account. Screen flows start an activity, fill
 * fields and click buttons by resource name, and fetchUki pumps the main looper until an
 * asynchronous callback arrives.
 */
package com.lenovo.lsf.lenovoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.lenovo.lsf.account.PsUserSettingActivity;
import com.lenovo.lsf.account.service.AccountServiceStub;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.api.SnsBindInfo;
import com.lenovo.lsf.lenovoid.api.ThirdBindList;
import com.lenovo.lsf.lenovoid.api.UserAliasResponse;
import com.lenovo.lsf.lenovoid.api.UserIdentityInfo;
import com.lenovo.lsf.lenovoid.api.VerifyCodeResult;
import com.lenovo.lsf.lenovoid.data.AccountCache;
import com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity;
import com.lenovo.lsf.lenovoid.ui.ActivationbyPhoneActivity;
import com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumActivity;
import com.lenovo.lsf.lenovoid.ui.WebViewActivity;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.lsf.lenovoid.utility.OneKeyRegisterData;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lenovoidstub.AccountAppBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** One test per job, each through the calls its caller makes, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends SignInTestBase {

    @Test
    public void registerSignInRenewCheckLogout() {
        assertEquals(0, LenovoIdServerApi.registerAccount(ctx, "i1@b.c", "pw-1", "t", "c", null));
        // A wrong password returns an error string in place of the record, so a caller must check
        // for it before splitting on colons.
        assertEquals("USS-0101", LenovoIdServerApi.getTgtData(ctx, "i1@b.c", "wrong", false));
        String[] tgt = LenovoIdServerApi.getTgtData(ctx, "i1@b.c", "pw-1", false).split(":");
        assertEquals("86400", tgt[1]);
        assertEquals("i1@b.c", tgt[3]);
        // getNewTgtData finds the account's TGT through this cache entry; the renewed record gets
        // a fresh TGT in field 0 but keeps the id and name of fields 2 and 3.
        AccountCache.putValue(ctx, "TgtData", tgt[0], "i1@b.c");
        String[] renewed = LenovoIdServerApi.getNewTgtData(ctx, "i1@b.c").split(":");
        assertTrue(renewed[0].startsWith("TGT"));
        assertEquals(tgt[2] + ":i1@b.c", renewed[2] + ":" + renewed[3]);
        // checkLogState returns null here, with the right password and a live TGT.
        assertNull(LenovoIdServerApi.checkLogState(ctx, "i1@b.c", "pw-1", "realm.a", null));
        assertEquals(0, LenovoIdServerApi.logout(ctx, tgt[0]));
        // The first logout of a TGT returns 0 and a second one returns 140, so callers see a
        // distinct code once the ticket is gone.
        assertEquals(140, LenovoIdServerApi.logout(ctx, tgt[0]));
    }

    @Test
    public void serviceTicketOnlyWithTgt() {
        // With no TGT cached, getStData returns null even when asked with true.
        assertNull(LenovoIDApi.getStData(ctx, "realm.a", true));
        LenovoIdServerApi.registerAccount(ctx, "i2@b.c", "pw-2", "t", "c", null);
        String[] tgt = LenovoIdServerApi.getTgtData(ctx, "i2@b.c", "pw-2", false).split(":");
        // The saved account is for another realm, yet getStData for realm.a succeeds once the TGT
        // is cached, so the service ticket is obtained through the TGT rather than found by realm.
        AccountCache.saveAccount(ctx, "i2@b.c", "other.realm", null, null, null);
        AccountCache.putValue(ctx, "TgtData", tgt[0], "i2@b.c");
        String st = LenovoIDApi.getStData(ctx, "realm.a", false);
        // A fresh service ticket has the form <account id>:ST<digits>:1:0, and
        // getStCredentialByServer returns the same form.
        assertTrue(st, st.matches(tgt[2] + ":ST\\d+:1:0"));
        assertTrue(LenovoIdServerApi.getStCredentialByServer(ctx, "realm.a", "i2@b.c", tgt[0], "pkg", "sign", "app")
                .matches(tgt[2] + ":ST\\d+:1:0"));
    }

    @Test
    public void accountCheckCaptchaRegisterOneKey() throws Exception {
        // Before registration the name is free and isAccountExist gives 103; after it the name is
        // taken, a second registration gives 111 and isAccountExist gives 0.
        assertTrue(LenovoIdServerApi.isAccountCanUse(ctx, "i3@b.c"));
        assertEquals(103, LenovoIdServerApi.isAccountExist(ctx, "i3@b.c"));
        assertNotNull(LenovoIdServerApi.captGetImage(ctx, "t-3"));
        assertEquals(0, LenovoIdServerApi.registerAccount(ctx, "i3@b.c", "pw-3", "t-3", "c", null));
        assertEquals(111, LenovoIdServerApi.registerAccount(ctx, "i3@b.c", "pw-3", "t-3", "c", null));
        assertFalse(LenovoIdServerApi.isAccountCanUse(ctx, "i3@b.c"));
        assertEquals(0, LenovoIdServerApi.isAccountExist(ctx, "i3@b.c"));

        // One-key registration hands back a six-digit password and an SMS body; the result stays
        // USS-0160 until server receives that body from a phone, then becomes ST:3600:TGT:86400,
        // and that phone number signs in with the password when the last argument is true.
        OneKeyRegisterData sms = LenovoIdServerApi.getOneKeyRegisterDataNew(ctx);
        assertTrue(sms.getPassword().matches("\\d{6}"));
        assertEquals("USS-0160", LenovoIdServerApi.getOneKeyRegisterResultNew(ctx, sms.getKey()));
        server.receiveSms("13800000003", sms.getBody());
        assertTrue(LenovoIdServerApi.getOneKeyRegisterResultNew(ctx, sms.getKey()).matches("ST\\d+:3600:TGT\\d+:86400"));
        assertTrue(LenovoIdServerApi.getTgtData(ctx, "13800000003", sms.getPassword(), true).startsWith("TGT"));

        // A phone number not yet registered gets SUCCESS, while the number just registered by SMS
        // gets DEFAULT.
        assertEquals(VerifyCodeResult.SUCCESS, LenovoIdServerApi.getRegistByPhoneVC(ctx, "+8613800000033"));
        assertEquals(VerifyCodeResult.DEFAULT, LenovoIdServerApi.getRegistByPhoneVC(ctx, "+8613800000003"));
    }

    @Test
    public void verifyCodesAndPasswords() {
        LenovoIdServerApi.registerAccount(ctx, "13800000004", "pw-4", "t", "c", null);
        // Type 2 codes go to a phone account; code holds what server recorded, so a wrong code
        // gives 150 and the right one 0.
        assertEquals(0, LenovoIdServerApi.getVerifyCode(ctx, "13800000004", 2, null, null));
        String code = server.lastCode("13800000004");
        assertEquals(150, LenovoIdServerApi.validVerifyCode(ctx, "13800000004", 2, "000000", null));
        assertEquals(0, LenovoIdServerApi.validVerifyCode(ctx, "13800000004", 2, code, null));
        // modifyPassword with a valid code replaces the password, so the old one is refused
        // afterwards; setPasswdInfo then changes it again by old and new password.
        assertEquals(0, LenovoIdServerApi.modifyPassword(ctx, "13800000004", 2, code, "pw-4b", null));
        assertEquals("USS-0101", LenovoIdServerApi.getTgtData(ctx, "13800000004", "pw-4", false));
        assertEquals(0, LenovoIdServerApi.setPasswdInfo(ctx, "pw-4b", "pw-4c", "13800000004"));
        String tgt = LenovoIdServerApi.getTgtData(ctx, "13800000004", "pw-4c", false).split(":")[0];
        AccountCache.putValue(ctx, "TgtData", tgt, "13800000004");
        // Phone activation needs the TGT cached for the name; after activePhone with the sent
        // code, the user info reports the account as verified.
        assertEquals(0, LenovoIdServerApi.getVerifyCodeOrLink(ctx, "13800000004"));
        assertEquals(0, LenovoIdServerApi.activePhone(ctx, "13800000004", server.lastCode("13800000004")));
        assertTrue(LenovoIdServerApi.getUserInfoByTgt(ctx, "13800000004", null).isVerified());
    }

    @Test
    public void bindsAndThirdParty() {
        LenovoIdServerApi.registerAccount(ctx, "i5@b.c", "pw-5", "t", "c", null);
        String tgt = LenovoIdServerApi.getTgtData(ctx, "i5@b.c", "pw-5", false).split(":")[0];
        // A type 4 code is requested with the account's TGT to bind a phone to an existing
        // account.
        assertEquals(0, LenovoIdServerApi.getVerifyCode(ctx, "13900000005", 4, null, tgt));
        assertEquals(0, LenovoIdServerApi.bindAccount(ctx, tgt, "13900000005", server.lastCode("13900000005"), null));
        String st = LenovoIdServerApi.getStCredentialByServer(ctx, "realm.a", "i5@b.c", tgt, "p", "s", "a");
        // The bind is visible in the account info fetched by service ticket, which carries the
        // bound phone number.
        AccountInfo info = UserAuthManager.getAccountInfo(ctx, "realm.a", st);
        assertTrue(info.isBinded());
        assertEquals("13900000005", info.getPhoneNumber());
        assertEquals(0, LenovoIdServerApi.unbindAccount(ctx, tgt, "13900000005", null));
        // Unbinding twice returns 0 then 170, the same pair unbindThird gives below.
        assertEquals(170, LenovoIdServerApi.unbindAccount(ctx, tgt, "13900000005", null));
        // A type 1 code is sent to the new name; changeAccount then renames the account and the
        // old password signs in under the new name.
        LenovoIdServerApi.getVerifyCode(ctx, "i5new@b.c", 1, null, null);
        assertEquals(0, LenovoIdServerApi.changeAccount(ctx, "i5@b.c", "pw-5", null, "i5new@b.c",
                server.lastCode("i5new@b.c"), null));
        assertTrue(LenovoIdServerApi.getTgtData(ctx, "i5new@b.c", "pw-5", false).startsWith("TGT"));

        assertEquals("key-sina", LenovoIdServerApi.getAppKey(ctx, "sina").getKeyValue());
        // Binding a third-party account returns a record of the form TGT<digits>:86400:<digits>.
        String third = LenovoIdServerApi.bindThirdPartyAccount(ctx, "i5new@b.c", "pw-5", "key-sina", "at", "rt", "2",
                "sina", null, false, 0);
        assertTrue(third, third.matches("TGT\\d+:86400:\\d+"));
        // The list is read with the TGT issued before the rename, and it still holds the sina bind
        // at index 0.
        ThirdBindList list = LenovoIdServerApi.getBindThirdList(ctx, tgt);
        SnsBindInfo sina = (SnsBindInfo) list.list.get(0);
        assertEquals("sina", sina.getSnsType());
        assertEquals(0, LenovoIdServerApi.unbindThird(ctx, tgt, sina.getTid(), "sina"));
        assertEquals(170, LenovoIdServerApi.unbindThird(ctx, tgt, sina.getTid(), "sina"));
    }

    @Test
    public void userInfoAndProfile() {
        LenovoIdServerApi.registerAccount(ctx, "i6@b.c", "pw-6", "t", "c", null);
        String[] tgt = LenovoIdServerApi.getTgtData(ctx, "i6@b.c", "pw-6", false).split(":");
        String st = LenovoIdServerApi.getStCredentialByServer(ctx, "realm.a", "i6@b.c", tgt[0], "p", "s", "a");
        // User info by service ticket gives the account id equal to field 2 of the TGT record, and
        // user info by TGT gives the same name.
        UserIdentityInfo byToken = LenovoIdServerApi.getUserInfoByToken(ctx, st, "realm.a");
        assertEquals("i6@b.c", byToken.getUserName());
        assertEquals(tgt[2], byToken.getAccountId());
        assertEquals("i6@b.c", LenovoIdServerApi.getUserInfoByTgt(ctx, "i6@b.c", tgt[0]).getUserName());
        // Once server holds a profile, getUkiUserInfo returns its alias and gender, and the avatar
        // URL is BASE plus uki/avatar/<account id>.png.
        server.setProfile("i6@b.c", "six", "2");
        UserAliasResponse profile = LenovoIdServerApi.getUkiUserInfo(ctx, "realm.a", st);
        assertEquals("six", profile.getAlias());
        assertEquals("2", profile.getGender());
        assertEquals(BASE + "uki/avatar/" + tgt[2] + ".png", LenovoIdServerApi.getImageInfo(ctx, "realm.a", st).getUrl());
    }

    @Test
    public void profileWithAvatarLocalAndBound() throws Exception {
        LenovoIdServerApi.registerAccount(ctx, "i7@b.c", "pw-7", "t", "c", null);
        signIn("i7@b.c", "pw-7");
        UkiInfo first = fetchUki();
        assertTrue(first.getAlias().startsWith("nick-"));
        assertEquals("1", first.getGender());
        File avatar = new File(ctx.getFilesDir(), ".lenovo/i7@b.c.png");
        assertTrue(avatar.exists());
        assertNotNull(fetchUki().getAvatar());
        // After the file is deleted the next fetch returns no avatar but writes the file again, so
        // only a later fetch sees it.
        avatar.delete();
        assertNull(fetchUki().getAvatar());
        assertTrue(avatar.exists());
        // A stale service ticket in the cache still yields the same alias, so the fetch recovers
        // from a ticket the server no longer knows.
        AccountCache.saveAccount(ctx, "i7@b.c", "realm.a", "ST-stale", null, null);
        assertEquals(first.getAlias(), fetchUki().getAlias());

        // Installing the com.lenovo.lsf package and routing AccountServiceStub binds to
        // AccountAppBinder makes the fetch take alias and gender from the bound service; one
        // unbound connection shows the fetch unbinds when done.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.lenovo.lsf";
        shadowOf(ctx.getPackageManager()).installPackage(app);
        shadowOf(ctx).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(AccountServiceStub.DESCRIPTOR).setPackage("com.lenovo.lsf"),
                new ComponentName("com.lenovo.lsf", "AccountService"), new AccountAppBinder("remote-alias", "2", null));
        UkiInfo remote = fetchUki();
        assertEquals("remote-alias/2", remote.getAlias() + "/" + remote.getGender());
        assertEquals(1, shadowOf(ctx).getUnboundServiceConnections().size());
    }

    /**
     * fetchUkiInfo answers through a callback, so the latch is polled up to 500 times at 10 ms,
     * about 5 s, idling the main looper each pass so work posted to it can run.
     */
    private UkiInfo fetchUki() throws InterruptedException {
        final UkiInfo[] result = new UkiInfo[1];
        final CountDownLatch done = new CountDownLatch(1);
        UserAuthManager.getInstance().fetchUkiInfo(ctx, info -> {
            result[0] = info;
            done.countDown();
        }, "realm.a");
        for (int i = 0; i < 500 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
            ShadowLooper.idleMainLooper();
        }
        assertNull(result[0].getErrorCode());
        return result[0];
    }

    @Test
    public void facadeQuickLoginStatusAndScreens() throws Exception {
        // calls[0] counts the listener given to init and calls[1] the logout listener; one
        // status-1 broadcast moves both to 1.
        int[] calls = new int[2];
        UserAuthManager.getInstance().setLogoutListener(() -> calls[1]++);
        UserAuthManager.getInstance().init(ctx, () -> calls[0]++);
        ctx.sendBroadcast(new Intent("android.intent.action.LENOVOUSER_STATUS").putExtra("status", "1"));
        ShadowLooper.idleMainLooper();
        assertEquals("1/1", calls[0] + "/" + calls[1]);
        // After release a new logout listener is set, but the next status-1 broadcast leaves
        // calls[1] at 1, so release stops the broadcast from being handled.
        UserAuthManager.getInstance().release(ctx);
        UserAuthManager.getInstance().setLogoutListener(() -> calls[1]++);
        ctx.sendBroadcast(new Intent("android.intent.action.LENOVOUSER_STATUS").putExtra("status", "1"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, calls[1]);

        LenovoIdServerApi.registerAccount(ctx, "i8@b.c", "pw-8", "t", "c", null);
        // Before sign-in the status is OFFLINE and openActivation returns USS-0x0202 instead of
        // starting a screen.
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(ctx));
        assertEquals("USS-0x0202", UserAuthManager.openActivation(ctx));
        Result login = signIn("i8@b.c", "pw-8");
        assertTrue(login.data, login.success && login.data.matches("ST\\d+:3600:TGT\\d+:86400"));
        assertEquals(LOGIN_STATUS.ONLINE, LenovoIDApi.getStatus(ctx));
        assertEquals("i8@b.c", LenovoIDApi.getUserName(ctx));
        String uid = UserAuthManager.getUserAccountId(ctx);
        // With no profile the nickname is nick- followed by the account id.
        assertEquals("nick-" + uid, UserAuthManager.getUserNickname(ctx));
        // With false getStData returns the ticket from sign-in; with true it fetches a new
        // <id>:ST<digits>:1:0 ticket, which a later call then returns.
        assertEquals(login.data.split(":")[0], LenovoIDApi.getStData(ctx, "realm.a", false));
        String st = LenovoIDApi.getStData(ctx, "realm.a", true);
        assertTrue(st.matches(uid + ":ST\\d+:1:0"));
        Result withListener = new Result();
        // Given a listener, getStData returns null and delivers the ticket through the listener
        // instead.
        assertNull(UserAuthManager.getStData(ctx, "realm.a", false, withListener, null));
        assertEquals(st, withListener.await().data);

        // Signed in, openActivation returns null and starts the mail activation screen; its send
        // button puts a code on server for the account.
        assertNull(UserAuthManager.openActivation(ctx));
        ActivationbyMailActivity mail = started(ctx, ActivationbyMailActivity.class);
        assertEquals("0", click(mail, "send_button"));
        assertNotNull(server.lastCode("i8@b.c"));
        assertNull(UserAuthManager.openSafemailOrBindPhone(ctx));
        SetSafemailOrBindPhoneNumActivity bind = started(ctx, SetSafemailOrBindPhoneNumActivity.class);
        ((TextView) view(bind, "target_edit")).setText("13900000008");
        assertEquals("0", click(bind, "send_button"));
        ((TextView) view(bind, "code_edit")).setText(server.lastCode("13900000008"));
        assertEquals("0", click(bind, "confirm_button"));
        // openUserSettings takes the current activity and starts the settings screen, where the
        // password change must let the new password sign in.
        UserAuthManager.openUserSettings(bind, "rid-8");
        PsUserSettingActivity settings = started(ctx, PsUserSettingActivity.class);
        ((TextView) view(settings, "old_password_edit")).setText("pw-8");
        ((TextView) view(settings, "new_password_edit")).setText("pw-8b");
        assertEquals("0", click(settings, "confirm_button"));
        assertTrue(LenovoIdServerApi.getTgtData(ctx, "i8@b.c", "pw-8b", false).startsWith("TGT"));

        // A phone account saved last becomes the current one, so openActivation now starts the
        // phone activation screen, which sends and checks a code.
        LenovoIdServerApi.registerAccount(ctx, "13800000008", "pw-8", "t", "c", null);
        AccountCache.saveAccount(ctx, "13800000008", "realm.a", null, null, null);
        AccountCache.putValue(ctx, "TgtData",
                LenovoIdServerApi.getTgtData(ctx, "13800000008", "pw-8", false).split(":")[0], "13800000008");
        assertNull(UserAuthManager.openActivation(ctx));
        ActivationbyPhoneActivity activation = started(ctx, ActivationbyPhoneActivity.class);
        assertEquals("0", click(activation, "send_button"));
        ((TextView) view(activation, "code_edit")).setText(server.lastCode("13800000008"));
        assertEquals("0", click(activation, "confirm_button"));
    }

    /**
     * Opens the sign-in page for realm r9; the new-task flag is set because the start is made from
     * ctx rather than from an activity.
     */
    private void openPage() {
        ctx.startActivity(new Intent(ctx, WebViewActivity.class).putExtra("url", BASE + "webauth/login?realm=r9")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void pageHandsTicketsErrorsAndBack() throws Exception {
        LenovoIdServerApi.registerAccount(ctx, "i9@b.c", "pw-9", "t", "c", null);
        Result ok = new Result();
        WebViewActivity.setAuthenListener(ok);
        openPage();
        assertTrue(playPage("i9@b.c", "pw-9").isFinishing());
        assertTrue(ok.success && ok.data.matches("ST\\d+:3600:TGT\\d+:86400"));

        Result denied = new Result();
        WebViewActivity.setAuthenListener(denied);
        openPage();
        playPage("i9@b.c", "wrong");
        assertEquals("false/USS-0101", denied.success + "/" + denied.data);

        Result back = new Result();
        WebViewActivity.setAuthenListener(back);
        openPage();
        started(ctx, WebViewActivity.class).onBackPressed();
        assertEquals("false/USS-0195", back.success + "/" + back.data);
    }
}
