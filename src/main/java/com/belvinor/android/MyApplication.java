/*
 * Holds process-wide state as statics: the logged-in user, the current store, about-us data,
 * location and the installed version. It also defines server endpoint names and integer request
 * codes; HttpUtils replies carry the code back so each handler can tell responses apart. onCreate
 * sets up the crash handler, a four-thread pool, version info, the price formatter and the
 * location helper, then records the instance in thisApp. Activities reach the pool through
 * getApplication() and getPool(). The static helpers check for a user and show progress before
 * queuing a request whose reply returns through the caller's HandlerUtils.
 */
package com.belvinor.android;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.belvinor.android.entity.AboutUs;
import com.belvinor.android.entity.Store;
import com.belvinor.android.entity.User;
import com.belvinor.android.ui.LoginActivity;
import com.belvinor.android.utils.CrashHandler;
import com.belvinor.android.utils.HandlerUtils;
import com.belvinor.android.utils.HttpUtils;
import com.belvinor.android.utils.LocationUtils;
import com.belvinor.android.utils.ProgressUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @discription 全局变量获取和设置
 * 
 */
public class MyApplication extends Application {

	/**
	 * Set to an empty AboutUs in onCreate, so it is never null before MainActivity replaces it
	 * with the parsed server reply.
	 */
	public static AboutUs aboutUs;
	/**
	 * Null means nobody is logged in; collectCargo and addShoppingCart refuse to send requests
	 * while it is null, and discount reads its rate.
	 */
	public static User user;
	public static Store store;
	/**
	 * Copied from saved preferences by MainActivity just before it opens HomePageActivity.
	 */
	public static String storeNumber;
	/**
	 * Base server address; the endpoint names below are what callers pass to HttpUtils.connectHttp
	 * together with a request code.
	 */
	public static final String SERVER_IP = "http://203.0.113.10/sc/";
	public static final String INTERFACE = "api.php/Index/";// 接口前缀
	public static final String INTERFACE_LOGIN = "login_info";// 登录接口
	public static final String INTERFACE_REGISTE = "register";// 注册接口
	public static final String INTERFACE_GET_VERFCODE = "verf";// 获取验证码接口
	public static final String INTERFACE_GET_CALSSIFY = "spflList";// 获取商品分类接口
	public static final String INTERFACE_GET_SMALL_CLASSIFY = "cflList";// 获取商品小分类接口
	public static final String INTERFACE_SEARCH_CARGO = "search";// 搜索商品接口
	public static final String INTERFACE_GET_CARGO_DETAILS = "spInfo";// 获取商品详情接口
	public static final String INTERFACE_GET_STORE_INFO = "dianpuInfo";// 获取店铺详情接口
	public static final String INTERFACE_VERF_STORE_NUMBER = "checkDp";// 验证店铺号是否存在接口
	public static final String INTERFACE_COLLECT_CARGO = "addShoucang";// 收藏商品接口
	public static final String INTERFACE_CANCEL_COLLECT_CARGO = "delShoucang";// 取消收藏商品接口
	public static final String INTERFACE_ADD_SHOPPING_CART = "addGwc";// 添加到购物车接口
	public static final String INTERFACE_GET_SHOPPING_CART = "gwcList";// 获取购物车列表接口
	public static final String INTERFACE_DEL_CARGO_FROM_SHOPPING_CART = "delGwc";// 从购物车删除商品接口
	public static final String INTERFACE_MAKE_ORDERS = "createOrders";// 创建订单接口
	public static final String INTERFACE_GET_DEFAULT_ADDRESS = "addressMorenInfo";// 获取默认地址接口
	public static final String INTERFACE_DEL_ADDRESS = "deleteAddress";// 删除地址接口
	public static final String INTERFACE_GET_ADDRESS_LIST = "addressList";// 获取地址列表接口
	public static final String INTERFACE_CREATE_ADDRESS = "addAddress";// 创建地址接口
	public static final String INTERFACE_FORGET_PASSWORD = "forgetpassword";// 忘记密码接口
	public static final String INTERFACE_ALTER_PASSWORD = "setPassword";// 修改密码接口
	public static final String INTERFACE_ALTER_ADDRESS = "setAddress";// 修改地址接口
	public static final String INTERFACE_GET_NEAR_STORE = "fujindpList";// 获取最近店铺列表接口
	public static final String INTERFACE_GET_ORDERS = "ordersList";// 获取订单接口
	public static final String INTERFACE_CANCEL_ORDER = "unsetOrders";// 取消订单接口
	public static final String INTERFACE_DEL_ORDER = "delOrders";// 删除订单接口
	public static final String INTERFACE_UPLOAD_PHOTO = "setUserHeader";// 上传头像接口
	public static final String INTERFACE_MY_COLLECTED = "shoucangList";// 获取收藏接口
	public static final String INTERFACE_CREATE_SHOP = "ly";// 创建店铺
	public static final String INTERFACE_EVALUATE_CARGO = "pjsp";// 评价商品
	public static final String INTERFACE_EVALUATE_LIST = "spPjlist";// 获取商品评论列表
	public static final String INTERFACE_ABOUT_US = "companyInfo";// 获取公司介绍接口
	public static final String INTERFACE_VERSION_UPDATE = "vers";// 版本更新接口
	public static final String INTERFACE_ALTER_USER_NAME = "setUserInfo";// 填写或更改用户名接口
	public static final String INTERFACE_VIP_USER_INFO = "userContents";// VIP用户信息接口
	public static final String INTERFACE_GET_USERINFO = "userInfo";// 获取用户信息
	public static final String INTERFACE_GET_PROVINCE_LIST = "provinceList";// 获取省份列表
	public static final String INTERFACE_GET_CITY_LIST = "cityList";// 获取城市列表
	public static final String INTERFACE_GET_AREA_LIST = "areaList";// 获取地区列表
	/**
	 * Filled in onCreate from the package info and left at 0 if that lookup fails.
	 */
	public static int localVersionCode;// 获取本地版本号
	/**
	 * Null until onCreate runs; dfFormat checks for that case.
	 */
	public static DecimalFormat df;// 保留两位小数

