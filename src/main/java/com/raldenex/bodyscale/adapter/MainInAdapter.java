/*
 * Binds body-composition readings to list rows, with one metric and one layout for each position
 * from 0 to 10, and draws a coloured scale with a bubble that marks each reading. getView inflates
 * and caches the row's views in a ViewHolder. all() then picks reference bounds from the user's
 * sex, age and height and from the weight read off row 0, and passes them to one of the setPao
 * methods. Those methods turn the reading into a pixel offset across the row and a colour sampled
 * from a graduation bitmap, and addPopView or addPopView1 place the bubble. Tapping a row's icon
 * or content opens a guide dialog chosen by position, sex, age or height. Rows 5 and 7, and the
 * dialog for row 7, read the weight field that only row 0's binding writes.
 */
package com.raldenex.bodyscale.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldenex.bodyscale.HistoryDataActivity;
import com.raldenex.bodyscale.util.GlobalMethod;
import com.raldenex.bodyscale.util.MainSharedPreferences;
import com.raldenex.bodyscale.util.skin.SkinUtil;
import com.raldenex.bodyscale.view.BubblesView;
import com.torsavio.internet.tools.LogManager;
import com.torsavio.internet.tools.MUtils;
import com.umeng.analytics.MobclickAgent;
import com.syteza.uhealth.R;

import java.util.List;
import java.util.Map;

public class MainInAdapter extends BaseAdapter {

	/**
	 * Rows are in metric order, indexed by position. Each map's "number" must be a String holding
	 * the current reading, because it is cast. "number1", the previous reading, is turned into
	 * text with + "", so any value whose text parses as a number works.
	 */
	private List<Map<String, Object>> listTest;
	private LayoutInflater inflater;
	private Context context;
	private int imageViewWidth = 0;// 设置图片的规定长度
	/**
	 * Shared by all rows: all() sets it from row 0 before each settingPoor call. While it is true,
	 * every row shows the neutral "fair" state instead of a change.
	 */
	private boolean lastWeight = false;
	private String checkDate = "";
	private int age;
	/**
	 * 1 and 0 select the two sets of tables. all() treats any value other than 1 like 0, while
	 * showAlert and getNormBySex act only on exactly 0 or 1.
	 */
	private int sex;
	/**
	 * Height in centimetres, as the 160cm and 150cm bands show. getWeightByBmi divides by 10000 to
	 * turn its square into square metres.
	 */
	private double height;
	/**
	 * Written only when row 0 is bound in all(), and 0 until then. The bone bounds of row 5, the
	 * metabolism bounds of row 7 and the row-7 dialog all read it.
	 */
	private double weight;

	/**
	 * Weight is not a parameter here; all() fills it in later from row 0's reading.
	 */
	public MainInAdapter(Context context, List<Map<String, Object>> listTest,
			int age, double height, int sex) {
		super();
		this.context = context;
		this.listTest = listTest;
		this.age = age;
		this.sex = sex;
		this.height = height;
		inflater = LayoutInflater.from(context);
		// 145 of every 360 pixels are left for the row's other views. For example, a width of 1080
		// gives poor = 435 and imageViewWidth = 645.
		int poor = GlobalMethod.getDisplayWidth(context) * 145 / 360;
		imageViewWidth = GlobalMethod.getDisplayWidth(context) - poor;
	}

	@Override
	public int getCount() {
		return listTest.size();
	}

