/*
 * Builds a store's home page: onCreateView binds the views and asks the app's pool to fetch the
 * store, and the reply, handed to actionOne, fills four lists that drive a rotating image banner,
 * a rotating notice line, rows of hot cargos and six category buttons. Two pool loops post ticks
 * every 3 s and 5 s, and actionOne turns each tick into a flip of its switcher, with a view
 * factory building the next hidden child from a cyclic index. onPause ends the loops through the
 * changeable flag and the pauses counter, and onResume starts a fresh pair. Clicks open cargo
 * lists, cargo details, notices or store choice, or call back to the host through
 * OnClickOtherListener.
 */
package com.belvinor.android.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher.ViewFactory;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.belvinor.android.MyApplication;
import com.belvinor.android.R;
import com.belvinor.android.entity.Cargo;
import com.belvinor.android.entity.Classify;
import com.belvinor.android.entity.Store;
import com.belvinor.android.utils.AQueryUtils;
import com.belvinor.android.utils.HandlerUtils;
import com.belvinor.android.utils.HandlerUtilsListener;
import com.belvinor.android.utils.HttpUtils;
import com.belvinor.android.utils.JsonUtils;
import com.belvinor.android.utils.ProgressUtils;
import com.belvinor.android.utils.SearchCargoHelper;
import com.belvinor.android.utils.WidgetUtil;
import com.belvinor.android.widget.CustomClassifyBtn;
import com.belvinor.android.widget.SearchTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also a HandlerUtilsListener: the four action methods receive what HandlerUtils delivers, and
 * each returns at once when the fragment has no activity or the message is null.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class FragmentHomePage extends Fragment implements OnClickListener,HandlerUtilsListener{
	private OnClickOtherListener onClickOtherListener;
	private MyApplication myApplication;
	private HandlerUtils handlerUtils;
	private Store store;
	private AQueryUtils aQueryUtils;
	private LinearLayout hotFruitsLayout;
	private ImageSwitcher topHotSwitcher,noticeSwitcher;
	// Position in topHotCargos or notices of the item the matching factory builds next; each wraps
	// to 0 after the last item.
	private int topHotIndex,noticeIndex;
	private SearchTitleBar searchTitleBar;
	private CustomClassifyBtn milk,cookie,drink,fruit,smoke,tea,egg,other;
	private List<Cargo> topHotCargos,classifyCargos,notices;
	private List<Classify> bottomHotCargos;
	private volatile boolean changeable; // 页面是否跳转到其它界面
	private volatile int pauses;// a pause ends the loops started before it
	private SearchCargoHelper searchCargoHelper;
	// Target pixel widths for the hot-cargo images, set in actionOne before any row is made;
	// spaceWidth is only computed and logged.
	private double bigWidth,smallWidth,spaceWidth;
	
	public FragmentHomePage(OnClickOtherListener onClickOtherListener) {
		this.onClickOtherListener=onClickOtherListener;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Set before any loop starts so the loops begun from actionOne can run; it also keeps the
		// first onResume from starting a second pair of loops.
		changeable=true;
		myApplication=(MyApplication)getActivity().getApplication();
		handlerUtils=new HandlerUtils(this);
		aQueryUtils=new AQueryUtils(getActivity(), R.drawable.ic_launcher);
		topHotCargos=new ArrayList<Cargo>();
		bottomHotCargos=new ArrayList<Classify>();
		classifyCargos=new ArrayList<Cargo>();
		notices =new ArrayList<Cargo>();
		searchCargoHelper=new SearchCargoHelper();
		View view=inflater.inflate(R.layout.fragment_home_page, container, false);
		searchTitleBar=(SearchTitleBar)view.findViewById(R.id.fragment_homgpage_search_titlebar);
		topHotSwitcher=(ImageSwitcher)view.findViewById(R.id.top_hot_switcher);
		noticeSwitcher=(ImageSwitcher)view.findViewById(R.id.notice_switcher);
		topHotSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.in_from_right));
		topHotSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.out_to_left));
		noticeSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom));
		noticeSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_top));
		milk=(CustomClassifyBtn)view.findViewById(R.id.milk);
		cookie=(CustomClassifyBtn)view.findViewById(R.id.cookie);
		drink=(CustomClassifyBtn)view.findViewById(R.id.drink);
		fruit=(CustomClassifyBtn)view.findViewById(R.id.fruit);
		smoke=(CustomClassifyBtn)view.findViewById(R.id.smoke);
		tea=(CustomClassifyBtn)view.findViewById(R.id.tea);
		egg=(CustomClassifyBtn)view.findViewById(R.id.egg);
		other=(CustomClassifyBtn)view.findViewById(R.id.other);
		hotFruitsLayout=(LinearLayout)view.findViewById(R.id.hot_fruit_list);
		searchTitleBar.initSearch();
		searchTitleBar.setSearchButtonOnClickListener(this);
		searchTitleBar.getBackButton().setBackgroundResource(R.drawable.change_store);
		searchTitleBar.getBackButton().setOnClickListener(this);
		// Called last, since the reply fills the switchers, buttons and lists bound above.
		getStoreInfo();
		return view;
	}
	@Override
	public void onResume() {
		// True only after an onPause, so loops restart on a return to the page and not on the
		// first resume. They restart even if the store has not loaded; actionOne drops ticks while
		// the lists are empty.
		if (!changeable) {
			changeable=true;
			changeTopHot();
			changeNotice();
		}
		super.onResume();
	}
	@Override
	public void onPause() {
		// Clearing changeable stops loops at their next check; bumping pauses also ends them if
		// onResume sets changeable again before an old loop wakes, since each loop compares
		// against the count it saw when it started.
		changeable=false;
		pauses++;
		super.onPause();
	}
	
	// Inflates one titled row for a Classify and adds it to hotFruitsLayout. Cargo 0 goes to the
	// wide first slot and cargos 1 and 2 to the narrow slots; any later cargo is loaded into the
	// first slot again. Each callback scales the bitmap to its slot width, keeping the aspect
	// ratio.
	@SuppressLint("InflateParams")
	private void makeView(final Classify classify){
		
		View view=getActivity().getLayoutInflater().inflate(R.layout.layout_bottom_hot_cargos, null);
		TextView title=(TextView) view.findViewById(R.id.bottom_hot_title);
		TextView more=(TextView) view.findViewById(R.id.bottom_hot_more);
		title.setText(classify.getTitle());
		List<Cargo> cargos=classify.getCargos();
		for (int i = 0; i < cargos.size(); i++) {
			final Cargo cargo=cargos.get(i);
			ImageView imageView=null;
			switch (i) {
			case 0:
				imageView=(ImageView) view.findViewById(R.id.bottom_hot_image1);
				aQueryUtils.loadImageToWeight(aQueryUtils.getAqery(), imageView, cargo.getPic_url(),new BitmapAjaxCallback() {
					@Override
					protected void callback(String url, ImageView iv, Bitmap bm,AjaxStatus status) {
						// Example: a 400x300 bitmap with bigWidth 673 gives 300*(673/400.0) =
						// 504.75, truncated to 504; the math is in double because bigWidth is a
						// double.
						int ivHeight=(int)(bm.getHeight()*(bigWidth/bm.getWidth()));
						Bitmap bitmap=Bitmap.createScaledBitmap(bm,(int)bigWidth, ivHeight, false);
						iv.setImageBitmap(bitmap);
					}
				});
				break;
			case 1:
				imageView=(ImageView) view.findViewById(R.id.bottom_hot_image2);
				aQueryUtils.loadImageToWeight(aQueryUtils.getAqery(), imageView, cargo.getPic_url(),new BitmapAjaxCallback() {
					@Override
					protected void callback(String url, ImageView iv, Bitmap bm,AjaxStatus status) {
						Log.e("callback", "bm.getHeight = "+bm.getHeight()+"  bm.getWidth = "+bm.getWidth()+"  smallWidth = "+smallWidth);
						int ivHeight=(int)(bm.getHeight()*(smallWidth/bm.getWidth()));
						Bitmap bitmap=Bitmap.createScaledBitmap(bm,(int)smallWidth, ivHeight, false);
						iv.setImageBitmap(bitmap);
					}
				});
				break;
			  case 2:
				  imageView=(ImageView) view.findViewById(R.id.bottom_hot_image3);
					aQueryUtils.loadImageToWeight(aQueryUtils.getAqery(), imageView, cargo.getPic_url(),new BitmapAjaxCallback() {
						@Override
						protected void callback(String url, ImageView iv, Bitmap bm,AjaxStatus status) {
						
							int ivHeight=(int)(bm.getHeight()*(smallWidth/bm.getWidth()));
							Bitmap bitmap=Bitmap.createScaledBitmap(bm,(int)smallWidth, ivHeight, false);
							iv.setImageBitmap(bitmap);
							
						}
					});
					break;
			default:
				imageView=(ImageView) view.findViewById(R.id.bottom_hot_image1);
				aQueryUtils.loadImageToWeight(aQueryUtils.getAqery(), imageView, cargo.getPic_url(),new BitmapAjaxCallback() {
					@Override
					protected void callback(String url, ImageView iv, Bitmap bm,AjaxStatus status) {
						// Same result as case 0 written as a division: 300/(400/673.0) is also
						// 504.
						int ivHeight=(int)(bm.getHeight()/(bm.getWidth()/bigWidth));
						Bitmap bitmap=Bitmap.createScaledBitmap(bm,(int)bigWidth, ivHeight, false);
						iv.setImageBitmap(bitmap);
					}
				});
				break;
			}
			// Each slot opens the details of its own cargo; a later cargo from the default case
			// replaces the listener on the first slot.
			imageView.setOnClickListener(new OnClickListener() {
	    		@Override
				public void onClick(View v) {
	    			Intent intent=new Intent(getActivity(), CargoDetailsActivity.class);
	    			intent.putExtra("cargoId", cargo.getId());
	    			startActivity(intent);
				}
			});
			
			// Set again on each pass with the same classify, so the outcome is the same; a
			// classify with no cargos leaves "more" with no listener.
			more.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Replaces the shared field and filters only by the classify id; unlike
					// onClick, no for_what extra is added.
					searchCargoHelper=new SearchCargoHelper();
					searchCargoHelper.setFl_id(classify.getId());
					Intent intent=new Intent(getActivity(), CargoListActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("searchHelper", searchCargoHelper);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
		
		hotFruitsLayout.addView(view);
	}
	// Called only when the store reply arrives, so the eight category buttons do nothing until
	// classifyCargos is filled; the search and back buttons get this listener earlier, in
	// onCreateView.
	private void initSearchAndClassify(){
		milk.setOnClickListener(this);
		cookie.setOnClickListener(this);
		drink.setOnClickListener(this);
		fruit.setOnClickListener(this);
		smoke.setOnClickListener(this);
		tea.setOnClickListener(this);
		egg.setOnClickListener(this);
		other.setOnClickListener(this);
	}
	private void getStoreInfo(){
		ProgressUtils.showProgress(getActivity());
		// The request runs on the application's pool, off the main thread.
		myApplication.getPool().submit(new Runnable() {
			@Override
			public void run() {
				try {
					// The reply comes back to actionOne, which uses it to build the page.
					// The JSONException can come only from put.
					new HttpUtils(handlerUtils).connectHttp(MyApplication.INTERFACE_GET_STORE_INFO, new JSONObject().put("numbers", MyApplication.storeNumber), MyApplication.REQUESTCODE_GET_STORE_INFO);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		// A new helper each time, so nothing from an earlier click narrows this one.
		searchCargoHelper=new SearchCargoHelper();
		// milk, other and back_button return early with their own action; every other id,
		// search_button included, falls through to open CargoListActivity with the helper.
		switch (v.getId()) {
		case R.id.milk:
			onClickOtherListener.onClickAllClassify();
			return;
		case R.id.cookie:
			// naid is set only when the list has that index. Otherwise it stays unset.
			if (classifyCargos.size()>=1) {
				searchCargoHelper.setNaid(classifyCargos.get(0).getId());
			}
			break;
		case R.id.drink:
			if (classifyCargos.size()>=2) {
				searchCargoHelper.setNaid(classifyCargos.get(1).getId());
			}
			break;
		case R.id.fruit:
			if (classifyCargos.size()>=3) {
				searchCargoHelper.setNaid(classifyCargos.get(2).getId());
			}
			break;
		case R.id.smoke:
			if (classifyCargos.size()>=4) {
				searchCargoHelper.setNaid(classifyCargos.get(3).getId());
			}
			break;
		case R.id.tea:
			if (classifyCargos.size()>=5) {
				searchCargoHelper.setNaid(classifyCargos.get(4).getId());
			}
			break;
		case R.id.egg:
			if (classifyCargos.size()>=6) {
				searchCargoHelper.setNaid(classifyCargos.get(5).getId());
			}
			break;
		case R.id.other:
			onClickOtherListener.onClickCreateStore();
			return;
		case R.id.back_button:
			Intent intent=new Intent(getActivity(), ChooseStoreActivity.class);
			startActivity(intent);
			return;
		case R.id.search_button:
			// Keyword only; naid stays unset for a text search.
			searchCargoHelper.setKeyword(searchTitleBar.getSearchEditTextContent());
			break;

		default:
			break;
		}
		Intent intent=new Intent(getActivity(), CargoListActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("searchHelper", searchCargoHelper);
		intent.putExtras(bundle);
		// Marks the list as opened for cargos; the "more" links in makeView send the helper
		// without this extra.
		intent.putExtra("for_what", MyApplication.NAV_CALL_CARGOS);
		startActivity(intent);
	}
	// Builds the banner child for topHotCargos[topHotIndex] and advances the index. setFactory
	// calls makeView twice, so with three items the setup builds items 0 and 1 and leaves the
	// index at 2.
	class TopHotViewFactory implements ViewFactory{
		@Override
		public View makeView() {
			// While paused, a late tick gets a bare ImageView with no image or click, and
			// topHotIndex does not move.
			if (!changeable) {
				return new ImageView(getActivity());
			}
			ImageView imageView=new ImageView(getActivity());
			imageView.setBackgroundColor(getResources().getColor(android.R.color.white));
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)); 
			final Cargo cargo=topHotCargos.get(topHotIndex);
			aQueryUtils.loadImageToWeight(aQueryUtils.getAqery(), imageView, cargo.getPic_url());
			imageView.setOnClickListener(new OnClickListener() {
	    		@Override
				public void onClick(View v) {
	    			Intent intent=new Intent(getActivity(), CargoDetailsActivity.class);
	    			intent.putExtra("cargoId", cargo.getId());
	    			startActivity(intent);
				}
			});
			// Wraps after the last item; with a single item the index stays 0.
			if (topHotIndex==topHotCargos.size()-1) {
				topHotIndex=0;
			}else {
				topHotIndex++;
			}
			return imageView;
		}
	}
	private void changeTopHot(){
		// The count when the loop starts; the loop ends once onPause has changed it.
		final int pause=pauses;
		myApplication.getPool().submit(new Runnable() {
			@Override
			public void run() {
				// Sleeps before each send, so the first flip comes 3 s after the start. An
				// interrupt is swallowed and the loop keeps going until a pause. The flags are
				// checked only after a send, so one more tick can arrive after a pause.
				while(changeable&&pause==pauses){
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg=new Message();
					msg.arg1=MyApplication.REQUESTCODE_CHANGE_TOP_HOT;
					msg.what=1;
					handlerUtils.sendMessage(msg);
				}
			}
		});
	}
	
	// Builds the notice child for notices[noticeIndex] like TopHotViewFactory, but with no
	// changeable check, so every call advances the index. A click opens WebHTMLActivity with the
	// cargo's content as the url.
	class NoticeFactory implements ViewFactory{

		@Override
		public View makeView() {
			TextView textView=new TextView(getActivity());
			LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
			textView.setLayoutParams(params);
			textView.setSingleLine(true);
			textView.setTextColor(getResources().getColor(android.R.color.black));
			final Cargo cargo=notices.get(noticeIndex);
			textView.setText(cargo.getName());
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), WebHTMLActivity.class);
					intent.putExtra("url", cargo.getContent());
					intent.putExtra("title", "公告");
					startActivity(intent);
				}
			});
			if (noticeIndex==notices.size()-1) {
				noticeIndex=0;
			}else {
				noticeIndex++;
			}
			return textView;
		}
		
	}
	private void changeNotice(){
		// Same loop as changeTopHot, every 5 s with the notice request code; the same late tick
		// and interrupt handling apply.
		final int pause=pauses;
		myApplication.getPool().submit(new Runnable() {
			@Override
			public void run() {
				while(changeable&&pause==pauses){
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg=new Message();
					msg.arg1=MyApplication.REQUESTCODE_CHANGE_NOTICE;
					msg.what=1;
					handlerUtils.sendMessage(msg);
				}
			}
		});
	}
	// Flips first, so the child swapped out is the one just hidden. Trace with three items after
	// setup (children hold 0 and 1, index 2): the first tick shows item 1 and rebuilds the hidden
	// child as item 2, the next shows item 2 and rebuilds the other as item 0.
	private void showNext(ImageSwitcher switcher,ViewFactory factory){
		switcher.showNext();
		// remake the hidden view with the next item
		int hidden=1-switcher.getDisplayedChild();
		switcher.removeViewAt(hidden);
		switcher.addView(factory.makeView(),hidden);
	}
	// Handles the store reply and the two rotation ticks, chosen by arg1.
	@Override
	public void actionOne(Message msg) {
		if (getActivity()==null||msg==null) {
			return;
		}
		switch (msg.arg1) {
		case MyApplication.REQUESTCODE_GET_STORE_INFO:
			initSearchAndClassify();
			// The parsed store is also kept in the static MyApplication.store.
			store=JsonUtils.getStore(msg.obj.toString());
			Log.e("actionOne", store.toString());
			MyApplication.store=store;
			topHotCargos.addAll(store.getTopHotCargos());
			bottomHotCargos.addAll(store.getBottomHotCargos());
			classifyCargos.addAll(store.getClassifyCargos());
			notices.addAll(store.getNoticeList());
			// A list with no items gets no factory and no loop.
			if (topHotCargos.size()>0) {
				topHotSwitcher.setFactory(new TopHotViewFactory());
				changeTopHot();
			}
			if (notices.size()>0) {
				noticeSwitcher.setFactory(new NoticeFactory());
				changeNotice();
			}
			// With a 1080 px window and 60 px from dip2px, rowWidth is 1020, so smallWidth is 336,
			// bigWidth 673 and spaceWidth 10, each truncated by the int cast.
			int rowWidth=WidgetUtil.getWindowWidthAndHeight(getActivity())[0]-WidgetUtil.dip2px(getActivity(),20);
			smallWidth=(int)(rowWidth*0.33);
			bigWidth=(int)(rowWidth*0.66);
			spaceWidth=(int)(rowWidth*0.01);
			Log.e("width and height ", "bigwidth = "+bigWidth+"  smallWidth = "+smallWidth+"  spaceWidth = "+spaceWidth);
			// Runs after the widths are set, since the image callbacks scale to them.
			for (int i = 0; i < bottomHotCargos.size(); i++) {
				makeView(bottomHotCargos.get(i));
			}
			// Positions 0 to 5 go to cookie through egg, matching the indexes onClick reads for
			// naid; later items are skipped.
			for (int i = 0; i < classifyCargos.size(); i++) {
				Cargo cargo=classifyCargos.get(i);
				CustomClassifyBtn btn=null;
				switch (i) {
				case 0:
					btn=cookie;
					break;
				case 1:
					btn=drink;
					break;
				case 2:
					btn=fruit;
					break;
				case 3:
					btn=smoke;
					break;
				case 4:
					btn=tea;
					break;
				case 5:
					btn=egg;
					break;

				default:
					break;
				}
				// only six classify buttons exist
				if (btn==null) {
					continue;
				}
				btn.getTextView().setText(cargo.getName());
				// The icon is looked up by name: a pic_url of "12.png" becomes the drawable "_12"
				// in this package; getIdentifier returns 0 when no such drawable exists.
				String index=cargo.getPic_url().replace(".png", "");
				int resourceId = this.getResources().getIdentifier("_"+index, "drawable", "com.belvinor.android");
				btn.getImageView().setImageResource(resourceId);
				// milk and other are labelled inside the loop, so they get their text and icon
				// only if at least one classify cargo exists.
				milk.getTextView().setText(getString(R.string.all_classify));
				milk.getImageView().setImageResource(R.drawable._42);
				other.getTextView().setText(getString(R.string.create_store));
				other.getImageView().setImageResource(R.drawable._52);
			}
			break;
		case MyApplication.REQUESTCODE_CHANGE_TOP_HOT:
			// The size checks drop ticks that come before the store has loaded or from loops
			// restarted in onResume while the lists are empty.
			if (topHotSwitcher!=null&&topHotCargos.size()>0) {
				showNext(topHotSwitcher,new TopHotViewFactory());
			}
			break;
		case MyApplication.REQUESTCODE_CHANGE_NOTICE:
			if (noticeSwitcher!=null&&notices.size()>0) {
				showNext(noticeSwitcher,new NoticeFactory());
			}
			break;
		default:
			break;
		}
	}

	// Shows the error text JsonUtils reads from the reply body.
	@Override
	public void actionTwo(Message msg) {
		if (getActivity()==null||msg==null) {
			return;
		}
		Toast.makeText(getActivity(), JsonUtils.getRetErr(msg.obj.toString()), Toast.LENGTH_SHORT).show();
	}

	// Shows a short toast with the connect_faild message.
	@Override
	public void actionThree(Message msg) {
		if (getActivity()==null||msg==null) {
			return;
		}
		Toast.makeText(getActivity(), getString(R.string.connect_faild), Toast.LENGTH_SHORT).show();
	}

	// Shows a short toast with the connect_timeout message.
	@Override
	public void actionDefault(Message msg) {
		if (getActivity()==null||msg==null) {
			return;
		}
		Toast.makeText(getActivity(), getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
	}
	
	// Callback to the host given in the constructor: onClick calls onClickAllClassify for milk and
	// onClickCreateStore for other.
	interface OnClickOtherListener{
		//点击全部分类
		void onClickAllClassify();
		//点击创建店铺
		void onClickCreateStore();
	}
}
