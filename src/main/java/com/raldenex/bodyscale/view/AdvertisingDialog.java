/*
 * Shows a non-cancelable dialog with an advert image loaded from HOST plus the response's picture
 * path, sized to half the screen height. It has a close button and a link area that is shown only
 * when the response has a link. Closing it or following the link cancels and dismisses it, then
 * stores the response version under ADVERTISING_VERSION. A failed image load only dismisses it.
 * onCreate sets the layout before initView so the views can be found, and initData and initAction
 * need those views.
 */
package com.raldenex.bodyscale.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldenex.bodyscale.dto.rsp.QueryAppAdvertisingRsp;
import com.raldenex.bodyscale.util.GlobalMethod;
import com.raldenex.bodyscale.util.MainSharedPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.syteza.uhealth.R;

public class AdvertisingDialog extends AlertDialog{

	public static final String ADVERTISING_VERSION = "advertising_version" ;
	/**
	 * Read from the system property "advertising.host", falling back to the default URL.
	 */
	public static final String HOST = System.getProperty("advertising.host", "http://api.service.example");
	private Context mContext;
	// 取消按钮
	private ImageView ivCancel;
	// 内容
	private ImageView ivContent;
	// 链接
	private LinearLayout llLinke;
	
	private QueryAppAdvertisingRsp result;
	/**
	 * Stays "-1" until initData replaces it with the response version.
	 */
	private String currentVer = "-1";
	
	
	private ImageLoader imageLoade;
	
	private DisplayImageOptions options;
	
	/**
	 * result must be non-null, since initData and the link click read it.
	 */
	@SuppressWarnings("deprecation")
	public AdvertisingDialog(Context context,QueryAppAdvertisingRsp result) {
		super(context);
		this.mContext = context;
		this.result = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_advertising);
		// The back key will not close it; only the buttons or a failed load do.
		setCancelable(false);
		initView();
		initData();
		initAction();
	}
	
	
	private void initData(){
		currentVer = result.getVersion();
		
		imageLoade = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().build();
		// The link area is hidden when GlobalMethod.isNull reports the link as empty.
		if(GlobalMethod.isNull(result.getLink())){
			llLinke.setVisibility(View.GONE);
		}else{
			llLinke.setVisibility(View.VISIBLE);
		}
		
		// The picture URL is a relative path appended to the advertising host.
		imageLoade.displayImage(HOST + result.getPicUrl(),
				ivContent, options,
				new ImageLoadingListener(){
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				// Closes without saving the version.
				dismiss();
			}

			@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					ivContent.setImageBitmap(loadedImage);
				}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	
	
	private void initAction(){

		ivCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		
		llLinke.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent= new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(result.getLink());
				intent.setData(content_url);
				
				mContext.startActivity(intent);
				dismissDialog();
			}
		});
	}
	
	
	/**
	 * Cancels and dismisses first, then saves the version shown.
	 */
	private void dismissDialog(){
		this.cancel();
		this.dismiss();
		
		MainSharedPreferences.addString(mContext, ADVERTISING_VERSION, currentVer);
	} 
	
	
	
	
	private void initView(){
		ivCancel = (ImageView) findViewById(R.id.iv_cancel);
		ivContent = (ImageView) findViewById(R.id.iv_image);
		llLinke = (LinearLayout) findViewById(R.id.ll_link);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivContent.getLayoutParams();
		// For a 1920 px display, the height is 1920 / 2.0 = 960 px.
		params.height = (int) (GlobalMethod.getDisplayHeight(mContext)/2.0);
		ivContent.setLayoutParams(params);
	}
	
}