	@Override
	public Object getItem(int position) {
		return listTest.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each position is its own view type, which is why getViewTypeCount returns 11. A recycled
	 * convertView therefore always comes from the same position and already has the layout and
	 * holder fields that position's case set.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 11;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Only a new row is inflated and searched. A recycled row reuses the ViewHolder stored in
		// its tag and skips the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			// Positions share layouts by scale shape. Positions 0–2 get four bands and three
			// boundary numbers, 3, 4, 5, 8 and 9 get three bands, and 6 and 7 get two. Position 10
			// gets only the shared views looked up below.
			switch (position) {
			case 0:
			case 1:
			case 2:
				convertView = inflater.inflate(R.layout.main_body_item, null);
				holder.tv_norm1 = (TextView) convertView
						.findViewById(R.id.tv_norm1);
				holder.tv_norm2 = (TextView) convertView
						.findViewById(R.id.tv_norm2);
				holder.tv_norm3 = (TextView) convertView
						.findViewById(R.id.tv_norm3);
				holder.tv_norm4 = (TextView) convertView
						.findViewById(R.id.tv_norm4);
				holder.tv_number2 = (TextView) convertView
						.findViewById(R.id.tv_number2);
				holder.tv_number3 = (TextView) convertView
						.findViewById(R.id.tv_number3);
				break;

			case 9:
				convertView = inflater.inflate(R.layout.main_body_item4, null);
				holder.tv_norm1 = (TextView) convertView
						.findViewById(R.id.tv_norm1);
				holder.tv_norm2 = (TextView) convertView
						.findViewById(R.id.tv_norm2);
				holder.tv_norm3 = (TextView) convertView
						.findViewById(R.id.tv_norm3);
				holder.tv_number2 = (TextView) convertView
						.findViewById(R.id.tv_number2);
				break;
			case 10:
				convertView = inflater.inflate(R.layout.main_body_item5, null);
				break;
			case 3:
			case 4:
			case 5:
			case 8:
				convertView = inflater.inflate(R.layout.main_body_item2, null);
				holder.tv_norm1 = (TextView) convertView
						.findViewById(R.id.tv_norm1);
				holder.tv_norm2 = (TextView) convertView
						.findViewById(R.id.tv_norm2);
				holder.tv_norm3 = (TextView) convertView
						.findViewById(R.id.tv_norm3);
				holder.tv_number2 = (TextView) convertView
						.findViewById(R.id.tv_number2);
				break;
			case 6:
			case 7:
				convertView = inflater.inflate(R.layout.main_body_item3, null);
				holder.tv_norm1 = (TextView) convertView
						.findViewById(R.id.tv_norm1);
				holder.tv_norm2 = (TextView) convertView
						.findViewById(R.id.tv_norm2);
				break;
			}

			// These views are looked up for every layout, so all() and the listeners can use them
			// at any position.
			holder.ll_paopao = (LinearLayout) convertView
					.findViewById(R.id.ll_paopao);
			holder.ll_content = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			holder.ib_right = (ImageButton) convertView
					.findViewById(R.id.ib_right);
			holder.ib_title = (ImageButton) convertView
					.findViewById(R.id.ib_title);
			holder.iv_graduation = (ImageView) convertView
					.findViewById(R.id.iv_graduation);
			holder.iv_poor = (ImageView) convertView
					.findViewById(R.id.iv_poor);
			holder.tv_poor = (TextView) convertView.findViewById(R.id.tv_poor);
			holder.tv_number1 = (TextView) convertView
					.findViewById(R.id.tv_number1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs for both new and recycled rows, so every number, colour, icon and bubble is
		// rewritten on each bind.
		all(position, holder, convertView);
		// Listeners are replaced on every bind because each anonymous listener captures this
		// call's position. A recycled row then reacts as the row it now shows.
		holder.ib_title.setClickable(true);
		holder.ib_right.setClickable(true);
		holder.ib_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 is the default when no "userId" is stored. The analytics event is sent either
				// way, but the history screen opens only when an id is stored.
				int userid = MainSharedPreferences.getInteger(context,"userId",-1);
				MobclickAgent.onEvent(context, "intent:"+position);
				if (userid != -1) {
					Intent intent = new Intent(context,
							HistoryDataActivity.class);
					context.startActivity(intent);
				}
			}
		});
		holder.ll_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlert(position);
			}
		});
		holder.ib_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlert(position);
			}
		});
		return convertView;
	}

	/**
	 * Two switches run in turn. The first sends an analytics event for every position except 0,
	 * and opens the guides that need no sex split (1 picks its own image by sex, plus 5, 9 and
	 * 10). The second opens the guides for 2, 3, 4, 6, 7 and 8. Position 0 opens nothing.
	 */
	private void showAlert(int position) {
		// 显示元素信息
		switch (position) {
		case 0:
			// 体重
			break;
		case 1:
			// BMI
			MobclickAgent.onEvent(context, "prompt_bmi");
			if (sex == 1) {
				showPrompt(R.drawable.prompt_bmi1);
			} else {
				showPrompt(R.drawable.prompt_bmi2);
			}
			break;
		case 2:
			MobclickAgent.onEvent(context, "prompt_"+position);
			break;
		case 3:
			// 水分
			MobclickAgent.onEvent(context, "prompt_"+position);
			break;
		case 4:
			// 肌肉
			MobclickAgent.onEvent(context, "prompt_"+position);
			break;
		case 5:
			// 骨量
			MobclickAgent.onEvent(context, "prompt_skeletal_weight");
			showPrompt(R.drawable.prompt_skeletal_weight);
			break;
		case 6:
			// 基础代谢率（按年龄）
			MobclickAgent.onEvent(context, "prompt_"+position);
			break;
		case 7:
			// 基础代谢率（按体重）
			MobclickAgent.onEvent(context, "prompt_"+position);
			break;
		case 8:
			// 皮下脂肪
			MobclickAgent.onEvent(context, "prompt_"+position);
			break;
		case 9:
			// 内脏脂肪
			MobclickAgent.onEvent(context, "prompt_visceral_fat");
			showPrompt(R.drawable.prompt_visceral_fat);
			break;
		case 10:
			// 身体年龄
			MobclickAgent.onEvent(context, "prompt_body_age");
			showPrompt(R.drawable.prompt_body_age);
			break;
		}
		
		// Matches only sex 1 and 0. For any other value, positions 2–4 and 6–8 only send their
		// event.
		switch (sex) {
		case 1:
			switch (position) {
				// Age 30 itself takes the first branch, so the split is 30 and under against over
				// 30. all() uses the same cut for the fat and water bounds.
				case 2:
					// 脂肪率
					if (age <= 30) {
						showPrompt(R.drawable.prompt_fat2);
					} else if (age > 30) {
						showPrompt(R.drawable.prompt_fat1);
					}
					break;
				case 3:
					// 水分
					if (age <= 30) {
						showPrompt(R.drawable.prompt_water1);
					} else if (age > 30) {
						showPrompt(R.drawable.prompt_water2);
					}
					break;
				// Heights are doubles, so 159.5 falls in the first band (160 > 159.5) and 170.5 in
				// the second. Anything 171 or more takes the third.
				case 4:
					// 标准肌肉率
					if (160 > height) {// 160cm以下
						showPrompt(R.drawable.prompt_muscle_rate1);
					} else if ((159 < height) && (height < 171)) {// 160cm至170cm
						showPrompt(R.drawable.prompt_muscle_rate2);
					} else {// 171cm以上
						showPrompt(R.drawable.prompt_muscle_rate3);
					}
					break;
				case 6:
					// The age bands (under 12, 12–14, 15–17, 18–29, 30–49, 50–69, 70 and over)
					// cover every int age. They match the sex 1 basal_movement table in all(), so
					// the dialog's standard equals the number shown on row 6.
					int number1 = 0;
					if (age < 12) {
						number1 = 1330;
					} else if ((11 < age) && (age < 15)) {
						number1 = 1490;
					} else if ((14 < age) && (age < 18)) {
						number1 = 1580;
					} else if ((17 < age) && (age < 30)) {
						number1 = 1510;
					} else if ((29 < age) && (age < 50)) {
						number1 = 1530;
					} else if ((49 < age) && (age < 70)) {
						number1 = 1400;
					} else if (69 < age) {
						number1 = 1280;
					}
					// Only a reading strictly above the standard counts as met. With the 18–29
					// standard of 1510, a reading of exactly 1510 shows as not met.
					boolean is_compliance1 = false;
					if (Double.parseDouble((String) listTest.get(position).get(
							"number")) > number1) {
						is_compliance1 = true;
					} else {
						is_compliance1 = false;
					}
					showPrompt(R.string.prompt_standard_y,
							R.drawable.prompt_basal_metabolic_rate_y,
							number1 + "", is_compliance1);
					break;
				case 7:
					// Same formulas as row 7 in all(), truncated to int. For example, age 25 and
					// weight 70 give 15.3 × 70 + 679 = 1750. While row 0 has not been bound,
					// weight is 0 and the result is just the constant term.
					int number = 0;
					if (age < 18) {
						number = (int) (17.5 * weight + 651);
					} else if ((17 < age) && (age < 30)) {
						number = (int) (15.3 * weight + 679);
					} else if (29 < age) {
						number = (int) (11.6 * weight + 879);
					}
					boolean is_compliance = false;
					if (Double.parseDouble((String)listTest.get(position).get("number")) > number) {
						is_compliance = true;
					} else {
						is_compliance = false;
					}
					showPrompt(R.string.prompt_standard_o,
							R.drawable.prompt_basal_metabolic_rate_o,
							number + "", is_compliance);
					break;
				case 8:
					// 皮下脂肪
					showPrompt(R.drawable.prompt_subcutaneous_fat1);
					break;
			}
			break;
		// Mirrors the sex 1 branch with this sex's images, height bands at 150 and 160 cm, and
		// tables.
		case 0:
			switch (position) {
				case 2:
					// 脂肪率
					if (age <= 30) {
						showPrompt(R.drawable.prompt_fat4);
					} else if (age > 30) {
						showPrompt(R.drawable.prompt_fat3);
					}
					break;
				case 3:
					// 水分
					if (age <= 30) {
						showPrompt(R.drawable.prompt_water3);
					} else if (age > 30) {
						showPrompt(R.drawable.prompt_water4);
					}
					break;
				case 4:
					// 标准肌肉率
					if (150 > height) {// 150cm以下
						showPrompt(R.drawable.prompt_muscle_rate4);
					} else if ((149 < height) && (height < 161)) {// 150cm至160cm
						showPrompt(R.drawable.prompt_muscle_rate5);
					} else {// 161cm以上
						showPrompt(R.drawable.prompt_muscle_rate6);
					}
					break;
				case 6:
					// Same age-band edges as the sex 1 table with this sex's standards. They match
					// the other basal_movement table in all().
					int number1 = 0;
					if (age < 12) {
						number1 = 1200;
					} else if ((11 < age) && (age < 15)) {
						number1 = 1360;
					} else if ((14 < age) && (age < 18)) {
						number1 = 1280;
					} else if ((17 < age) && (age < 30)) {
						number1 = 1120;
					} else if ((29 < age) && (age < 50)) {
						number1 = 1150;
					} else if ((49 < age) && (age < 70)) {
						number1 = 1110;
					} else if (69 < age) {
						number1 = 1010;
					}
					boolean is_compliance1 = false;
					if (Double.parseDouble((String) listTest.get(position).get(
							"number")) > number1) {
						is_compliance1 = true;
					} else {
						is_compliance1 = false;
					}
					showPrompt(R.string.prompt_standard_y,
							R.drawable.prompt_basal_metabolic_rate_y,
							number1 + "", is_compliance1);
					break;
				case 7:
					// For example, age 40 and weight 60 give (int) (8.7 × 60 + 820) = 1342.
					int number = 0;
					if (age < 18) {
						number = (int) (12.2 * weight + 746);
					} else if ((17 < age) && (age < 30)) {
						number = (int) (14.7 * weight + 496);
					} else if (29 < age) {
						number = (int) (8.7 * weight + 820);
					}
					boolean is_compliance = false;
					if (Double.parseDouble((String)listTest.get(position).get("number")) > number) {
						is_compliance = true;
					} else {
						is_compliance = false;
					}
					showPrompt(R.string.prompt_standard_o,
							R.drawable.prompt_basal_metabolic_rate_o,
							number + "", is_compliance);
					break;
				case 8:
					// 皮下脂肪
					showPrompt(R.drawable.prompt_subcutaneous_fat0);
					break;
			}
			
			break;
		}
	}

	/**
	 * Binds one row. It sets the icon (skin images when SkinUtil.getSwitch() is non-null,
	 * otherwise a built-in drawable) and writes the boundary numbers. It then calls the matching
	 * setPao method to place the bubble, and finally shows the change from the previous reading.
	 */
	@SuppressWarnings("unused")
	private void all(int position, final ViewHolder holder, View v) {
		final Map<String, Object> map = listTest.get(position);
		switch (position) {
		case 0:
			// The only place the weight field is written. Rows 5 and 7 derive their bounds from
			// it.
			weight = Double.parseDouble((String) map.get("number"));
			// 体重
			if (SkinUtil.getSwitch() != null) {
				SkinUtil.setBackGround(holder.ib_title,
						"datadetailtbcelllisticon_normal_0@2x.png",
						"datadetailtbcelllisticon_highlight_0@2x.png",
						"listicon");
			} else {
				holder.ib_title
						.setBackgroundResource(R.drawable.main_item_button_weight);
			}
			// Row 0's boundaries are the weights at BMI 18.5, 24 and 28 for the stored height, on
			// a weight scale from 5 to 150.
			holder.tv_number1
					.setText(this.getWeightByBmi(18.5) + "");
			holder.tv_number2.setText(this.getWeightByBmi(24) + "");
			holder.tv_number3.setText(this.getWeightByBmi(28) + "");
			setPao1(weight, 5.00, this.getWeightByBmi(18.5),
					this.getWeightByBmi(24), this.getWeightByBmi(28), 150,
					holder);
			getNormBySex(holder);
			break;
		case 1:
			if (SkinUtil.getSwitch() != null) {
				SkinUtil.setBackGround(holder.ib_title,
						"datadetailtbcelllisticon_normal_1@2x.png",
						"datadetailtbcelllisticon_highlight_1@2x.png",
						"listicon");
			} else {
				holder.ib_title
						.setBackgroundResource(R.drawable.main_item_button_bmi);
			}
			holder.tv_number1.setText("18.5");
			holder.tv_number2.setText("24.0");
			holder.tv_number3.setText("28.0");
			// The BMI row uses fixed boundaries 18.5, 24 and 28 on a 10 to 40 scale.
			setPao1(Double.parseDouble((String) map.get("number")), 10.00,
					18.5, 24.0, 28.0, 40.00, holder);
			getNormBySex(holder);
			break;
		case 2:
			double fat1 = 0;
			double fat2 = 0;
			double fat3 = 0;
			if (SkinUtil.getSwitch() != null) {
				SkinUtil.setBackGround(holder.ib_title,
						"datadetailtbcelllisticon_normal_2@2x.png",
						"datadetailtbcelllisticon_highlight_2@2x.png",
						"listicon");
			} else {
				holder.ib_title
						.setBackgroundResource(R.drawable.main_item_button_fat);
			}

			// Sex 1 gets one pair of tables and every other value the other. Ages up to and
			// including 30 take the first set.
			if (sex == 1) {
				if (age <= 30) {
					fat1 = 13;
					fat2 = 21;
					fat3 = 25;
				} else {
					fat1 = 16;
					fat2 = 24;
					fat3 = 25;
				}
			} else {
				if (age <= 30) {
					fat1 = 16;
					fat2 = 25;
					fat3 = 30;
				} else {
					fat1 = 19;
					fat2 = 28;
					fat3 = 30;
				}
			}
			holder.tv_number1.setText(fat1 + "");
			holder.tv_number2.setText(fat2 + "");
			holder.tv_number3.setText(fat3 + "");
			setPao1(Double.parseDouble((String) map.get("number")), 5.00,
					fat1, fat2, fat3, 75, holder);
			getNormBySex(holder);
			// Overwrites the third label that getNormBySex just set, so it must come after that
			// call.
			holder.tv_norm3.setText(R.string.extra_pounds);
			break;
		case 3:
			double water1 = 0;
			double water2 = 0;
			if (SkinUtil.getSwitch() != null) {
				SkinUtil.setBackGround(holder.ib_title,
						"datadetailtbcelllisticon_normal_3@2x.png",
						"datadetailtbcelllisticon_highlight_3@2x.png",
						"listicon");
			} else {
				holder.ib_title
						.setBackgroundResource(R.drawable.main_item_button_water);
			}
			if (sex == 1) {
				if (age <= 30) {
					water1 = 53.6;
					water2 = 57;
				} else {
					water1 = 53.3;
					water2 = 55.6;
				}
			} else {
				if (age <= 30) {
					water1 = 49.5;
					water2 = 52.9;
				} else {
					water1 = 48.1;
					water2 = 51.5;
				}
			}
			holder.tv_number1.setText(water1 + "");
			holder.tv_number2.setText(water2 + "");
			// Water uses three bands: below water1, water1 to water2, and above that up to 80.
			setPao2(position, Double.parseDouble((String) map.get("number")),
					10.00, water1, water2, 80, holder);
			break;
		case 4:
			if (SkinUtil.getSwitch() != null) {
				SkinUtil.setBackGround(holder.ib_title,
						"datadetailtbcelllisticon_normal_4@2x.png",
						"datadetailtbcelllisticon_highlight_4@2x.png",
						"listicon");
			} else {
				holder.ib_title
						.setBackgroundResource(R.drawable.main_item_button_muscle);
			}
			double muscle1 = 0;// 最小值
			double muscle2 = 0;// 最大值
			if (sex == 1) {
				if (160 > height) {// 160cm以下
					muscle1 = 38.5;
					muscle2 = 46.5;
				} else if ((159 < height) && (height < 171)) {// 160cm至170cm
					muscle1 = 44.0;
					muscle2 = 52.4;
				} else {// 171cm以上
					muscle1 = 49.4;
					muscle2 = 59.4;
				}
			} else {
				if (150 > height) {// 150cm以下
					muscle1 = 29.1;
					muscle2 = 34.7;
				} else if ((149 < height) && (height < 161)) {// 150cm至160cm
					muscle1 = 32.9;
					muscle2 = 37.5;
				} else {// 161cm以上
					muscle1 = 36.5;
					muscle2 = 42.5;
				}
			}
			holder.tv_number1.setText(muscle1 + "");
			holder.tv_number2.setText(muscle2 + "");
			// For example, sex 1 and height 175 give bounds 49.4 and 59.4 on a 25 to 76 scale.
			setPao2(position, Double.parseDouble((String) map.get("number")),
					25.00, muscle1, muscle2, 76, holder);
			break;
		case 5:
			if (SkinUtil.getSwitch() != null) {
				SkinUtil.setBackGround(holder.ib_title,
						"datadetailtbcelllisticon_normal_5@2x.png",
						"datadetailtbcelllisticon_highlight_5@2x.png",
						"listicon");
			} else {
				holder.ib_title
						.setBackgroundResource(R.drawable.main_item_button_bone);
			}
			double bone1 = 0;
			double bone2 = 0;
			if (sex == 1) {
				// These bounds shrink as weight grows. At weight 70 they are 310/70 ≈ 4.43 and
				// 330/70 ≈ 4.71, shown as 4.4 and 4.7.
				bone1 = 310 / weight;
				bone2 = 330 / weight;
			} else {
				bone1 = 240 / weight;
				bone2 = 260 / weight;
			}

			holder.tv_number1.setText(GlobalMethod.getDToSDeci("#.#", bone1));
			holder.tv_number2.setText(GlobalMethod.getDToSDeci("#.#", bone2));
			setPao2(position, Double.parseDouble((String) map.get("number")),
					0.1, bone1, bone2, 10, holder);
			break;
		case 6:
			if (SkinUtil.getSwitch() != null) {
				SkinUtil.setBackGround(holder.ib_title,
						"datadetailtbcelllisticon_normal_6@2x.png",
						"datadetailtbcelllisticon_highlight_6@2x.png",
						"listicon");
			} else {
				holder.ib_title
						.setBackgroundResource(R.drawable.main_item_button_metabolism_y);
			}
			double basal_movement = 0;
			if (sex == 1) {
				if (age < 12) {
					basal_movement = 1330;
				} else if ((11 < age) && (age < 15)) {
					basal_movement = 1490;
				} else if ((14 < age) && (age < 18)) {
					basal_movement = 1580;
				} else if ((17 < age) && (age < 30)) {
					basal_movement = 1510;
				} else if ((29 < age) && (age < 50)) {
					basal_movement = 1530;
				} else if ((49 < age) && (age < 70)) {
					basal_movement = 1400;
				} else if (69 < age) {
					basal_movement = 1280;
				}
			} else {
				if (age < 12) {
					basal_movement = 1200;
				} else if ((11 < age) && (age < 15)) {
					basal_movement = 1360;
				} else if ((14 < age) && (age < 18)) {
					basal_movement = 1280;
				} else if ((17 < age) && (age < 30)) {
					basal_movement = 1120;
				} else if ((29 < age) && (age < 50)) {
					basal_movement = 1150;
				} else if ((49 < age) && (age < 70)) {
					basal_movement = 1110;
				} else if (69 < age) {
					basal_movement = 1010;
				}
			}
			// Shows the standard and builds a two-band scale from 500 below it to 500 above it.
			// The reading is rounded and parsed as an int. For example, standard 1510 gives 1010,
			// 1510 and 2010.
			holder.tv_number1.setText(GlobalMethod.getRounding(
					basal_movement + "").toString());
			setPao3(
					Integer.parseInt(GlobalMethod
							.getRounding((String) map.get("number")).toString()),
					basal_movement - 500, basal_movement,
					basal_movement + 500, holder);
			break;
		case 7:
			if (SkinUtil.getSwitch() != null) {
				SkinUtil.setBackGround(holder.ib_title,
						"datadetailtbcelllisticon_normal_7@2x.png",
						"datadetailtbcelllisticon_highlight_7@2x.png",
						"listicon");
			} else {
				holder.ib_title
						.setBackgroundResource(R.drawable.main_item_button_metabolism_o);
			}
			double basal_metabolism = 0;
			if (sex == 1) {
				if (age < 18) {
					// The (int) cast truncates before the value is stored as a double, so the
					// bounds are whole numbers. For example, sex 0 at age 20 and weight 55 gives
					// 14.7 × 55 + 496 = 1304.5, kept as 1304.
					basal_metabolism = (int) (17.5 * weight + 651);
				} else if ((17 < age) && (age < 30)) {
					basal_metabolism = (int) (15.3 * weight + 679);
				} else if (29 < age) {
					basal_metabolism = (int) (11.6 * weight + 879);
				}
			} else {
				if (age < 18) {
					basal_metabolism = (int) (12.2 * weight + 746);
				} else if ((17 < age) && (age < 30)) {
					basal_metabolism = (int) (14.7 * weight + 496);
				} else if (29 < age) {
					basal_metabolism = (int) (8.7 * weight + 820);
				}
			}

			holder.tv_number1.setText(GlobalMethod.getRounding(
					basal_metabolism + "").toString());
			setPao3(
					Integer.parseInt(GlobalMethod
							.getRounding((String) map.get("number")).toString()),
					basal_metabolism - 500, basal_metabolism,
					basal_metabolism + 500, holder);
			break;
		case 8:
			if (SkinUtil.getSwitch() != null) {
				SkinUtil.setBackGround(holder.ib_title,
						"datadetailtbcelllisticon_normal_8@2x.png",
						"datadetailtbcelllisticon_highlight_8@2x.png",
						"listicon");
			} else {
				holder.ib_title
						.setBackgroundResource(R.drawable.main_item_button_fat);
			}
			double percutaneous_fat_content1 = 0;
			double percutaneous_fat_content2 = 0;
			if (sex == 1) {
				percutaneous_fat_content1 = 8.6;
				percutaneous_fat_content2 = 16.7;
			} else {
				percutaneous_fat_content1 = 18.5;
				percutaneous_fat_content2 = 26.7;
			}
			holder.tv_number1.setText(percutaneous_fat_content1 + "");
			holder.tv_number2.setText(percutaneous_fat_content2 + "");
			setPao2(position, Double.parseDouble((String) map.get("number")),
					5, percutaneous_fat_content1, percutaneous_fat_content2, 60,
					holder);
			break;
		case 9:
			if (SkinUtil.getSwitch() != null) {
				SkinUtil.setBackGround(holder.ib_title,
						"datadetailtbcelllisticon_normal_9@2x.png",
						"datadetailtbcelllisticon_highlight_9@2x.png",
						"listicon");
			} else {
				holder.ib_title
						.setBackgroundResource(R.drawable.main_item_button_offalafat);
			}
			double visceral_fat_content1 = 9;
			double visceral_fat_content2 = 15;
			// Fixed bounds 9 and 15 on a 1 to 30 scale. setPao2 picks the separate graduation3
			// colour image for this position.
			holder.tv_number1.setText(visceral_fat_content1 + "");
			holder.tv_number2.setText(visceral_fat_content2 + "");
			setPao2(position, Double.parseDouble((String) map.get("number")),
					1, visceral_fat_content1, visceral_fat_content2, 30, holder);
			break;
		case 10:
			if (SkinUtil.getSwitch() != null) {
				SkinUtil.setBackGround(holder.ib_title,
						"datadetailtbcelllisticon_normal_10@2x.png",
						"datadetailtbcelllisticon_highlight_10@2x.png",
						"listicon");
			} else {
				holder.ib_title
						.setBackgroundResource(R.drawable.main_item_button_bodyage);
			}
			// Shows the real age, and places the body-age reading, truncated to int, on a two-band
			// scale from 18 through the real age up to 80.
			holder.tv_number1.setText("实际年龄 " + age);
			setPao4((int) Double.parseDouble((String) map.get("number")), 18,
					age, 80, holder);
			break;
		}
		// Row 0's "number1" decides lastWeight for every row. It is recomputed here before each
		// settingPoor call because all rows share the field.
		if (Double.parseDouble(listTest.get(0).get("number1") + "") == 0) {
			lastWeight = true;
		} else {
			lastWeight = false;
		}
		// Compares this row's current "number" with its own "number1".
		settingPoor(Double.parseDouble((String) map.get("number")),
				Double.parseDouble(map.get("number1") + ""), holder.iv_poor,
				holder.tv_poor);
	}

	/**
	 * Maps a reading onto four equal bands across imageViewWidth pixels, and onto the matching
	 * quarters of the graduation1 image for colour. Within a band the offset grows in proportion
	 * to the distance from the band's lower bound. The first band is measured from 0; start serves
	 * only as its lower check. A value below start or above end matches no band, which leaves
	 * margin 0, pixel 0 and label tv_norm1.
	 */
	private void setPao1(double value, double start, double bound1,
			double bound2, double bound3, double end, ViewHolder holder) {
		Bitmap graduation = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.main_item_graduation1);

		GlobalMethod.measureView(holder.iv_graduation);
		LogManager.i("main_item_graduation_width:"
				+ holder.iv_graduation.getWidth());
		double colorWidth = graduation.getWidth() * 1.0;// 获取的颜色条带宽
		double colorCellWidth = colorWidth / 4;// 颜色的单位长度
		double cellWidth = imageViewWidth * 1.0 / 4;// 每个单位长度
		int size = 0;// 第几个档位
		double poor = 0;// 距离档位的距离
		double coefficient = 0;
		double coefficientColor = 1;
		TextView tv_number = holder.tv_norm1;
		if (start <= value && value < bound1) {
			size = 0;
			coefficient = cellWidth / bound1;
			coefficientColor = colorCellWidth / bound1;
			poor = value;
			tv_number = holder.tv_norm1;
		} else if (bound1 <= value && value < bound2) {
			size = 1;
			coefficient = cellWidth / (bound2 - bound1);
			coefficientColor = colorCellWidth / (bound2 - bound1);
			poor = value - bound1;
			tv_number = holder.tv_norm2;
		} else if (bound2 <= value && value < bound3) {
			size = 2;
			coefficient = cellWidth / (bound3 - bound2);
			coefficientColor = colorCellWidth / (bound3 - bound2);
			poor = value - bound2;
			tv_number = holder.tv_norm3;
		} else if (bound3 <= value && value <= end) {
			size = 3;
			coefficient = cellWidth / (end - bound3);
			coefficientColor = colorCellWidth / (end - bound3);
			poor = value - bound3;
			tv_number = holder.tv_norm4;
		}

		// For example, BMI 22 with bounds 18.5, 24, 28, 40 and imageViewWidth 645 falls in band 1.
		// There cellWidth is 161.25, coefficient is 161.25 / 5.5 ≈ 29.32 and poor is 3.5, so
		// leftMargin ≈ 102.6 + 161.25 = 263.9.
		double leftMargin = poor * coefficient + size * cellWidth;
		addPopView(graduation, poor, coefficientColor, colorCellWidth, size,
				leftMargin, value, tv_number, holder);
	}

	/**
	 * Builds a new bubble coloured by sampling the graduation image at row 1. It gives the change
	 * background and the band label the same colour, then puts the bubble in place of the row's
	 * old one, offset left so it sits around leftMargin.
	 */
	private void addPopView(Bitmap graduation, double poor,
			double coefficientColor, double colorCellWidth, int size,
			double leftMargin, double value, TextView tv_number,
			ViewHolder holder) {
		BubblesView bv = new BubblesView(context);
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bv.setLayoutParams(lps);
		// Same x formula as leftMargin, but measured in colour-image pixels rather than screen
		// pixels.
		// A value at the bar end gives the image width itself, so x stops at the last pixel.
		int i = Math.min((int) (poor * coefficientColor + size * colorCellWidth), graduation.getWidth() - 1);

		// If getPixel throws, the colours are left unchanged and the bubble is still added.
		try {
			bv.setPosition(
					graduation.getPixel(i, 1),
					String.valueOf(value));

			holder.iv_poor.setBackgroundColor(graduation.getPixel(i, 1));

			if (tv_number != null) {
				tv_number.setTextColor(graduation.getPixel(i, 1));
			}

		} catch (Exception e) {

		}
		// A recycled row still holds its previous bubble, so it is removed before the new one is
		// added.
		holder.ll_paopao.removeAllViews();
		LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams) holder.ll_paopao
				.getLayoutParams();
		// Shifts left by bv.getLength() and rounds: 263.9 with a length of 40 gives 224. The
		// result is then kept at 0 or more and at most imageViewWidth − (2 × length + 10), which
		// is 555 here. The upper limit is applied last, so it wins if both limits cannot hold.
		int left = Integer.parseInt(GlobalMethod.getRounding(
				(leftMargin - bv.getLength()) + "").toString());
		if (left < 0) {
			left = 0;
		}
		left = (left > (imageViewWidth - (2 * bv.getLength() + 10))) ? (imageViewWidth - (2 * bv
				.getLength() + 10)) : left;
		LogManager.i("leftMargin:" + left + ";bv.getLength():"
				+ bv.getLength());
		llparams.setMargins(left, 0, 0, 0);
		holder.ll_paopao.setLayoutParams(llparams);
		holder.ll_paopao.addView(bv);
	}

	/**
	 * Same placement and colouring as addPopView, but for int readings, so the bubble text has no
	 * decimal part. The two-band scales of setPao3 and setPao4 use it.
	 */
	private void addPopView1(Bitmap graduation, double poor,
			double coefficientColor, double colorCellWidth, int size,
			double leftMargin, int value, TextView tv_number, ViewHolder holder) {
		BubblesView bv = new BubblesView(context);
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bv.setLayoutParams(lps);
		// A value at the bar end gives the image width itself, so x stops at the last pixel.
		int i = Math.min((int) (poor * coefficientColor + size * colorCellWidth), graduation.getWidth() - 1);

		try {
			bv.setPosition(
					graduation.getPixel(i, 1),
					String.valueOf(value));
			holder.iv_poor.setBackgroundColor(graduation.getPixel(i, 1));
			if (tv_number != null) {
				tv_number.setTextColor(graduation.getPixel(i, 1));
			}

		} catch (Exception e) {

		}
		// Removes the bubble left from the previous bind of a recycled row.
		holder.ll_paopao.removeAllViews();
		LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams) holder.ll_paopao
				.getLayoutParams();
		int left = Integer.parseInt(GlobalMethod.getRounding(
				(leftMargin - bv.getLength()) + "").toString());
		if (left < 0) {
			left = 0;
		}
		left = (left > (imageViewWidth - (2 * bv.getLength() + 10))) ? (imageViewWidth - (2 * bv
				.getLength() + 10)) : left;
		llparams.setMargins(left, 0, 0, 0);
		holder.ll_paopao.setLayoutParams(llparams);
		holder.ll_paopao.addView(bv);
	}

	/**
	 * Three equal bands, each a third of the row and of the colour image. Position 9 uses
	 * graduation3; every other position uses graduation1. As in setPao1, the first band is
	 * measured from 0, and a value outside start to end leaves margin 0 and pixel 0.
	 */
	private void setPao2(int position, double value, double start,
			double bound1, double bound2, double end, ViewHolder holder) {
		Bitmap graduation = null;
		if (position == 9) {
			graduation = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.main_item_graduation3);
		} else {
			graduation = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.main_item_graduation1);
		}
		double colorWidth = graduation.getWidth() * 1.0;// 获取的颜色条带宽
		double colorCellWidth = colorWidth / 3;// 颜色的单位长度
		double cellWidth = imageViewWidth * 1.0 / 3;// 每个单位长度
		int size = 0;// 第几个档位
		double poor = 0;// 距离档位的距离
		double coefficient = 0;
		double coefficientColor = 1;
		TextView tv_number = holder.tv_norm1;
		if (start <= value && value < bound1) {
			size = 0;
			coefficient = cellWidth / bound1;
			coefficientColor = colorCellWidth / bound1;
			poor = value;
			tv_number = holder.tv_norm1;
		} else if (bound1 <= value && value < bound2) {
			size = 1;
			coefficient = cellWidth / (bound2 - bound1);
			coefficientColor = colorCellWidth / (bound2 - bound1);
			poor = value - bound1;
			tv_number = holder.tv_norm2;
		} else if (bound2 <= value && value <= end) {
			size = 2;
			coefficient = cellWidth / (end - bound2);
			coefficientColor = colorCellWidth / (end - bound2);
			poor = value - bound2;
			tv_number = holder.tv_norm3;
		}
		// For example, water 55 with bounds 53.6 and 57, end 80 and imageViewWidth 645 falls in
		// band 1. There cellWidth is 215, coefficient is 215 / 3.4 ≈ 63.24 and poor is 1.4, so
		// leftMargin ≈ 88.5 + 215 = 303.5.
		double leftMargin = poor * coefficient + size * cellWidth;
		addPopView(graduation, poor, coefficientColor, colorCellWidth, size,
				leftMargin, value, tv_number, holder);
	}

	/**
	 * Two halves of the row over graduation2. Unlike the other scales, the first band is measured
	 * from start, so start sits at the left edge.
	 */
	private void setPao3(int value, double start, double bound1, double end,
			ViewHolder holder) {
		Bitmap graduation = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.main_item_graduation2);
		double colorWidth = graduation.getWidth() * 1.0;// 获取的颜色条带宽
		double colorCellWidth = colorWidth / 2;// 颜色的单位长度
		double cellWidth = imageViewWidth * 1.0 / 2;// 每个单位长度
		int size = 0;// 第几个档位
		double poor = 0;// 距离档位的距离
		double coefficient = 0;
		double coefficientColor = 1;
		TextView tv_number = holder.tv_norm1;
		if (start <= value && value < bound1) {
			size = 0;
			coefficient = cellWidth / (bound1 - start);
			coefficientColor = colorCellWidth / (bound1 - start);
			poor = value - start;
			tv_number = holder.tv_norm1;
		} else if (bound1 <= value && value <= end) {
			size = 1;
			coefficient = cellWidth / (end - bound1);
			coefficientColor = colorCellWidth / (end - bound1);
			poor = value - bound1;
			tv_number = holder.tv_norm2;
		}
		// For example, standard 1510 and reading 1300 fall in band 0 from 1010. There cellWidth is
		// 322.5, coefficient is 322.5 / 500 = 0.645 and poor is 290, so leftMargin = 187.05.
		double leftMargin = poor * coefficient + size * cellWidth;
		addPopView1(graduation, poor, coefficientColor, colorCellWidth, size,
				leftMargin, value, tv_number, holder);
	}

	/**
	 * Two halves over graduation4. The first band is measured from 0, with start only as its lower
	 * check. It passes a null label, so only the bubble and the change background are coloured.
	 */
	private void setPao4(int value, double start, double bound1, double end,
			ViewHolder holder) {
		Bitmap graduation = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.main_item_graduation4);
		double colorWidth = graduation.getWidth() * 1.0;// 获取的颜色条带宽
		double colorCellWidth = colorWidth / 2;// 颜色的单位长度
		double cellWidth = imageViewWidth * 1.0 / 2;// 每个单位长度
		int size = 0;// 第几个档位
		double poor = 0;// 距离档位的距离
		double coefficient = 0;
		double coefficientColor = 1;
		if (start <= value && value < bound1) {
			size = 0;
			coefficient = cellWidth / bound1;
			coefficientColor = colorCellWidth / bound1;
			poor = value;
		} else if (bound1 <= value && value <= end) {
			size = 1;
			coefficient = cellWidth / (end - bound1);
			coefficientColor = colorCellWidth / (end - bound1);
			poor = value - bound1;
		}
		// For example, real age 30 and body age 35 with imageViewWidth 645 fall in band 1. There
		// coefficient is 322.5 / 50 = 6.45 and poor is 5, so leftMargin = 32.25 + 322.5 = 354.75.
		double leftMargin = poor * coefficient + size * cellWidth;
		addPopView1(graduation, poor, coefficientColor, colorCellWidth, size,
				leftMargin, value, null, holder);
	}

	/**
	 * Caches one row's views in its tag. getView's switch sets only the fields each layout has:
	 * tv_number3 only for positions 0–2, and no tv_norm field for 10. Each case in all() touches
	 * only the fields its position set.
	 */
	class ViewHolder {
		private TextView tv_norm1;
		private TextView tv_norm2;
		private TextView tv_norm3;
		private TextView tv_norm4;
		private TextView tv_number2;
		private TextView tv_number3;
		private LinearLayout ll_paopao;
		private LinearLayout ll_content;
		ImageButton ib_right;
		ImageButton ib_title;
		ImageView iv_graduation;
		ImageView iv_poor;
		TextView tv_poor;
		TextView tv_number1;
	}

	/**
	 * For example, height 170 and BMI 24 give 24 / 10000 × 28900 = 69.36, which is formatted with
	 * "#.#" and parsed back to a double.
	 */
	private double getWeightByBmi(double bmi) {
		return Double.parseDouble(GlobalMethod.getDToSDeci("#.#", bmi / 10000
				* (height * height)));
	}

	/**
	 * A rise shows the up icon and the difference, and a fall shows the down icon and its absolute
	 * value, both at text size 18. Equal readings, or lastWeight, show the "fair" icon and text at
	 * size 14. For example, 70.2 against 71.0 shows the down icon and 0.8.
	 */
	private void settingPoor(double value, double other, ImageView iv_poor,
			TextView tv_poor) {
		double poor = value - other;
		if (poor != 0 && !lastWeight) {
			if (poor > 0) {
				iv_poor.setImageResource(R.drawable.main_item_ss);
				tv_poor.setTextSize(18);
				tv_poor.setText(GlobalMethod.getDToSDeci("#.#", poor));
			} else if (poor < 0) {
				iv_poor.setImageResource(R.drawable.main_item_xj);
				tv_poor.setTextSize(18);
				tv_poor.setText(GlobalMethod.getDToSDeci("#.#", Math.abs(poor)));
			}
		} else {
			iv_poor.setImageResource(R.drawable.main_item_chp);
			tv_poor.setTextSize(14);
			tv_poor.setText(R.string.fair);
		}
	}

	/**
	 * Fills the metabolic-rate dialog with a background image, a title, the standard formatted to
	 * one decimal plus a suffix string, and met or not-met text. Both texts turn green when met
	 * and orange when not.
	 */
	private void showPrompt(int text, int resid, String number,
			boolean is_compliance) {
		String dToSDeci = MUtils.getDToSDeci("#.#", Double.parseDouble(number));
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_basal_metabolic_rate, null);
		view.findViewById(R.id.rl_body).setBackgroundResource(resid);
		((TextView) view.findViewById(R.id.tv_stand_title)).setText(text);
		TextView tv_standard = (TextView) view.findViewById(R.id.tv_standard);
		tv_standard.setText(dToSDeci
				+ context.getString(R.string.pro_standard));
		TextView tv_is_compliance = (TextView) view
				.findViewById(R.id.tv_is_compliance);
		if (is_compliance) {
			tv_is_compliance.setText(R.string.pro_compliance);
			tv_is_compliance.setTextColor(context.getResources().getColor(
					R.color.green_96));
			tv_standard.setTextColor(context.getResources().getColor(
					R.color.green_96));
		} else {
			tv_is_compliance.setText(R.string.pro_nonattainment);
			tv_is_compliance.setTextColor(context.getResources().getColor(
					R.color.orage_ff));
			tv_standard.setTextColor(context.getResources().getColor(
					R.color.orage_ff));
		}
		// The dialog is shown first and its window content is replaced afterwards. An AlertDialog
		// builds its own content the first time it is shown, which would cover a view set earlier.
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getWindow().setContentView(view);
	}

	/**
	 * 显示指南图片
	 * 
	 * @param resid
	 */
	private void showPrompt(int resid) {
		LinearLayout ll = new LinearLayout(context);
		ll.setPadding(20, 0, 20, 0);
		ll.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		iv.setImageResource(resid);
		ll.addView(iv);
		// Same show-then-set order as the other showPrompt, so the image replaces the dialog's
		// built content.
		Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getWindow().setContentView(ll);
	}

	/**
	 * Sets the four band labels for sex 0 or 1. Any other value leaves the labels as they were,
	 * which on a recycled row means the last ones written. Only rows 0–2, whose layout has
	 * tv_norm4, call it.
	 */
	private void getNormBySex(ViewHolder holder) {
		switch (sex) {
		case 0:
			holder.tv_norm1.setText(R.string.skinny);
			holder.tv_norm2.setText(R.string.slender);
			holder.tv_norm3.setText(R.string.rounded);
			holder.tv_norm4.setText(R.string.plump);
			break;
		case 1:
			holder.tv_norm1.setText(R.string.slim);
			holder.tv_norm2.setText(R.string.standard);
			holder.tv_norm3.setText(R.string.overweight);
			holder.tv_norm4.setText(R.string.obesity);
			break;
		}
	}
}
