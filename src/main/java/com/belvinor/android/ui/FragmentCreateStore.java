/*
 * Form that requests a new store from a name and a phone number. onClick checks both fields and
 * sends them. actionOne runs only on a successful reply: it toasts the server's message and pops
 * this fragment, returning to the page HomePageActivity.showPage replaced.
 */
package com.belvinor.android.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.belvinor.android.MyApplication;
import com.belvinor.android.R;
import com.belvinor.android.utils.HandlerUtils;
import com.belvinor.android.utils.HandlerUtilsListener;
import com.belvinor.android.utils.HttpUtils;
import com.belvinor.android.utils.JsonUtils;
import com.belvinor.android.utils.ProgressUtils;

/**
 * @description 创建店铺：填写店铺名称和联系电话提交申请
 * 
 */
public class FragmentCreateStore extends Fragment implements HandlerUtilsListener, OnClickListener {
	private EditText name, phone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_create_store, container, false);
		name = (EditText) view.findViewById(R.id.store_name);
		phone = (EditText) view.findViewById(R.id.store_phone);
		view.findViewById(R.id.create_store_ok).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Both values are trimmed, so blank or space-only input counts as missing.
		String storeName = name.getText().toString().trim(), storePhone = phone.getText().toString().trim();
		if (storeName.equals("") || storePhone.equals("")) {
			Toast.makeText(getActivity(), "请填写店铺名称和联系电话", Toast.LENGTH_SHORT).show();
			return;
		}
		ProgressUtils.showProgress(getActivity());
		// HandlerUtils toasts any failure, and the form stays open so the user can try again.
		new HttpUtils(new HandlerUtils(this, getActivity())).connectHttpInPool((MyApplication) getActivity()
				.getApplication(), MyApplication.INTERFACE_CREATE_SHOP,
				MyApplication.REQUESTCODE_CREATE_SHOP, "name", storeName, "phone", storePhone);
	}

	@Override
	public void actionOne(Message msg) {
		Toast.makeText(getActivity(), JsonUtils.getRetErr(msg.obj.toString()), Toast.LENGTH_SHORT).show();
		// Popping works because showPage added this fragment with addToBackStack.
		getFragmentManager().popBackStack();
	}
}
