/*
 * Builds a home screen with an image banner sized to the screen width and five three-row article
 * lists, all filled from server requests. onActivityCreated finds the views and wires their
 * clicks, shows a loading dialog that cannot be cancelled, and starts a worker thread. That thread
 * calls the six fetch methods in a fixed order, each adding parsed JSON items to its own list
 * field. It then posts a Handler message: what = 1 binds every non-empty list and starts the
 * banner, and what = 0 calls showPrompt. Tapping a row opens a detail screen with the item under
 * the key "list", and each "more" button opens a full list screen.
 */
package com.zendebex.aide.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalbeno.ConvenientBanner;
import com.jalbeno.holder.ViewHolderCreator;
import com.jalbeno.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.meeting.activity.MeetingCaptureActivity;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseFragment;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.HttpTools2;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.main.holder.NetworkImageHolderView;
import com.zendebex.aide.news.activity.CornerListActivity;
import com.zendebex.aide.news.activity.CornerListInfoActivity;
import com.zendebex.aide.news.activity.DynamicListActivity;
import com.zendebex.aide.news.activity.DynamicListInfoActivity;
import com.zendebex.aide.news.activity.PoliticsListActivity;
import com.zendebex.aide.news.activity.PoliticsListInfoActivity;
import com.zendebex.aide.news.activity.SpecialReportInfoActivity;
import com.zendebex.aide.news.activity.SpecialReportListActivity;
import com.zendebex.aide.news.adapter.DynamicListAdapter;
import com.zendebex.aide.news.adapter.SpecialReportListAdapter;
import com.zendebex.aide.news.model.Construction;
import com.zendebex.aide.news.model.Dynamic;
import com.zendebex.aide.shared.announcement.activity.AnnouncementListActivity;
import com.zendebex.aide.shared.announcement.activity.AnnouncementListInfoActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFragment extends BaseFragment implements ViewPager.OnPageChangeListener ,OnItemClickListener {
	/**
	 * Both fields are set to the host activity in onCreate and are used later by click listeners,
	 * adapters and the worker thread.
	 */
	public Context context;
	public Activity activity;
	/**
	 * Banner items from getBannerList, read by init() and by onItemClick(int).
	 */
	private List<Dynamic> list;
	private ConvenientBanner<Dynamic> convenientBanner;
	private View view;
	private int width;
	private int height;
	/**
	 * Each row list is rebuilt empty by the worker and filled by its own fetch method. The handler
	 * reads them only after the worker has posted its message, so the list being read is already
	 * complete.
	 */
	private List<Dynamic> gzdtList, szywList;
	private List<Construction> jgzbList;
	private List<Dynamic> xxydList, tzggList;
	DynamicListAdapter adapter;
	SpecialReportListAdapter apAdapter;
	private ListView lvGZDT, lvSZYW, lvJGZB, lvXXYD, lvTZGG;
	private Handler handler;
	/**
	 * Holds the last "success" flag read by getBannerList and stays false until a response carries
	 * that key.
	 */
	private boolean isRefresh = false;


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		activity = getActivity();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_first_main, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup runs on a first start and on any restore whose state does not set "isConflict" to
		// true.
		if (null == savedInstanceState || !savedInstanceState.getBoolean("isConflict", false)) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			width = dm.widthPixels;
			height = dm.heightPixels;
			convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) convenientBanner.getLayoutParams();
			// Banner height is three fifths of the screen width in pixels, using integer division:
			// a width of 1080 gives 1080 * 3 / 5 = 648.
			params.height = width * 3 / 5;
			convenientBanner.setLayoutParams(params);

			layout_all = (LinearLayout) view.findViewById(R.id.layout_all);
			lvGZDT = (ListView) view.findViewById(R.id.gzdt_list);
			lvSZYW = (ListView) view.findViewById(R.id.szyw_list);
			lvJGZB = (ListView) view.findViewById(R.id.jgzb_list);
			lvXXYD = (ListView) view.findViewById(R.id.xxyd_list);
			lvTZGG = (ListView) view.findViewById(R.id.tzgg_list);

			// Each row listener indexes the list that its adapter was built from, so position
			// matches the shown row. Adapters are set only for non-empty lists.
			lvGZDT.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					Map<String, Object> map = new HashMap<>();
					map.put("list", (Serializable) gzdtList.get(position));
					ActivityHelper.switchTo(activity, DynamicListInfoActivity.class, map);
				}
			});
			lvSZYW.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					Map<String, Object> map = new HashMap<>();
					map.put("list", (Serializable) szywList.get(position));
					ActivityHelper.switchTo(activity, PoliticsListInfoActivity.class, map);
				}
			});
			lvJGZB.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					Map<String, Object> map = new HashMap<>();
					map.put("list", (Serializable) jgzbList.get(position));
					ActivityHelper.switchTo(activity, SpecialReportInfoActivity.class, map);
				}
			});
			lvXXYD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					Map<String, Object> map = new HashMap<>();
					map.put("list", (Serializable) xxydList.get(position));
					ActivityHelper.switchTo(activity, CornerListInfoActivity.class, map);
				}
			});
			lvTZGG.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					Map<String, Object> map = new HashMap<>();
					map.put("list", (Serializable) tzggList.get(position));
					ActivityHelper.switchTo(activity, AnnouncementListInfoActivity.class, map);
				}
			});
			
			// These ids, plus the QR code and menu buttons below, are all routed to onClick(View).
			view.findViewById(R.id.gzdt_more).setOnClickListener(this);
			view.findViewById(R.id.szyw_more).setOnClickListener(this);
			view.findViewById(R.id.jgzb_more).setOnClickListener(this);
			view.findViewById(R.id.xxyd_more).setOnClickListener(this);
			view.findViewById(R.id.tzgg_more).setOnClickListener(this);
			view.findViewById(R.id.qr_code_button).setOnClickListener(this);
			view.findViewById(R.id.menu).setOnClickListener(this);
			// A Handler built without a Looper binds to the creating thread's looper, which is the
			// UI thread here. That lets it touch the views that the worker thread must not.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						// Reached when a fetch threw, or when the message was sent before msg.what
						// was set, since a new Message's what defaults to 0.
						case 0:
							ActivityHelper.showPrompt(getActivity());
							break;
						case 1:
							// Each section is bound only when its list is non-empty, so an empty
							// response leaves that ListView without an adapter. The shared adapter
							// field ends up holding the last DynamicListAdapter created.
							if (null != list && !list.isEmpty()){
								init();
							}
							if (null != gzdtList && !gzdtList.isEmpty()){
								adapter = new DynamicListAdapter(activity, gzdtList);
								lvGZDT.setAdapter(adapter);
							}
							if (null != szywList && !szywList.isEmpty()){
								adapter = new DynamicListAdapter(activity, szywList);
								lvSZYW.setAdapter(adapter);
							}
							if (null != jgzbList && !jgzbList.isEmpty()){
								apAdapter = new SpecialReportListAdapter(activity, jgzbList);
								lvJGZB.setAdapter(apAdapter);
							}
							if (null != xxydList && !xxydList.isEmpty()){
								adapter = new DynamicListAdapter(activity, xxydList);
								lvXXYD.setAdapter(adapter);
							}
							if (null != tzggList && !tzggList.isEmpty()){
								adapter = new DynamicListAdapter(activity, tzggList);
								lvTZGG.setAdapter(adapter);
							}
							break;
					}
				}
			};
			
			// The dialog is created here on the UI thread and shown through runOnUiThread before
			// the worker starts.
			final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
			Thread taskThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Sent from the finally block, so the handler gets a message even when a fetch
					// throws.
					Message msg = new Message();
					try {
						// Fresh lists on each run mean a repeat load replaces the earlier items
						// rather than adding to them.
						list = new ArrayList<Dynamic>();
						gzdtList = new ArrayList<Dynamic>();
						szywList = new ArrayList<Dynamic>();
						jgzbList = new ArrayList<Construction>();
						xxydList = new ArrayList<Dynamic>();
						tzggList = new ArrayList<Dynamic>();
						try {
							// The fetches run one after another on this thread. Each one rebuilds
							// the shared ParamsHelper parameters before posting. Any NetException
							// skips the remaining fetches and reports what = 0, as does an
							// unreadable response.
							getBannerList();
							getGzdtList();
							getSzywList();
							getJgzbList();
							getXxydList();
							getTzggList();
							msg.what = 1;
						} catch (NetException | RuntimeException e) {
							msg.what = 0;
						}
					} finally {
						handler.sendMessage(msg);
					}
					dialog.cancel();
				}
			});
			// The content view is set after show(), replacing the dialog's own layout with the
			// loading animation, and cancellation is then switched off.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					dialog.show();
					dialog.setContentView(R.layout.loading_process_dialog_anim);
					dialog.setCancelable(false);
				}
			});
			taskThread.start();
		}
	}
	
	/**
	 * Asks for page 1 with five banner articles. Unlike the other article fetches, items are added
	 * only when the response's "success" flag is true. The response nests a "result" object that
	 * holds a "result" array of Dynamic items.
	 */
	private void getBannerList() throws NetException {
		HttpTools2 httpTools = new HttpTools2(activity);
		ParamsHelper.init();
		ParamsHelper.add("channelid", "d9752341-d897-4164-9cfd-0fdf58c70324");
		ParamsHelper.add("curpage", 1);
		ParamsHelper.add("pagesize", 5);
		String result = httpTools.doPost("telapp/getArticles.do", ParamsHelper.gainParams());
		Log.i("========", result + ">>>>>>");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		com.google.gson.JsonObject jsonObject = jsonElement.getAsJsonObject();
		if (jsonObject.has("success")) {
			// Only updated when the key exists, so a response without "success" keeps the flag
			// from an earlier call.
			isRefresh = jsonObject.get("success").getAsBoolean();
		}
		if (isRefresh && jsonObject.has("result")) {
			JsonElement ele = jsonObject.get("result");
			JsonObject jsonObj = (JsonObject) ele.getAsJsonObject();
			Gson gson = new GsonBuilder().create();
			list.addAll((List<Dynamic>) gson.fromJson(jsonObj.get("result"), new TypeToken<List<Dynamic>>() {
			}.getType()));
		}
	}
	
	/**
	 * Asks for page 1 with three articles of one channel and reads the array at result.result
	 * without checking any success flag. The next three list fetches follow the same pattern with
	 * their own channel id and target list.
	 */
	private void getGzdtList() throws NetException {
		HttpTools2 httpTools = new HttpTools2(activity);
		ParamsHelper.init();
		ParamsHelper.add("channelid", "5d3fbeb7-6b09-4702-95f9-f1e7d5ea4801");
		ParamsHelper.add("curpage", 1);
		ParamsHelper.add("pagesize", 3);
		String result = httpTools.doPost("telapp/getArticles.do", ParamsHelper.gainParams());
		Log.i("========", result + ">>>>>>");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		com.google.gson.JsonObject jsonObject = jsonElement.getAsJsonObject();
		if (jsonObject.has("result")) {
			JsonElement ele = jsonObject.get("result");
			JsonObject jsonObj = (JsonObject) ele.getAsJsonObject();
			Gson gson = new GsonBuilder().create();
			gzdtList.addAll((List<Dynamic>) gson.fromJson(jsonObj.get("result"), new TypeToken<List<Dynamic>>() {
			}.getType()));
		}
	}
	
	/**
	 * Fills szywList through the same request and parsing as getGzdtList, with a different channel
	 * id.
	 */
	private void getSzywList() throws NetException {
		HttpTools2 httpTools = new HttpTools2(activity);
		ParamsHelper.init();
		ParamsHelper.add("channelid", "25204ca8-65ec-4175-ba21-f2137aa415ff");
		ParamsHelper.add("curpage", 1);
		ParamsHelper.add("pagesize", 3);
		String result = httpTools.doPost("telapp/getArticles.do", ParamsHelper.gainParams());
		Log.i("========", result + ">>>>>>");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		com.google.gson.JsonObject jsonObject = jsonElement.getAsJsonObject();
		if (jsonObject.has("result")) {
			JsonElement ele = jsonObject.get("result");
			JsonObject jsonObj = (JsonObject) ele.getAsJsonObject();
			Gson gson = new GsonBuilder().create();
			szywList.addAll((List<Dynamic>) gson.fromJson(jsonObj.get("result"), new TypeToken<List<Dynamic>>() {
			}.getType()));
		}
	}
	
	/**
	 * Uses HttpTools rather than HttpTools2 and pages with "page" and "rows" keyed by userId. It
	 * reads a "body" object whose "rows" array holds Construction items.
	 */
	private void getJgzbList() throws NetException {
		HttpTools httpTools = new HttpTools(activity);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		ParamsHelper.add("page", 1);
		ParamsHelper.add("rows", 3);
		String result = httpTools.doPost("/constructionAndroid/list.action", ParamsHelper.gainParams());
		Log.i("========", result + ">>>>>>");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		com.google.gson.JsonObject jsonObject = jsonElement.getAsJsonObject();
		if (jsonObject.has("body")) {
			JsonElement ele = jsonObject.get("body");
			JsonObject jsonObj = (JsonObject) ele.getAsJsonObject();
			Gson gson = new GsonBuilder().create();
			jgzbList.addAll(
					(List<Construction>) gson.fromJson(jsonObj.get("rows"), new TypeToken<List<Construction>>() {
			}.getType()));
		}
	}
	
	/**
	 * Fills xxydList through the same request and parsing as getGzdtList, with a different channel
	 * id.
	 */
	private void getXxydList() throws NetException {
		HttpTools2 httpTools = new HttpTools2(activity);
		ParamsHelper.init();
		ParamsHelper.add("channelid", "c9418464-d3e4-4432-bdd3-bc7ed62b48d7");
		ParamsHelper.add("curpage", 1);
		ParamsHelper.add("pagesize", 3);
		String result = httpTools.doPost("telapp/getArticles.do", ParamsHelper.gainParams());
		Log.i("========", result + ">>>>>>");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		com.google.gson.JsonObject jsonObject = jsonElement.getAsJsonObject();
		if (jsonObject.has("result")) {
			JsonElement ele = jsonObject.get("result");
			JsonObject jsonObj = (JsonObject) ele.getAsJsonObject();
			Gson gson = new GsonBuilder().create();
			xxydList.addAll((List<Dynamic>) gson.fromJson(jsonObj.get("result"), new TypeToken<List<Dynamic>>() {
			}.getType()));
		}
	}
	
	/**
	 * Fills tzggList through the same request and parsing as getGzdtList, with a different channel
	 * id.
	 */
	private void getTzggList() throws NetException {
		HttpTools2 httpTools = new HttpTools2(activity);
		ParamsHelper.init();
		ParamsHelper.add("channelid", "9bc840c7-c3fc-4247-9999-068579d3014a");
		ParamsHelper.add("curpage", 1);
		ParamsHelper.add("pagesize", 3);
		String result = httpTools.doPost("telapp/getArticles.do", ParamsHelper.gainParams());
		Log.i("========", result + ">>>>>>");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		com.google.gson.JsonObject jsonObject = jsonElement.getAsJsonObject();
		if (jsonObject.has("result")) {
			JsonElement ele = jsonObject.get("result");
			JsonObject jsonObj = (JsonObject) ele.getAsJsonObject();
			Gson gson = new GsonBuilder().create();
			tzggList.addAll((List<Dynamic>) gson.fromJson(jsonObj.get("result"), new TypeToken<List<Dynamic>>() {
			}.getType()));
		}
	}
	
	
	/**
	 * Dispatches the view ids registered in onActivityCreated. The QR button and each "more"
	 * button open a screen, the menu button goes to goMenu, and other ids do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.qr_code_button:
				ActivityHelper.switchTo(this.getActivity(), MeetingCaptureActivity.class);
				break;
			case R.id.menu:
				goMenu(v);
				break;
			case R.id.gzdt_more:
				ActivityHelper.switchTo(this.getActivity(), DynamicListActivity.class);
				break;
			case R.id.szyw_more:
				ActivityHelper.switchTo(this.getActivity(), PoliticsListActivity.class);
				break;
			case R.id.jgzb_more:
				ActivityHelper.switchTo(this.getActivity(), SpecialReportListActivity.class);
				break;
			case R.id.xxyd_more:
				ActivityHelper.switchTo(this.getActivity(), CornerListActivity.class);
				break;
			case R.id.tzgg_more:
				ActivityHelper.switchTo(this.getActivity(), AnnouncementListActivity.class);
				break;
		}
	}
	
	/**
	 * Called from the handler only when the banner list is non-empty. It sets up the image loader
	 * before binding the pages so that NetworkImageHolderView can load images from the start.
	 */
	private void init() {
		initImageLoader();
		// Each page gets a new NetworkImageHolderView for an item of list. The two drawables are
		// the plain and focused indicator dots, aligned to the parent's right, and this fragment
		// receives both page changes and item clicks.
		convenientBanner.setPages(new ViewHolderCreator<NetworkImageHolderView>() {
					@Override
					public NetworkImageHolderView createHolder() {
						return new NetworkImageHolderView();
					}
				}, list).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
				.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
				.setOnPageChangeListener(this)
				.setOnItemClickListener(this);
		
		// Auto-advances the banner every 5000 ms.
		convenientBanner.startTurning(5000);
	}
	
	/**
	 * Configures the shared ImageLoader instance. Items with an empty URI show a default ad image,
	 * and images are cached in memory and on disk under MD5-named files. Loading runs at priority
	 * NORM_PRIORITY - 2 (3) in LIFO order, so the newest request is served first.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_default_adimage)
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(defaultOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * A banner tap opens the tapped item's detail screen with request code 1, passing the Dynamic
	 * at that position of list.
	 */
	@Override
	public void onItemClick(int position) {
		Map<String, Object> map = new HashMap<>();
		map.put("list", (Serializable) list.get(position));
		ActivityHelper.switchForResult(activity, PoliticsListInfoActivity.class, 1, map);
	}

	/**
	 * These three callbacks are required by ViewPager.OnPageChangeListener and do nothing.
	 */
	@Override
	public void onPageScrolled(int i, float v, int i1) {
	}
	
	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	
	}
	
}
