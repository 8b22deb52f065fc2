/*
 * Turns server reply strings of the form {ret, msg, data} into entities. parse and getData never
 * throw: they fall back to empty objects, so malformed or missing data yields empty strings, zeros
 * and empty lists instead of exceptions. getUser is the only parser with a side effect, because it
 * also sets MyApplication.user.
 */
package com.belvinor.android.utils;

import com.belvinor.android.MyApplication;
import com.belvinor.android.entity.AboutUs;
import com.belvinor.android.entity.Cargo;
import com.belvinor.android.entity.Classify;
import com.belvinor.android.entity.Store;
import com.belvinor.android.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 服务器返回的JSON转成实体
 * 
 */
public class JsonUtils {

	/**
	 * Returns an empty object for text that cannot be parsed, so later opt lookups give their
	 * defaults.
	 */
	private static JSONObject parse(String result) {
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}

	private static JSONObject getData(String result) {
		JSONObject data = parse(result).optJSONObject("data");
		// A data value that is missing or not an object, such as an array, becomes an empty
		// object.
		return data == null ? new JSONObject() : data;
	}

	/**
	 * 返回服务器的提示信息
	 */
	public static String getRetErr(String result) {
		// Returns an empty string when msg is missing.
		return parse(result).optString("msg");
	}

	public static Cargo getCargo(String result) {
		return getCargo(getData(result));
	}

	public static List<Cargo> getCargoList(String result) {
		// List readers expect data itself to be an array. An object or missing data gives an empty
		// list.
		return getCargos(parse(result).optJSONArray("data"));
	}

	public static AboutUs getAboutUs(String result) {
		JSONObject data = getData(result);
		AboutUs aboutUs = new AboutUs();
		aboutUs.setContent(data.optString("content"));
		return aboutUs;
	}

	/**
	 * 解析用户并设为当前登录用户
	 */
	public static User getUser(String result) {
		JSONObject data = getData(result);
		User user = new User();
		user.setAccount(data.optString("account"));
		user.setName(data.optString("name"));
		// Only account, name and discount come from the reply. The password is left unset.
		user.setDiscount(data.optDouble("discount", 1));
		// Replaces any earlier user even when data was empty, in which case the user has an empty
		// account.
		MyApplication.user = user;
		return user;
	}

	public static List<Classify> getClassifyList(String result) {
		return getClassifies(parse(result).optJSONArray("data"));
	}

	public static Store getStore(String result) {
		JSONObject data = getData(result);
		Store store = new Store();
		store.getTopHotCargos().addAll(getCargos(data.optJSONArray("top")));
		store.getClassifyCargos().addAll(getCargos(data.optJSONArray("classify")));
		store.getNoticeList().addAll(getCargos(data.optJSONArray("notice")));
		// The hot array holds categories with nested items, so it goes through getClassifies.
		store.getBottomHotCargos().addAll(getClassifies(data.optJSONArray("hot")));
		return store;
	}

	private static Cargo getCargo(JSONObject json) {
		Cargo cargo = new Cargo();
		cargo.setId(json.optInt("id"));
		cargo.setName(json.optString("name"));
		cargo.setPic_url(json.optString("pic_url"));
		cargo.setContent(json.optString("content"));
		// A missing price becomes 0.
		cargo.setPrice(json.optDouble("price", 0));
		// The item counts as collected only when collect is exactly 1. Any other value, or none,
		// means not collected.
		cargo.setCollect(json.optInt("collect") == 1);
		return cargo;
	}

	private static List<Cargo> getCargos(JSONArray array) {
		List<Cargo> cargos = new ArrayList<Cargo>();
		// A null array from a missing key ends the loop at once and gives an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			cargos.add(getCargo(array.optJSONObject(i)));
		}
		return cargos;
	}

	private static List<Classify> getClassifies(JSONArray array) {
		List<Classify> classifies = new ArrayList<Classify>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			Classify classify = new Classify();
			classify.setId(json.optInt("id"));
			classify.setTitle(json.optString("title"));
			// Nested cargos are parsed the same way, so a category without them gets an empty
			// list.
			classify.getCargos().addAll(getCargos(json.optJSONArray("cargos")));
			classifies.add(classify);
		}
		return classifies;
	}
}
