/*
 * Shows the detail page for the item id passed as the cargoId extra. onCreate sends the details
 * request. The details, collect and add-to-cart replies all return through one HandlerUtils, so
 * actionOne tells them apart by the request code in msg.arg1. The collected field mirrors the
 * server's state and decides the button label after every reply.
 */
package com.belvinor.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.android.MyApplication;
import com.belvinor.android.R;
import com.belvinor.android.entity.Cargo;
import com.belvinor.android.utils.AQueryUtils;
import com.belvinor.android.utils.HandlerUtils;
import com.belvinor.android.utils.HandlerUtilsListener;
import com.belvinor.android.utils.HttpUtils;
import com.belvinor.android.utils.JsonUtils;
import com.belvinor.android.utils.ProgressUtils;

/**
 * @description 商品详情：价格(登录后按折扣)、收藏或取消收藏、加入购物车
 * 
 */
public class CargoDetailsActivity extends Activity implements HandlerUtilsListener,
		View.OnClickListener {
	private MyApplication myApplication;
	private HandlerUtils handlerUtils;
	private Button collectButton;
	private int cargoId;
	/**
	 * Starts false and is first set from the details reply. After that, only successful replies
	 * other than add-to-cart change it.
	 */
	private boolean collected;// 是否已收藏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cargo_details);
		myApplication = (MyApplication) getApplication();
		// Passing this activity as the context makes HandlerUtils toast failure reasons itself, so
		// actionOne only ever sees successful replies.
		handlerUtils = new HandlerUtils(this, this);
		// Falls back to 0 when the extra is missing, and 0 is then sent as the id.
		cargoId = getIntent().getIntExtra("cargoId", 0);
		collectButton = (Button) findViewById(R.id.collect);
		collectButton.setOnClickListener(this);
		findViewById(R.id.add_cart).setOnClickListener(this);
		// HandlerUtils dismisses this dialog when any reply arrives, whether it succeeded or
		// failed.
		ProgressUtils.showProgress(this);
		new HttpUtils(handlerUtils).connectHttpInPool(myApplication,
				MyApplication.INTERFACE_GET_CARGO_DETAILS,
				MyApplication.REQUESTCODE_GET_CARGO_DETAILS, "id", cargoId);
	}

	@Override
	public void onClick(View v) {
		if (MyApplication.user == null) {
			MyApplication.loginFirst(this);
		}
		if (v.getId() == R.id.collect) {
			// Asks for the opposite of the current state. collected changes only when the reply
			// arrives, so the label stays the same until then.
			MyApplication.collectCargo(myApplication, this, handlerUtils, cargoId, !collected);
		} else {
			// Only the collect and add_cart views use this listener, so any other click is the
			// cart button.
			MyApplication.addShoppingCart(myApplication, this, handlerUtils, cargoId, 1);
		}
	}

	@Override
	public void actionOne(Message msg) {
		if (msg.arg1 == MyApplication.REQUESTCODE_GET_CARGO_DETAILS) {
			Cargo cargo = JsonUtils.getCargo(msg.obj.toString());
			// Shows the discounted price only when someone is logged in. Otherwise the raw server
			// price is shown.
			double price = MyApplication.user == null ? cargo.getPrice() : MyApplication
					.discount(cargo.getPrice());
			((TextView) findViewById(R.id.cargo_name)).setText(cargo.getName());
			((TextView) findViewById(R.id.cargo_price)).setText("￥" + MyApplication.dfFormat(price));
			AQueryUtils aQueryUtils = new AQueryUtils(this, R.drawable.ic_launcher);
			aQueryUtils.loadImageToWeight(aQueryUtils.getAqery(),
					(ImageView) findViewById(R.id.cargo_image), cargo.getPic_url());
			// The server's state becomes the starting point for later toggles.
			collected = cargo.isCollect();
		} else {
			// A cart reply leaves collected unchanged and only refreshes the label. For any other
			// successful reply, the collect request code sets collected to true and any other code
			// sets it to false.
			if (msg.arg1 != MyApplication.REQUESTCODE_ADD_SHOPPING_CART) {
				collected = msg.arg1 == MyApplication.REQUESTCODE_COLLECT_CARGO;
			}
			// On success, the server's msg text is shown as confirmation.
			Toast.makeText(this, JsonUtils.getRetErr(msg.obj.toString()), Toast.LENGTH_SHORT).show();
		}
		// Runs for every reply type, so the label always matches collected.
		collectButton.setText(collected ? "取消收藏" : "收藏");
	}
}