	/**
	 * 全局变量key--常量值不可更改
	 */
	public static final int TEXT = InputType.TYPE_CLASS_TEXT;// 文本
	public static final int TEXT_NUMBER = InputType.TYPE_CLASS_NUMBER;// 数字
	/**
	 * The text class and password variation bits are OR-ed, as an Android input type expects.
	 */
	public static final int TEXT_PASSWORD = InputType.TYPE_CLASS_TEXT
			| InputType.TYPE_TEXT_VARIATION_PASSWORD;// 密码
	/**
	 * Evaluated once, when the class is first loaded, and used as the root for getImageTempFile.
	 */
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().toString();
	public static final String IMAGE_PATH = "/belvinor/image/";
	public static final String LOG_PATH = "/belvinor/log/";
	/**
	 * Assigned last in onCreate, so it is only set once the rest of the setup has run.
	 */
	public static Context thisApp;
	public static String localVersionName;
	public static final int DEFAULT_PHOTO = R.drawable.ic_launcher;

	/**
	 * Activity页面<br>
	 * key--常量值不可更改
	 */
	public static final int CLASSIFY = 1;// 分类
	/**
	 * Activity keys and the request/result codes that follow share values across groups, for
	 * example CREATE_STORE and CHOOSE_ADDRESS_REQUEST are both 4. A value therefore has meaning
	 * only where it is compared.
	 */
	public static final int SHOPPING_CART = 2;// 购物车
	public static final int HOME_PAGE = 0;// 主页
	public static final int PERSONAL_CENTER = 3;// 个人中心
	public static final int CREATE_STORE = 4;// 店铺创建页面
	public static final int NAV_CALL_CARGOS = 26;// 一键叫货页面
	public static final int CHOOSE_ADDRESS_REQUEST = 4;// 请求选择收货地址动作
	public static final int CHOOSE_ADDRESS_RESULT = 5;// 得到选择收货地址结果
	public static final int CREATE_ADDRESS_REQUEST = 6;// 请求创建收货地址动作
	public static final int CREATE_ADDRESS_RESULT = 7;// 得到创建收货地址结果
	public static final int CHOOSE_IN_AREA_REQUEST = 8;// 请求进入片区选择页面
	public static final int CHOOSE_IN_AREA_RESULT = 9;// 得到进入片区选择页面结果
	public static final int SETTING_REQUEST = 10;// 请求设置
	public static final int SETTING_RESULT = 11;// 得到设置结果
	public static final int ADDRESS_ADMINISTRATION_REQUEST = 12;// 请求地址管理
	public static final int ADDRESS_ADMINISTRATION_RESULT = 13;// 得到地址管理结果
	public static final int CHOOSE_STORE_REQUEST = 1;// 请求选择店铺
	public static final int CHOOSE_STORE_RESULT = 2;// 得到选择店铺结果
	public static final int ALTER_ADDRESS_REQUEST = 14;// 请求修改地址
	public static final int ALTER_ADDRESS_RESULT = 15;// 得到修改地址结果
	public static final int SCAN_REQUEST = 3;// 请求扫描动作
	public static final int MY_COLLECTED_REQUEST = 16;// 请求我的收藏动作
	public static final int ORDER_FOR_GOODS = 17;// 订货
	public static final int ORDER_IS_DONE = 18;// 订单完成
	public static final int YOUR_POSITION_REQUEST = 19;// 请求你所在位置动作
	public static final int YOUR_POSITION_RESULT = 20;// 得到你所在位置结果
	public static final int VERIFY_ORDERS_REQUEST = 23;// 请求验证下订单动作
	public static final int VERIFY_ORDERS_RESULT = 24;// 得到验证下订单结果
	public static final int EVALUATE_CARGO_REQUEST = 21;// 请求评论商品动作
	public static final int EVALUATE_CARGO_RESULT = 22;// 得到评论商品结果
	public static final int FORGET_PASSWORD = 25;// 忘记密码

