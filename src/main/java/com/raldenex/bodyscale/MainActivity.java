/*
 * Sets up the skin before any views and builds one row per measure, pairing number[i] with
 * number1[i]. The stored age, height and sex go to the adapter. A background thread then fetches
 * the advert as JSON. Back on the UI thread, the advertising dialog is shown only when the
 * advert's version differs from the one stored.
 */
package com.raldenex.bodyscale;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.raldenex.bodyscale.adapter.MainInAdapter;
import com.raldenex.bodyscale.dto.rsp.QueryAppAdvertisingRsp;
import com.raldenex.bodyscale.util.MainSharedPreferences;
import com.raldenex.bodyscale.util.skin.SkinUtil;
import com.raldenex.bodyscale.view.AdvertisingDialog;

import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The launcher: unpacks and applies the skin, shows the reading handed over in the extras
 * "number" and "number1" (String[11] each) for the profile stored in main_init_value, then asks
 * the advertising host for the current advert.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SkinUtil.unzip(this);
		SkinUtil.skin(this);
		String[] number = getIntent().getStringArrayExtra("number");
		String[] number1 = getIntent().getStringArrayExtra("number1");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// The row count follows number. Each row takes the same index from both arrays.
		for (int i = 0; i < number.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("number", number[i]);
			map.put("number1", number1[i]);
			list.add(map);
		}
		ListView lv = new ListView(this);
		// Defaults when nothing is stored: age 0, height 0, sex 1.
		lv.setAdapter(new MainInAdapter(this, list,
				MainSharedPreferences.getInteger(this, "age", 0),
				MainSharedPreferences.getInteger(this, "height", 0),
				MainSharedPreferences.getInteger(this, "sex", 1)));
		setContentView(lv);
		new Thread() {
			@Override
			public void run() {
				try {
					// A Scanner with delimiter \A reads the whole stream as one token. next throws
					// on an empty body, which the catch below handles.
					JSONObject j = new JSONObject(new Scanner(new URL(AdvertisingDialog.HOST
							+ "/queryAppAdvertising").openStream(), "UTF-8").useDelimiter("\\A").next());
					// version and picUrl are required, and getString throws when either is
					// missing. link falls back to an empty string.
					final QueryAppAdvertisingRsp rsp = new QueryAppAdvertisingRsp(j.getString("version"),
							j.getString("picUrl"), j.optString("link"));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The stored version defaults to "-1", so with nothing stored yet any
							// fetched version shows the dialog.
							if (!rsp.getVersion().equals(MainSharedPreferences.getString(MainActivity.this,
									AdvertisingDialog.ADVERTISING_VERSION, "-1"))) {
								new AdvertisingDialog(MainActivity.this, rsp).show();
							}
						}
					});
				} catch (Exception e) {
					// Any network or parse failure is only logged, and no advert is shown.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
