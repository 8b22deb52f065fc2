/*
 * A vertical, centred LinearLayout that inflates its own child layout into itself. It then hands
 * out the image and text views found there, so callers set the icon and label directly.
 */
package com.belvinor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.android.R;

/**
 * @description 分类按钮：图标在上，名称在下
 * 
 */
public class CustomClassifyBtn extends LinearLayout {
	private ImageView imageView;
	private TextView textView;

	public CustomClassifyBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// This must run before the findViewById calls, since the two views exist only once the
		// layout is attached to this view.
		inflate(context, R.layout.widget_custom_classify_btn, this);
		imageView = (ImageView) findViewById(R.id.classify_image);
		textView = (TextView) findViewById(R.id.classify_text);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public TextView getTextView() {
		return textView;
	}
}