	/**
	 * 服务器访问请求码REQUESTCODE<br>
	 * key--常量值不可更改
	 */
	public static final int REQUESTCODE_LOGIN = 1;// 登陆
	/**
	 * Each code is matched against msg.arg1 in handler callbacks (MainActivity checks 1 and 29),
	 * so codes in this group must stay distinct; the highest in use is 53.
	 */
	public static final int REQUESTCODE_REGISTE = 2;// 注册
	public static final int REQUESTCODE_SMS_TIME = 4; // 获取短信验证倒数计时
	public static final int REQUESTCODE_GET_VERFCODE = 3;// 获取验证码
	public static final int REQUESTCODE_SEARCH_CARGO_REFRESH = 11;// 搜索商品下拉刷新
	public static final int REQUESTCODE_SEARCH_CARGO_LOADMORE = 12;// 搜索商品上拉加载
	public static final int REQUESTCODE_SEARCH_CARGO = 10;// 搜索商品
	public static final int REQUESTCODE_GET_STORE_INFO = 8;// 获取店铺信息
	public static final int REQUESTCODE_VERF_STORE_NUMBER = 7;// 验证店铺号
	public static final int REQUESTCODE_GET_NEAR_STORE_REFRESH = 5;// 获取最近店铺下拉刷新
	public static final int REQUESTCODE_GET_NEAR_STORE_LOADMORE = 6;// 获取最近店铺上拉加载
	public static final int REQUESTCODE_GET_CLASSIFY = 13;// 获取类别
	public static final int REQUESTCODE_COLLECT_CARGO = 14;// 收藏商品
	public static final int REQUESTCODE_CANCEL_COLLECT_CARGO = 15;// 取消收藏商品
	public static final int REQUESTCODE_MY_COLLECTED = 33;// 获取收藏商品
	public static final int REQUESTCODE_MY_COLLECTED_REFRESH = 34;// 我的收藏下拉刷新
	public static final int REQUESTCODE_MY_COLLECTED_LOADMORE = 35;// 我的收藏上拉加载
	public static final int REQUESTCODE_ADD_SHOPPING_CART = 16;// 加入购物车
	public static final int REQUESTCODE_GET_CARGO_DETAILS = 17;// 获取商品详情
	public static final int REQUESTCODE_TO_SHOPPING_CART = 18;// 转到购物车
	public static final int REQUESTCODE_GET_SHOPPING_CART = 19;// 获取购物车
	public static final int REQUESTCODE_MAKE_ORDERS = 20;// 点击下订单
	public static final int REQUESTCODE_DEL_CARGO_FROM_SHOPPING_CART = 22;// 删除购物车商品
	public static final int REQUESTCODE_GET_DEFAULT_ADDRESS = 21;// 获取默认地址
	public static final int REQUESTCODE_GET_ADDRESS_LIST = 24;// 获取地址列表
	public static final int REQUESTCODE_CREATE_ADDRESS = 25;// 创建地址
	public static final int REQUESTCODE_DEL_ADDRESS = 23;// 删除地址
	public static final int REQUESTCODE_UPLOAD_PHOTO = 30;// 上传头像
	public static final int REQUESTCODE_ALTER_PASSWORD = 31;// 修改密码
	public static final int REQUESTCODE_ALTER_ADDRESS = 32;// 修改地址
	public static final int REQUESTCODE_GET_FOR_GOODS_ORDERS_REFRESH = 37;// 获取我要要货的下拉刷新
	public static final int REQUESTCODE_GET_FOR_GOODS_ORDERS_LOADMORE = 38;// 获取我要要货的上拉加载
	public static final int REQUESTCODE_GET_FOR_GOODS_ORDERS = 36;// 获取我要要货的订单
	public static final int REQUESTCODE_GET_IS_DONE_ORDERS = 39;// 获取我已完成的订单
	public static final int REQUESTCODE_GET_IS_DONE_ORDERS_REFRESH = 40;// 获取我已完成的订单下拉刷新
	public static final int REQUESTCODE_GET_IS_DONE_ORDERS_LOADMORE = 41;// 获取我已完成的订单上拉加载
	public static final int REQUESTCODE_DEL_ORDER = 42;// 删除订单
	public static final int REQUESTCODE_CANCEL_ORDER = 43;// 取消订单
	public static final int REQUESTCODE_CREATE_SHOP = 44;// 创建店铺
	public static final int REQUESTCODE_EVALUATE_CARGO = 45;// 评价商品
	public static final int REQUESTCODE_EVALUATE_LIST = 46;// 获取商品评论列表
	public static final int REQUESTCODE_EVALUATE_LIST_REFRESH = 47;// 获取商品评论列表下拉刷新
	public static final int REQUESTCODE_EVALUATE_LIST_LOADMORE = 48;// 获取商品评论列表上拉加载
	public static final int REQUESTCODE_ALTER_USER_NAME = 49;// 填写或更改用户名
	public static final int REQUESTCODE_VIP_USER_INFO = 50;// VIP用户信息
	public static final int REQUESTCODE_CHANGE_NOTICE = 51;// 更改通知
	public static final int REQUESTCODE_VERSION_UPDATE = 52;// 版本更新
	public static final int REQUESTCODE_ABOUT_US = 29;// 获取公司详情信息
	public static final int REQUESTCODE_CHANGE_TOP_HOT = 9;// 修改置顶或热推
	public static final int REQUESTCODE_GET_SMALL_CLASSIFY = 53;// 拿小类别
	public static final int REQUESTCODE_GET_PROVINCE_LIST = 26;// 获取省份列表
	public static final int REQUESTCODE_GET_CITY_LIST = 27;// 获取城市列表
	public static final int REQUESTCODE_GET_AREA_LIST = 28;// 获取地区列表
	public static BDLocation bdLocation;

