/*
 * Keeps the chosen skin name in a static field, read lazily from the SP_VALUE preferences under
 * SP_WHAT and saved back by setSwitch(name, act). unzip(Activity) copies each archive in the
 * "skinzip" assets folder into its own folder under SKIN_DIR. The setBackGround overloads use
 * findPacket to check that a folder named after the current skin exists, then load images from it
 * into views. When no skin is chosen or no folder matches, they leave views unchanged. skinColor
 * sets the resource ids in colorId and colorImgId for the current skin.
 */
package com.raldenex.bodyscale.util.skin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldenex.bodyscale.base.PreferenceKey;
import com.raldenex.bodyscale.util.MainSharedPreferences;
import com.torsavio.internet.tools.LogManager;
import com.syteza.uhealth.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SkinUtil {
	public static int colorId = R.color.blue_09;
	public static int colorImgId = R.drawable.skin_white;

	/**
	 * Reads the saved skin on first use and refreshes the colour fields. It then builds
	 * ActivitysSkin with true when a skin name is known, false otherwise.
	 */
	public static void skin(Activity act) {
		if (currentSkin == null) {
			currentSkin = getLocal(act);
		}
		skinColor(act);
		if (currentSkin != null) {

			new ActivitysSkin(act, true);
			LogManager.i("swhich==null");
		} else {
			new ActivitysSkin(act, false);
			LogManager.i("!=null");
		}

	}

	/**
	 * Does the same lazy read as skin(Activity), but skips skinColor and passes the ids to
	 * ActivitysSkin in both branches.
	 */
	public static void skin(Activity act, int... id) {
		if (currentSkin == null) {
			currentSkin = getLocal(act);
		}

		if (currentSkin != null) {

			new ActivitysSkin(act, id);
		} else {
			new ActivitysSkin(act, id);
		}
	}

	/**
	 * Only "Red.zip" selects skin_blue and stores 1 under "library". Any other non-null name
	 * selects skin_white and stores 0, and a null skin changes nothing.
	 */
	public static void skinColor(Context context) {
		if (currentSkin != null) {
			if (currentSkin.equals("Red.zip")) {
				colorId = R.color.blue_09;
				colorImgId = R.drawable.skin_blue;
				MainSharedPreferences.addInteger(context, "library", 1);
			} else {
				colorId = R.color.blue_09;
				colorImgId = R.drawable.skin_white;
				MainSharedPreferences.addInteger(context, "library", 0);

			}
		}
	}

	/**
	 * Extracts only inside the !exists branch, so an existing SKIN_DIR is left as it is. Each
	 * asset goes to a folder named after it, e.g. "Red.zip" goes to SKIN_DIR + "/Red.zip". An
	 * IOException is printed and ends the loop.
	 */
	public static void unzip(Activity act) {

		String[] assetList;
		try {
			assetList = act.getResources().getAssets().list("skinzip");

			String language = MainSharedPreferences.getString(act, PreferenceKey.I18N, "en");

			File fileChoose = new File(Constant.SKIN_DIR);

			if (!fileChoose.exists()) {
				fileChoose.mkdirs();

				File file = new File(Constant.SKIN_DIR);
				file.mkdirs();
				// Names already listed in the folder are skipped in the loop below.
				String[] dataList = file.list();

				for (String asset : assetList) {
					System.out.println(asset);
					boolean unpack = true;
					for (String unpacked : dataList) {
						if (unpacked.equals(asset)) {
							unpack = false;
							break;
						}
					}
					if (unpack) {
						unzip(act.getResources().getAssets().open("skinzip/" + asset), Constant.SKIN_DIR + "/" + asset);
					}

				}
			}
		} catch (IOException e) {
			e.printStackTrace();

		}

	}

	/**
	 * For each name in the folder's listing, deletes SKIN_DIR + name. When that path is not a
	 * plain file, it first recurses into the folder's absolute path + name. A null listing does
	 * nothing.
	 */
	private static void allDel(File file) {
		String[] dataLis = file.list();
		if (dataLis != null)
			for (String name : dataLis) {
				if (new File(Constant.SKIN_DIR + name).isFile()) {
					new File(Constant.SKIN_DIR + name).delete();
				} else {
					allDel(new File(file.getAbsolutePath() + name));
					new File(Constant.SKIN_DIR + name).delete();
				}
			}
	}

	/**
	 * Writes file entries into outputDirectory and turns directory entries into folders. Any error
	 * is printed and ends the extraction, and the finally block closes both streams.
	 */
	private static void unzip(InputStream zipStream, String outputDirectory) {
		ZipInputStream in = null;
		OutputStream out = null;
		ZipEntry entry;
		try {
			in = new ZipInputStream(zipStream);
			entry = in.getNextEntry();
			while (entry != null) {

				File temp = new File(outputDirectory);
				temp.mkdirs();
				if (!entry.isDirectory()) {
					File extractedFile = new File(outputDirectory + File.separator + entry.getName());
					// Only outputDirectory is made with mkdirs, so an entry inside a subfolder
					// needs that folder's directory entry to come earlier in the archive.
					extractedFile.createNewFile();
					out = new FileOutputStream(extractedFile);

					int count;
					byte data[] = new byte[Constant.BUFF_SIZE];
					// read returns -1 at the end of the current entry, not of the whole archive.
					while ((count = in.read(data)) != -1) {
						out.write(data, 0, count);
					}
					out.close();
				} else {
					// directory entries end with '/', strip it before creating the folder
					String tempDir = entry.getName();
					tempDir = tempDir.substring(0, tempDir.length() - 1);
					File dir = new File(outputDirectory + File.separator + tempDir);
					// mkdir makes one level only, so parent folders must already exist.
					dir.mkdir();
				}
				entry = in.getNextEntry();
			}
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes what an error left open; closing a stream again does nothing.
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Name of the chosen skin folder under SKIN_DIR, or null when none is chosen. Every skin
	 * method reads it.
	 */
	private static String currentSkin;
	/**
	 * Replaced with the SKIN_DIR listing on each findPacket call.
	 */
	public static String[] allDir;

	/**
	 * Sets the name first so skin(act) applies it, then saves it so later starts restore it.
	 */
	public static void setSwitch(String skinName, Activity act) {
		setSwitch(skinName);
		skin(act);

		setLocal(act);
	}

	public static void setSwitch(String skinName) {
		currentSkin = skinName;
	}

	public static String getSwitch() {

		return currentSkin;
	}

	/**
	 * commit writes synchronously before returning.
	 */
	private static void setLocal(Activity act) {
		SharedPreferences shared = act.getSharedPreferences(Constant.SP_VALUE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = shared.edit();
		edit.putString(Constant.SP_WHAT, getSwitch());
		edit.commit();
	}

	/**
	 * Returns null when nothing is saved, which means no skin.
	 */
	private static String getLocal(Activity act) {
		SharedPreferences shared = act.getSharedPreferences(Constant.SP_VALUE, Context.MODE_PRIVATE);
		return shared.getString(Constant.SP_WHAT, null);
	}

	/**
	 * Returns true only when the SKIN_DIR listing holds an entry exactly equal to the current
	 * name. A missing folder gives a null listing and returns false.
	 */
	private static boolean findPacket() {
		boolean found = false;
		File file = new File(Constant.SKIN_DIR);
		allDir = file.list();
		if (allDir != null && allDir.length > 0) {
			for (String dir : allDir) {
				if (dir.equals(getSwitch())) {
					found = true;
					return found;
				}
			}
		}

		return found;

	}

	/**
	 * Builds a StateListDrawable from SKIN_DIR/skin/type/res_normal and res_press. For skin
	 * "Red.zip", type "icon" and res_normal "a.png", the path is SKIN_DIR + "/Red.zip/icon/a.png".
	 * The view is cast to ImageView, so any other view type throws ClassCastException.
	 */
	public static void setBackGround(View view, String res_normal, String res_press, String type) {

		Context context = view.getContext();
		view.setClickable(true);
		BitmapDrawable dw_normal = null, dw_press = null;
		final String choosedSkinPath = Constant.SKIN_DIR + "/" + currentSkin + "/" + type + "/";
		String res_normal_path, res_press_path;
		if (getSwitch() == null) {

		} else {
			if (findPacket()) {
				view.setFocusable(true);
				ImageView iv = (ImageView) view;
				res_normal_path = choosedSkinPath + res_normal;
				res_press_path = choosedSkinPath + res_press;

				dw_normal = new BitmapDrawable(context.getResources(), res_normal_path);
				dw_press = new BitmapDrawable(context.getResources(), res_press_path);
				StateListDrawable sd = new StateListDrawable();
				sd.addState(new int[] { android.R.attr.state_focused }, dw_press);
				sd.addState(new int[] { android.R.attr.state_selected }, dw_press);
				sd.addState(new int[] { android.R.attr.state_pressed }, dw_press);
				// The empty state matches every view state, so it must be added last; states added
				// after it would never be chosen.
				sd.addState(new int[] {}, dw_normal);
				iv.setBackgroundDrawable(sd);
			}

		}

	}

	/**
	 * An ImageView gets the file as its image, any other view gets it as its background.
	 * decodeFile gives null when the file is missing.
	 */
	public static void setBackGround(View view, String res) {
		if (getSwitch() == null) {

		} else {
			if (findPacket()) {
				String closePath = Constant.SKIN_DIR + "/" + getSwitch() + "/" + res;
				try {

					if (view instanceof ImageView) {
						System.out.println("image");
						ImageView img = (ImageView) view;
						img.setImageBitmap(BitmapFactory.decodeFile(closePath));
					} else {
						try {

							BitmapDrawable bitmapDrawable = new BitmapDrawable(view.getContext().getResources(),
									BitmapFactory.decodeFile(closePath));
							view.setBackgroundDrawable(bitmapDrawable);

						} catch (Exception e) {
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * res is used only for an ImageView. Any other view gets the colorId colour, not the file.
	 */
	public static void setBackGround(Activity act, int id, String res) {
		if (getSwitch() == null) {

		} else {
			if (findPacket()) {
				String closePath = Constant.SKIN_DIR + "/" + getSwitch() + "/" + res;
				View view;
				try {
					view = act.findViewById(id);

					if (view instanceof ImageView) {
						System.out.println("image");
						ImageView img = (ImageView) view;
						img.setImageBitmap(BitmapFactory.decodeFile(closePath));
					} else {
						try {

							view.setBackgroundColor(act.getResources().getColor(colorId));

						} catch (Exception e) {
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

	private static BitmapDrawable bitmapDrawable_beijing2x;


	
	
	/**
	 * The value goes straight to setTextColor, so it must be a colour value, not a resource id.
	 */
	public static void setTextColor(int colorId, TextView... view) {
		
		for (TextView textView : view) {
			textView.setTextColor(colorId);
			
		}
	}
	
	/**
	 * Takes a colour value, as setTextColor does.
	 */
	public static void setViewBgColor(int colorId, View... view) {
		
		for (View textView : view) {
			textView.setBackgroundColor(colorId);
		}
		
	}
	
	/**
	 * The value is used as a resource id.
	 */
	public static void setViewBgImage(int colorId, View... view) {
		
		for (View textView : view) {
			textView.setBackgroundResource(colorId);
		}
		
	}
}
