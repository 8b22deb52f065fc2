/*
 * Lists the items that match the SearchCargoHelper passed as the searchHelper extra, limited to
 * the current store number. onCreate sends the search. actionOne builds one row per item and keeps
 * the parsed list, so a tapped row maps back to an item id for CargoDetailsActivity.
 */
package com.belvinor.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvinor.android.MyApplication;
import com.belvinor.android.entity.Cargo;
import com.belvinor.android.utils.HandlerUtils;
import com.belvinor.android.utils.HandlerUtilsListener;
import com.belvinor.android.utils.HttpUtils;
import com.belvinor.android.utils.JsonUtils;
import com.belvinor.android.utils.ProgressUtils;
import com.belvinor.android.utils.SearchCargoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 商品列表：按SearchCargoHelper的条件搜索，点击进入商品详情
 * 
 */
public class CargoListActivity extends Activity implements HandlerUtilsListener,
		AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Null until the search succeeds. Rows are built in the same order as this list, so a row
	 * position is also an index into it.
	 */
	private List<Cargo> cargos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		// The extra must be present, because its getters feed the request directly.
		SearchCargoHelper helper = (SearchCargoHelper) getIntent().getSerializableExtra("searchHelper");
		ProgressUtils.showProgress(this);
		// Criteria that were never set go out as the helper's defaults: an empty keyword and zero
		// ids.
		new HttpUtils(new HandlerUtils(this, this)).connectHttpInPool((MyApplication) getApplication(),
				MyApplication.INTERFACE_SEARCH_CARGO, MyApplication.REQUESTCODE_SEARCH_CARGO,
				"numbers", MyApplication.storeNumber, "keyword", helper.getKeyword(),
				"naid", helper.getNaid(), "fl_id", helper.getFl_id());
	}

	@Override
	public void actionOne(Message msg) {
		cargos = JsonUtils.getCargoList(msg.obj.toString());
		List<String> rows = new ArrayList<String>();
		for (Cargo cargo : cargos) {
			// Rows show the undiscounted price. Only the detail page applies the user discount.
			rows.add(cargo.getName() + "  ￥" + MyApplication.dfFormat(cargo.getPrice()));
		}
		// When the search finds nothing, the list is simply empty.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CargoDetailsActivity.class);
		// Only the id is passed. The detail page fetches everything else itself.
		intent.putExtra("cargoId", cargos.get(position).getId());
		startActivity(intent);
	}
}