	/**
	 * Builds the path SDCARD_PATH + /belvinor/image/ + a timestamped file name. Nothing is created
	 * on disk here.
	 */
	public static File getImageTempFile() {
		File dir = new File(SDCARD_PATH, IMAGE_PATH + getPhotoFileName());
		return dir;
	}

	private static String getPhotoFileName() {// 获取文件名
		// Resolution is one second, so two calls within the same second return the same name, such
		// as 20240101_120000.jpg.
		String format = "yyyyMMdd_HHmmss";
		String fileName = DateFormat.format(format,
				Calendar.getInstance(Locale.CHINA))
				+ ".jpg";
		return fileName;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getDateToString(long milSecond) {
		// The argument is in seconds and is multiplied by 1000 for Date's milliseconds. The result
		// uses the device's default time zone and keeps only the day.
		Date date = new Date(milSecond * 1000);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(date);
	}

	public static boolean ExistSDCard() {
		// Returns true only for MEDIA_MOUNTED; a read-only mount reports MEDIA_MOUNTED_READ_ONLY
		// and gives false.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	public static void loginFirst(final Context context) {
		// The "continue browsing" button has no listener and just closes the dialog; the login
		// button opens LoginActivity from the given context.
		ProgressUtils.showDialog(context, "提示", "该功能需要您先登陆", true, "继续逛", null,
				true, "现在注册或登陆", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
				});
	}

