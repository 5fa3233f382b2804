/*
 * Runs the pay flow as one test. The ware is registered on the server before the cashier opens,
 * and the user returned by sign-in is the one whose balance is set. startPay's callback appends
 * each answer to a list that is read back at the end. Each step blocks in waitFor on a condition
 * over the views, the dialogs or that list. The helpers look up views and dialogs by resource name
 * and return null when a view or a visible message is absent. Both servers are stopped in finally.
 */
import static com.lenovo.pay.PayHostActivity.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lenovo.pay.PayHostActivity;
import com.lenovo.pay.codec.Base64Codec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import paystub.PayServer;

/**
 * The pay part's example, doing a caller's part under Robolectric: starts the pay and sign-in
 * stand-ins, signs in, opens the cashier for a ware, presses Pay and prints the callback's answer.
 * The pay stand-in refuses payments, so the answer is 1002 after its message is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {
    @Test
    public void payForAWare() throws Exception {
        PayServer pay = PayHostActivity.bind(PayServer::new);
        try {
            pay.addWare("7", 101, "Gold", 1, 30, 10);
            PayHostActivity host = Robolectric.setupActivity(PayHostActivity.class);
            String user = PayHostActivity.signIn("buyer@b.c", "pw-1");
            pay.setBalance(user, 100);
            // Map.of returns an immutable map, so it is copied into a HashMap to allow adding the
            // private key below.
            Map<String, String> payInfo = new HashMap<String, String>(Map.of("appid", "7", "waresid", "101",
                    "wasename", "Gold", "quantity", "2", "exorderno", "A1", "price", "30"));
            // Generates a fresh 1024-bit RSA key pair on each run; its private key is
            // Base64-encoded in its PKCS#8 form as cpprivatekey.
            KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
            keys.initialize(1024);
            payInfo.put("cpprivatekey", Base64Codec.encode(keys.generateKeyPair().getPrivate().getEncoded()));
            // A copy-on-write list, because the test thread reads the answers while the callback
            // adds to them.
            List<String> answers = new CopyOnWriteArrayList<String>();
            host.controller.startPay(host, null, payInfo,
                    (code, returnResult, remark) -> answers.add(code + " " + returnResult + " " + remark));
            // Waits until the cashier shows a balance of 10; the null check keeps equals from
            // running before the view exists.
            waitFor(() -> text(host, "balance_coin") != null && text(host, "balance_coin").equals("10"));
            System.out.println("cashier: " + text(host, "account_text") + ", ware " + text(host, "goods_item_name")
                    + ", price " + text(host, "goods_order_price") + " " + text(host, "goods_order_rmb")
                    + ", balance " + text(host, "balance_coin") + " " + text(host, "balance_coin_unit"));
            host.findViewById(id(host, "btn_pay")).performClick();
            // Stops waiting once the callback has answered or a message dialog is showing; only in
            // the dialog case is the positive button pressed and the answer awaited.
            waitFor(() -> !answers.isEmpty() || message() != null);
            if (answers.isEmpty()) {
                System.out.println("dialog: " + shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                waitFor(() -> !answers.isEmpty());
            }
            System.out.println("onPayResult: " + answers.get(0));
        } finally {
            pay.stop();
            PayHostActivity.stopSignIn();
        }
    }

    /**
     * ProgressDialog extends AlertDialog, so it is excluded to keep a progress indicator from
     * being read as the message.
     */
    private static CharSequence message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()
                ? shadowOf((AlertDialog) dialog).getMessage() : null;
    }

    /**
     * getIdentifier returns 0 when the package has no id of that name.
     */
    private static int id(PayHostActivity host, String name) {
        return host.getResources().getIdentifier(name, "id", host.getPackageName());
    }

    private static String text(PayHostActivity host, String name) {
        TextView view = host.findViewById(id(host, name));
        return view == null ? null : view.getText().toString();
    }
}
