/*
 * Builds 12 list items, one per named measure plus an editor entry, in a plain ListView. Tapping a
 * row highlights its image.
 */
package com.raldenex.bodyscale;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldenex.bodyscale.adapter.HistoryDataAdapter;
import com.raldenex.bodyscale.view.draggable.DraggableImageView;
import com.raldenex.bodyscale.view.draggable.imageInfo;
import com.syteza.uhealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The history screen: the strip of the 11 measures and the editor item; a tap selects an item.
 */
public class HistoryDataActivity extends Activity {

	/**
	 * The position in this array sets each measure's index: weight is 0, body_age is 10.
	 */
	private static final String[] NAMES = { "weight", "bmi", "fat", "water",
			"muscle", "bone", "metabolism_y", "metabolism_o",
			"subcutaneous_fat", "visceral_fat", "body_age" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<imageInfo> list = new ArrayList<imageInfo>();
		for (int i = 0; i < NAMES.length; i++) {
			list.add(new imageInfo(NAMES[i], i, true));
		}
		// The editor entry gets index 12, not 11.
		list.add(new imageInfo("editor", 12, true));
		final HistoryDataAdapter adapter = new HistoryDataAdapter(this, list);
		ListView lv = new ListView(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Finds the row's image view by id inside the tapped row and has the adapter
				// highlight it. The cast requires the row layout to hold a DraggableImageView
				// under that id.
				adapter.light((DraggableImageView) view.findViewById(R.id.list_img));
			}
		});
		setContentView(lv);
	}
}