	public static void collectCargo(MyApplication application,
			final Context context, final HandlerUtils handlerUtils,
			final int cargoId, boolean isOnlyAdd) {
		// When logged out, only a toast is shown, no request is queued and no progress appears.
		if (user == null) {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
		} else {
			// Progress is shown on the caller's thread before the request is queued; closing it is
			// left to whoever handles the reply.
			ProgressUtils.showProgress(context);
			// isOnlyAdd true adds the item to favourites with code 14; false removes it with code
			// 15, using the same {"id": cargoId} body.
			final String interfaceName = isOnlyAdd == true ? INTERFACE_COLLECT_CARGO
					: INTERFACE_CANCEL_COLLECT_CARGO;
			final int requestCode = isOnlyAdd == true ? REQUESTCODE_COLLECT_CARGO
					: REQUESTCODE_CANCEL_COLLECT_CARGO;
			// The request runs on the shared pool, and the reply reaches the caller through
			// handlerUtils under the chosen code.
			application.getPool().submit(new Runnable() {
				@Override
				public void run() {
					JSONObject json = new JSONObject();
					try {
						json.put("id", cargoId);
						HttpUtils httpUtils = new HttpUtils(handlerUtils);
						httpUtils.connectHttp(interfaceName, json, requestCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Uses the same pattern as collectCargo: it checks the user, shows progress, then queues a
	 * request with body {"id": cargoId, "num": num} and reply code 16
	 * (REQUESTCODE_ADD_SHOPPING_CART).
	 */
	public static void addShoppingCart(MyApplication application,
			final Context context, final HandlerUtils handlerUtils,
			final int cargoId, final int num) {
		if (user == null) {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
		} else {
			ProgressUtils.showProgress(context);
			application.getPool().submit(new Runnable() {
				@Override
				public void run() {
					JSONObject json = new JSONObject();
					try {
						json.put("id", cargoId).put("num", num);
						HttpUtils httpUtils = new HttpUtils(handlerUtils);
						httpUtils.connectHttp(INTERFACE_ADD_SHOPPING_CART, json,
								REQUESTCODE_ADD_SHOPPING_CART);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Formats with two decimals using the pattern set in onCreate, for example 3.456 gives "3.46".
	 * Before onCreate it logs an error and returns "00".
	 */
	public static String dfFormat(double number) {
		if (df == null) {
			Log.e("MyApplication", "df is null");
			return "00";
		} else {
			return df.format(number);
		}
	}

	public static double discount(double oPrice) {
		// The discounted price is rounded to two decimals by formatting and parsing back, so the
		// result carries at most two decimal places.
		return Double.parseDouble(dfFormat(user.getDiscount() * oPrice));
	}

	/**
	 * Created once in onCreate and shared by every screen and helper that submits network work.
	 */
	private ExecutorService pool;// 线程池管理

	@Override
	public void onCreate() {
		super.onCreate();
		/** 初始化程序崩溃日志捕获器 */
		CrashHandler crashHandler = CrashHandler.getInstance();
		// The crash handler is set up before anything else; the pool is then fixed at four
		// threads, so at most four queued requests run at the same time.
		crashHandler.init(getApplicationContext());
		/** 初始化线程池 */
		pool = Executors.newFixedThreadPool(4);
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo;
		try {
			// versionName feeds localVersionName and versionCode feeds localVersionCode; both keep
			// their defaults if the package lookup fails.
			packageInfo = packageManager.getPackageInfo(this.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			localVersionName = packageInfo.versionName;
			localVersionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		aboutUs = new AboutUs();
		// "#.00" always prints two decimals but no forced leading zero, so 0.5 gives ".50", which
		// Double.parseDouble in discount still reads as 0.5.
		df = new DecimalFormat("#.00");
		// Built with the application context before any activity starts, so MainActivity's later
		// LocationUtils.requestLocation call runs after this setup.
		new LocationUtils(getApplicationContext());
		thisApp = this;
	}

	/**
	 * Callers reach this through getApplication() cast to MyApplication; the pool is null only
	 * before onCreate.
	 */
	public ExecutorService getPool() {
		return pool;
	}

	/**
	 * Only swaps the reference; tasks already submitted stay on the previous executor.
	 */
	public void setPool(ExecutorService pool) {
		this.pool = pool;
	}
}
