/*
 * Supplies a horizontal strip of draggable image items, one for each imageInfo whose state flag is
 * true. Each getView call builds a new row, loads a normal and a selected bitmap from skin files
 * chosen by the stored language, and scales them with toBig to a fifth of the screen width. It
 * also records the row's image view and underline view in two parallel lists keyed by name.
 * light() marks one name selected and hides the other underlines, and the light field keeps that
 * name so rows rebuilt later come back highlighted.
 */
package com.raldenex.bodyscale.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.raldenex.bodyscale.base.PreferenceKey;
import com.raldenex.bodyscale.util.MainSharedPreferences;
import com.raldenex.bodyscale.util.MyApplication;
import com.raldenex.bodyscale.util.skin.SkinUtil;
import com.raldenex.bodyscale.view.draggable.DraggableImageView;
import com.raldenex.bodyscale.view.draggable.imageInfo;
import com.syteza.uhealth.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryDataAdapter extends BaseAdapter {

	Context con;

	/**
	 * Holds only the items whose isState() is true, in input order; getView positions index into
	 * this list.
	 */
	List<imageInfo> list = new ArrayList<imageInfo>();

	/**
	 * dragList and lineList are parallel, so index i in both belongs to the same item name.
	 * getView replaces an entry with the same name rather than adding a second one, so each name
	 * appears once.
	 */
	List<DraggableImageView> dragList = new ArrayList<DraggableImageView>();

	private Bitmap mBitmap;

	private Bitmap mBitmap2;

	/**
	 * Read from preferences on every mkList call and defaults to "en"; any other value selects the
	 * non-EN skin files.
	 */
	private String language;

	/**
	 * Name of the selected item. It stays empty until getView builds position 0 or light() is
	 * called.
	 */
	private String light = "";
	
	private List<View> lineList = new ArrayList<View>();

	public HistoryDataAdapter(Context con, List<imageInfo> list) {
		this.con = con;
		mkList(list);
	}

	public void setList(List<imageInfo> list) {
		mkList(list);
	}

	/**
	 * Filtered items are appended after any items already held; the list is not cleared here.
	 */
	private void mkList(List<imageInfo> list) {
		language = MainSharedPreferences.getString(con, PreferenceKey.I18N, "en");

		for (imageInfo imageInformations : list) {
			if (imageInformations.isState()) {
				this.list.add(imageInformations);
			}
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout layout = (LinearLayout) View.inflate(con,
				R.layout.horizontal_item, null);
		
		 View line = layout.findViewById(R.id.adapterline);
		 View lineview = layout.findViewById(R.id.adapterblueline);
		 lineview.setBackgroundResource(SkinUtil.colorId);
		DraggableImageView imageView = (DraggableImageView) layout
				.findViewById(R.id.list_img);
		ViewGroup.LayoutParams params = line.getLayoutParams();
		// The underline gets the same width that toBig gives the images, a fifth of the screen
		// width.
		params.width = MyApplication.width / 5;
		line.setLayoutParams(params);

		imageView.setAdjustViewBounds(true);

		// 编辑项（index 为 12）的普通与选中状态使用同一张图片
		if (list.get(position).getIndex() == 12) {
			SkinUtil.getSwitch();
			if (language.equals("en")) {
				mBitmap = BitmapFactory.decodeFile("data/data/com.syteza.uhealth/skin/skin1/skin_history_blue_EN.zip/"+"editor_EN.png");
			} else {
			mBitmap = BitmapFactory.decodeFile("data/data/com.syteza.uhealth/skin/skin1/skin_history_blue.zip/"+"editor.png");
			}
			Bitmap big = toBig(mBitmap, position);
			imageView.setDefaultBitmap(big, big);
		}
		// 其他项分别加载普通与选中状态的图片
		else {
			Bitmap mBitmap1;
			if (language.equals("en")) {
				mBitmap1  = BitmapFactory.decodeFile("data/data/com.syteza.uhealth/skin/skin1/skin_history_listview_EN.zip/"+list.get(position).getName()+ "_EN.png");
			} else {
				mBitmap1 = BitmapFactory.decodeFile("data/data/com.syteza.uhealth/skin/skin1/skin_history_listview.zip/"+list.get(position).getName()+ ".png");
			}
			SkinUtil.getSwitch();
			if (language.equals("en")) {
				mBitmap2 = BitmapFactory.decodeFile("data/data/com.syteza.uhealth/skin/skin1/skin_history_blue_EN.zip/"+list
						.get(position).getName() + "_selected_EN.png");
			} else {
				mBitmap2 = BitmapFactory.decodeFile("data/data/com.syteza.uhealth/skin/skin1/skin_history_blue.zip/"+list
						.get(position).getName() + "_selected.png");
			}
			System.out.println("bitmap2  "+list
					.get(position).getName() + "   "+(mBitmap2==null));
			// If a skin file is missing, decodeFile yields null, toBig passes it through as null,
			// and that state shows no picture.
			Bitmap big = toBig(mBitmap1, position);
			Bitmap big2 = toBig(mBitmap2, position);
			imageView.setDefaultBitmap(big, big2);

		}

		imageView.setName(list.get(position).getName());

		// 每个名称只保留一项：已有同名项时换成新建的视图，否则加入
		boolean isrun = true;
		if (dragList.size() != 0) {
			for (int i = 0; i < dragList.size(); i++) {
				if (dragList.get(i).getName().equals(imageView.getName())) {
					dragList.set(i, imageView);
					lineList.set(i, lineview);
					isrun = false;
					break;
				}
			}
			if (isrun) {
				dragList.add(imageView);
				lineList.add(lineview);
			}
		} else {
			dragList.add(imageView);
			lineList.add(lineview);

		}

		// 如果当前位置是选中的位置，其需要修改成为选中的状态
		if (imageView.getName().equals(light)) {
			imageView.setState(true);
			lineview.setVisibility(View.VISIBLE);
		}

		// 当第一个位置时
		if (position == 0 && light == "") {
			dragList.get(0).setState(true);
			lineList.get(0).setVisibility(View.VISIBLE);
			light = list.get(0).getName();
		}

		return layout;
	}

	
	/**
	 * 将图片按比例缩放到屏幕宽度的五分之一。图片文件缺失时返回 null，该项不显示图片。
	 */
	private Bitmap toBig(Bitmap bitmap, int s) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// Width and height scale by the same factor, so the aspect ratio is kept. For example, a
		// 1080-pixel screen gives size 216, and a 432×300 bitmap gets scale 0.5 and becomes
		// 216×150.
		float size = MyApplication.width / 5f;
		float scale = size / bitmap.getWidth();
		matrix.postScale(scale, scale);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return bitmap;
	}

	/**
	 * Every registered view is updated. The one whose name matches gets state true and a visible
	 * underline. All others get state false and an INVISIBLE underline, which still keeps its
	 * layout space.
	 */
	public void light(DraggableImageView im) {
		this.light = im.getName();
		for (int i = 0; i < dragList.size(); i++) {
			if (dragList.get(i).getName().equals(im.getName())) {
				dragList.get(i).setState(true);
				lineList.get(i).setVisibility(View.VISIBLE);
			} else {
				dragList.get(i).setState(false);
				lineList.get(i).setVisibility(View.INVISIBLE);
			}
		}

	}
}
