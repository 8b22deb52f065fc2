/*
 * A title bar that inflates its own layout into itself and keeps the search field. Screens use it
 * to wire the back and search buttons, reset the field and read the trimmed query.
 */
package com.belvinor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belvinor.android.R;

/**
 * @description 标题栏：返回按钮、搜索框、搜索按钮
 * 
 */
public class SearchTitleBar extends LinearLayout {
	private EditText searchEditText;

	public SearchTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.widget_search_title_bar, this);
		searchEditText = (EditText) findViewById(R.id.search_edit_text);
	}

	public void initSearch() {
		searchEditText.setHint("搜索商品");
		searchEditText.setText("");
	}

	public void setSearchButtonOnClickListener(OnClickListener listener) {
		findViewById(R.id.search_button).setOnClickListener(listener);
	}

	public View getBackButton() {
		return findViewById(R.id.back_button);
	}

	public String getSearchEditTextContent() {
		// The query is trimmed, so a field of only spaces reads as an empty string.
		return searchEditText.getText().toString().trim();
	}
}
