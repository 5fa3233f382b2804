/*
 * Drives the payment cashier end to end under Robolectric. PayHostActivity hosts a PayController,
 * and a PayServer bound for the class sells ware 101 of app 7. Each test signs in, sets the
 * server's balance and answers, and opens the cashier with a pay info map signed by a class-wide
 * RSA key. It then checks views, dialogs, toasts and the codes passed to answer. Before each test
 * the pay state is reset, with pay answer 331, charge answer 1 and a fresh host. settle then waits
 * out worker threads so one test's late answers cannot reach the next.
 */
package com.lenovo.pay;

import static com.lenovo.pay.PayHostActivity.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.pay.cashier.PayController;
import com.lenovo.pay.codec.Base64Codec;
import com.lenovo.pay.core.model.bean.ChannelInfo;
import com.lenovo.pay.core.model.bean.Voucher;
import com.lenovo.pay.service.model.account.OnlineAccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import paystub.AccountApp;
import paystub.PayServer;

/** The cashier, its top-up and balance, and the rules they rest on, hosted in an activity as a caller does. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    private static PayServer server;
    private static KeyPair keys;
    /**
     * answer appends to this list from worker threads while the test thread reads it, hence a
     * copy-on-write list.
     */
    private final List<String> results = new CopyOnWriteArrayList<String>();
    private PayHostActivity host;
    /**
     * The id signIn returns, used to set that user's balance on the server.
     */
    private String user;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PayHostActivity.bind(PayServer::new);
        server.addWare("7", 101, "Gold", 1, 30, 10);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // One 1024-bit pair for the class: its private key goes into every pay info map, and its
        // public key verifies the order sign in the first test.
        generator.initialize(1024);
        keys = generator.generateKeyPair();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Also stops the sign-in service that PayHostActivity.signIn relies on.
        PayHostActivity.stopSignIn();
    }

    @Before
    public void setUp() throws Exception {
        PayHostActivity.resetPay();
        // Tests that need other answers set them before open, overriding these defaults.
        server.setPayAnswer(331);
        server.setChargeAnswer(1);
        host = Robolectric.setupActivity(PayHostActivity.class);
    }

    /** Lets the workers this test started (named Thread-N) end, so no late answer lands in the next test. */
    @After
    public void settle() throws Exception {
        // Five rounds also catch threads started while earlier ones were joined; each join waits
        // at most 15 seconds, then the main looper runs what they posted.
        for (int round = 0; round < 5; round++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("Thread-")) {
                    thread.join(15000);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cashierShowsTheWareAndPaysOnlyWhenTheServerLetsItThrough() throws Exception {
        // The server is shared by the class and keeps earlier tests' orders, so only orders past
        // this count belong to this test.
        int orders = server.orders().size();
        signIn();
        server.setBalance(user, 100);
        open();
        assertEquals("Gold", text("goods_item_name"));
        // Two of price 30 make 60, shown divided by ten as 6; the balance of 100 likewise shows as
        // 10.
        assertEquals("6", text("goods_order_price"));
        assertEquals("10", text("balance_coin"));
        assertEquals(View.VISIBLE, view("btn_pay").getVisibility());
        // The order is filed from a worker thread; its sign must verify as SHA1withRSA over appId
        // and exOrderNo under the class key.
        waitFor(() -> server.orders().size() > orders);
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update("appId=7&exOrderNo=A1".getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.getDecoder().decode(server.orders().get(orders).getString("sign"))));

        click("btn_pay");
        // Pay answer 331 is refused: a dialog shows, and only after confirming it does answer get
        // 1002.
        confirm(waitForDialog("payment not accepted"));
        assertEquals(List.of("1002 A1&1002 7&101&A1"), results);

        // With answer 0 the pay succeeds, reporting 1001 and finishing the host, and the balance
        // reads back as 100 less the 60 paid, 40.
        server.setPayAnswer(0);
        host = Robolectric.setupActivity(PayHostActivity.class);
        open();
        click("btn_pay");
        waitFor(() -> results.size() == 2);
        assertEquals("1001 A1&1001 7&101&A1", results.get(1));
        assertTrue(host.isFinishing());
        requestBalance();
        assertEquals(40, OnlineAccountManager.getInstance().balance);
    }

    @Test
    public void noSignInOrPayInfoFailsBeforeAnyViewAndBackThenConfirmCancels() throws Exception {
        // Not yet signed in, the cashier reports 1002 and finishes before inflating any view, so
        // btn_pay is absent.
        open();
        assertEquals(List.of("1002 A1&1002 7&101&A1"), results);
        assertNull(view("btn_pay"));
        host = Robolectric.setupActivity(PayHostActivity.class);
        // A null pay info map still reports 1002, with null order fields and 0 for the ware id.
        host.controller.startPay(host, null, null, this::answer);
        assertEquals("1002 null&1002 null&0&null", results.get(1));

        signIn();
        host = Robolectric.setupActivity(PayHostActivity.class);
        open();
        // Back is consumed and asks for confirmation; confirming cancels with 1003.
        assertTrue(host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        confirm(waitForDialog(string("exit_pay_tip_text")));
        assertEquals("1003 A1&1003 7&101&A1", results.get(2));
    }

    @Test
    public void chargeOpensTheAccountAppAndItsBalancePaysAfterCharging() throws Exception {
        signIn();
        server.setBalance(user, 0);
        server.setChargeAnswer(0);
        server.setPayAnswer(0);
        // A service ticket for the signed-in user is registered with AccountApp, so the charge can
        // resolve to AccountApp.CHARGE.
        String st = LenovoIDApi.getStData(host, "realm.payments.example", false);
        AccountApp.install(host);
        AccountApp.addAccount(host, "buyer@b.c", st);
        ShadowBuild.setManufacturer("Lenovo");
        open();
        assertEquals(View.VISIBLE, view("btn_charge").getVisibility());
        // Drains activities started for a result before this point, so the next one taken is the
        // charge's.
        while (shadowOf(host).getNextStartedActivityForResult() != null) {
            // drops the sign-in page
        }
        click("btn_charge");
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // Request code 3 is the one PayController.onActivityResult handles, as
        // balanceRulesBeforePayAndAfterCharging also uses.
        assertEquals(3, started.requestCode);
        assertEquals(AccountApp.CHARGE, host.getPackageManager().resolveActivity(started.intent, 0).activityInfo
                .getComponentName());
        JSONObject params = new JSONObject(started.intent.getStringExtra("charge_params"));
        // With a balance of 0 against the 60 total, needCharge equals the fee, 60.
        assertEquals("7 A1 60 60 0", params.getString("appId") + " " + params.getString("cpOrderID") + " "
                + params.getInt("fee") + " " + params.getInt("needCharge") + " " + params.getInt("balance"));
        assertTrue(params.getString("stEncrptKey").length() > 0);
        assertTrue(started.intent.getBooleanExtra("charge_from_game_sdk_new", false));

        // Server and charge result both report 60, enough for the 60 order, so the cashier pays
        // with answer 0 and reports 1001.
        server.setBalance(user, 60);
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("charge_result", "{\"balance\":60}"));
        waitFor(() -> !results.isEmpty());
        assertEquals("1001 A1&1001 7&101&A1", results.get(0));
    }

    @Test
    public void balanceShownAndStoredIsTheServersForTheSignedInUser() throws Exception {
        signIn();
        server.setBalance(user, 125);
        open();
        // 125 shows as 12.5, the same tenth.
        assertEquals("12.5", text("balance_coin"));
        server.setBalance(user, 300);
        // requestBalance yields 0 on success and stores the server's current balance, which the
        // view then shows as 30.
        assertEquals(0, requestBalance());
        assertEquals(300, OnlineAccountManager.getInstance().balance);
        assertEquals("30", text("balance_coin"));
        assertEquals("buyer@b.c", text("account_text"));
    }

    @Test
    public void payAnswerCodesRouteToTheirEnds() throws Exception {
        signIn();
        server.setBalance(user, 1000);
        // Each row holds a pay answer, the dialog message it shows, and the code answer gets after
        // confirming, or null when none is reported.
        Object[][] dialogs = {{220, "finish_text", "1001"}, {9, "error_network_failed_text", "1002"},
                {5, "error_network_failed_text", null}};
        for (Object[] c : dialogs) {
            results.clear();
            server.setPayAnswer((Integer) c[0]);
            payOnce();
            confirm(waitForDialog(string((String) c[1])));
            assertEquals(c[2] == null ? List.of() : List.of(c[2] + " A1&" + c[2] + " 7&101&A1"), results);
        }
        // These answers only show a toast and report nothing, which the check after the loop
        // confirms.
        Object[][] toasts = {{11, "retry_text"}, {2, "retry_balancing_text"}};
        for (Object[] c : toasts) {
            server.setPayAnswer((Integer) c[0]);
            payOnce();
            waitFor(() -> string((String) c[1]).equals(ShadowToast.getTextOfLatestToast()));
        }
        assertTrue(results.isEmpty());
    }

    @Test
    public void totalsFollowTheVoucherAndThePricing() throws Exception {
        signIn();
        open();
        PayController controller = host.controller;
        // For the opened order, a type 0 voucher of 100 gives the 60 total, and a null voucher
        // gives 0.
        assertEquals(60, controller.calculateTotal(voucher(100)));
        assertEquals(0, controller.calculateTotal(null));
        assertEquals("(0.6元)", text("goods_order_rmb"));
        // A type 0 channel with rate 7 changes the total for the same voucher to 14.
        controller.channelInfo = new ChannelInfo(new JSONObject("{\"type\":0,\"rate\":7}"));
        assertEquals(14, controller.calculateTotal(voucher(100)));
    }

    @Test
    public void balanceRulesBeforePayAndAfterCharging() throws Exception {
        signIn();
        server.setBalance(user, 50);
        server.setPayAnswer(0);
        open();
        // A balance of 50 is short of the 60 total, so pay is hidden and charge shown; pay(true)
        // still ends in the insufficient funds dialog.
        assertEquals(View.GONE, view("btn_pay").getVisibility());
        assertEquals(View.VISIBLE, view("btn_charge").getVisibility());
        host.controller.pay(true);
        waitForDialog(string("no_sufficient_funds"));

        // A charge result of 20 stays short of 60: a toast shows, the stored balance becomes 20,
        // and nothing is reported.
        host.controller.onActivityResult(3, Activity.RESULT_OK,
                new Intent().putExtra("charge_result", "{\"balance\":20}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string("error_insufficient_aftercharging_text"), ShadowToast.getTextOfLatestToast());
        assertEquals(20, OnlineAccountManager.getInstance().balance);
        assertTrue(results.isEmpty());
    }

    private void signIn() throws Exception {
        user = PayHostActivity.signIn("buyer@b.c", "pw-1");
    }

    /**
     * Records each result as "code returnResult remark" for comparison with expected strings.
     */
    private void answer(int code, String returnResult, String remark) {
        results.add(code + " " + returnResult + " " + remark);
    }

    /**
     * Starts the cashier for two of ware 101 at price 30; when it shows, lets the cashier's own
     * balance query end and its answer run, so none lands later.
     */
    private void open() throws Exception {
        // Copied into a HashMap because Map.of is immutable and cpprivatekey is added next.
        Map<String, String> payInfo = new HashMap<String, String>(Map.of("appid", "7", "waresid", "101",
                "wasename", "Gold", "quantity", "2", "exorderno", "A1", "price", "30", "signvalue", "",
                "cpprivateinfo", "null", "notifyurl", ""));
        payInfo.put("cpprivatekey", Base64Codec.encode(keys.getPrivate().getEncoded()));
        host.controller.startPay(host, null, payInfo, this::answer);
        shadowOf(Looper.getMainLooper()).idle();
        // A failed start finishes the host with no views, so the wait for btn_pay is skipped.
        if (!host.isFinishing()) {
            waitFor(() -> view("btn_pay") != null);
            settle();
        }
    }

    private void payOnce() throws Exception {
        // Each pay gets a fresh host, since a finished or failed pay may have finished the
        // previous one.
        host = Robolectric.setupActivity(PayHostActivity.class);
        open();
        click("btn_pay");
    }

    private int requestBalance() throws Exception {
        List<Object> answers = new CopyOnWriteArrayList<Object>();
        host.controller.requestBalance(answers::add);
        waitFor(() -> !answers.isEmpty());
        // The first value passed back is the result code; 0 means success in the tests above.
        return (Integer) answers.get(0);
    }

    private static Voucher voucher(int value) throws Exception {
        return new Voucher(new JSONObject().put("type", 0).put("value", value));
    }

    private View view(String name) {
        return host.findViewById(host.getResources().getIdentifier(name, "id", host.getPackageName()));
    }

    private String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    private String string(String name) {
        // The cashier's strings share the com_lenovo_pay_ prefix, so callers pass only the rest of
        // the name.
        return host.getString(host.getResources().getIdentifier("com_lenovo_pay_" + name, "string",
                host.getPackageName()));
    }

    private void click(String name) throws Exception {
        // Zeroes CashierView's static lastClickTime, so each click starts from the same state
        // whatever earlier clicks recorded.
        PayHostActivity.setStatic("cashier.CashierView", "lastClickTime", 0L);
        view(name).performClick();
    }

    private AlertDialog waitForDialog(String message) throws Exception {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // ProgressDialog extends AlertDialog, so it is excluded explicitly to wait for the
            // message dialog, not a progress one.
            return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, shadowOf(dialog).getMessage());
        return dialog;
    }

    private void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the button's handlers and what they post finish before the
        // test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
