/*
 * Lists every category of the current store and opens that category's item list when a row is
 * tapped. onCreateView returns an empty ListView at once and starts the request. actionOne fills
 * the list when the reply arrives and keeps the parsed categories, so a tapped position maps back
 * to a category id.
 */
package com.belvinor.android.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvinor.android.MyApplication;
import com.belvinor.android.entity.Classify;
import com.belvinor.android.utils.HandlerUtils;
import com.belvinor.android.utils.HandlerUtilsListener;
import com.belvinor.android.utils.HttpUtils;
import com.belvinor.android.utils.JsonUtils;
import com.belvinor.android.utils.ProgressUtils;
import com.belvinor.android.utils.SearchCargoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 全部分类：点击分类打开它的商品列表
 * 
 */
public class FragmentClassify extends Fragment implements HandlerUtilsListener, OnItemClickListener {
	private ListView listView;
	private List<Classify> classifies;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(this);
		// HandlerUtils gets the activity as its context, so it closes the dialog and toasts
		// failures there.
		ProgressUtils.showProgress(getActivity());
		new HttpUtils(new HandlerUtils(this, getActivity())).connectHttpInPool((MyApplication) getActivity()
				.getApplication(), MyApplication.INTERFACE_GET_CALSSIFY,
				MyApplication.REQUESTCODE_GET_CLASSIFY, "numbers", MyApplication.storeNumber);
		return listView;
	}

	@Override
	public void actionOne(Message msg) {
		// Stays null until a reply succeeds. Before that no adapter is set, so there are no rows
		// to tap.
		classifies = JsonUtils.getClassifyList(msg.obj.toString());
		List<String> titles = new ArrayList<String>();
		for (Classify classify : classifies) {
			titles.add(classify.getTitle());
		}
		// Titles are added in list order, so an adapter position is also an index into classifies.
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchCargoHelper searchCargoHelper = new SearchCargoHelper();
		// The category id goes into naid, while keyword stays empty and fl_id stays zero, so
		// CargoListActivity searches by category alone.
		searchCargoHelper.setNaid(classifies.get(position).getId());
		Intent intent = new Intent(getActivity(), CargoListActivity.class);
		intent.putExtra("searchHelper", searchCargoHelper);
		startActivity(intent);
	}
}
