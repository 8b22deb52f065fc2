/*
 * Loads server images into ImageViews with AQuery. Each relative picUrl is prefixed with the
 * server base from HttpUtils.getBase, and defaultImage is the fallback resource.
 */
package com.belvinor.android.utils;

import android.content.Context;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;

/**
 * @description AQuery加载服务器图片，picUrl为服务器上的相对路径
 * 
 */
public class AQueryUtils {
	private AQuery aQuery;
	private int defaultImage;

	public AQueryUtils(Context context, int defaultImage) {
		this.aQuery = new AQuery(context);
		this.defaultImage = defaultImage;
	}

	public AQuery getAqery() {
		return aQuery;
	}

	public void loadImageToWeight(AQuery aq, ImageView imageView, String picUrl) {
		// The two true flags turn on AQuery's memory and file caches. A target width of 0 leaves
		// the image unscaled.
		aq.id(imageView).image(HttpUtils.getBase() + picUrl, true, true, 0, defaultImage);
	}

	public void loadImageToWeight(AQuery aq, ImageView imageView, String picUrl,
			BitmapAjaxCallback callback) {
		aq.id(imageView).image(HttpUtils.getBase() + picUrl, true, true, 0, defaultImage, callback);
	}
}
