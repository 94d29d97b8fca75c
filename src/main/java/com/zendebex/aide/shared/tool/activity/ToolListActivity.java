/*
 * Shows a paged list of tools fetched from the server and lets the user install or open each one.
 * deal() posts the page number and a page size of 20, then appends the returned rows to the list
 * on the UI thread. The handler either binds a new adapter (code 1, on resume) or refreshes it and
 * scrolls to the new page (code 2, from scrolling to the bottom). Rows show an open button when
 * the tool's package is among the installed packages loaded on create and resume; otherwise they
 * show an install button.
 */
package com.zendebex.aide.shared.tool.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bramerel.util.Options;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.shared.tool.holder.ToolListHolder;
import com.zendebex.aide.shared.tool.model.Tool;
import com.zendebex.aide.util.AppDownLoadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolListActivity extends BaseListActivity {
	
	MyAdapter adapter;
	private List<Tool> list;//工具列表
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * Installed packages, reloaded in onResume so a tool installed while away shows its open
     * button on return.
     */
    private List<PackageInfo> pinfo;
    /**
     * Holds head.success from the last response.
     */
    private boolean isRefresh=false;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_tool_list);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		options = Options.getListOptions();
		list=new ArrayList<Tool>();
		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Page count is total rounded up to whole pages of 20, e.g. total 45 gives 2 pages
				// plus 1 for the remaining 5, so 3.
				pages=total/20;
				if(total%20!=0){
					pages+=1;
				}
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(ToolListActivity.this);
					break;
				case 1:
					// The adapter keeps a reference to list rather than a copy, so rows that
					// deal() appends later appear after notifyDataSetChanged.
					adapter = new MyAdapter(ToolListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					adapter.notifyDataSetChanged();
					// Scrolls to the first row of the page just loaded. Page 2 starts at position 20.
					getListView().setSelection((selectPage-1)*20);
					break;		
				case 3:
					adapter =new MyAdapter(ToolListActivity.this, list);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
		loadInstalledPackages();
	}
	
	@Override
	public void deal() throws NetException {
		// Captures the list that is current when the request starts, so the rows go into that list
		// even if onResume swaps in a new one meanwhile.
		final List<Tool> shown=this.list;
		HttpTools httpTools=new HttpTools(this);//请求获取相关工具
		ParamsHelper.init();
		ParamsHelper.add("page", selectPage);
		// Page size 20 must match the 20 used in the page count and scroll position in the
		// handler.
		ParamsHelper.add("rows", 20);
		String result=httpTools.doPost("/appAndroid/list.action", ParamsHelper.gainParams());
		Log.i(">>>>>>>>>>", result+"<<<<<<<<<<<<<");
		Log.i("========", result+">>>>>>");
		JsonParser jsonParser=new JsonParser();
		JsonElement jsonElement=jsonParser.parse(result);
		JsonObject jsonObject=jsonElement.getAsJsonObject();
		if(jsonObject.has("head")){
			isRefresh=jsonObject.get("head").getAsJsonObject().get("success").getAsBoolean();
		}
		if(jsonObject.has("body")){
			JsonElement ele=jsonObject.get("body");
			JsonObject jsonObj=ele.getAsJsonObject();
			Gson gson=new GsonBuilder().create();
			this.total=jsonObj.get("total").getAsInt();
			// Rows are appended on the UI thread because the same list backs the adapter the
			// ListView reads from.
			final List<Tool> rows=(List) gson.fromJson(jsonObj.get("rows"), new TypeToken<List<Tool>>() {}.getType());
			runOnUiThread(new Runnable() {
				public void run() {
					shown.addAll(rows);
				}
			});
		}
		
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.menu:
			goMenu(view);
			break;
		}
	}
	
	/** 安装 **/
	private View.OnClickListener inslistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The button sits two levels below the row view whose tag getView set to the holder;
			// changing the item layout's nesting breaks this lookup.
			ToolListHolder holder=(ToolListHolder)((View) v.getParent().getParent()).getTag();//获取当前layout的数据
			install(holder.tool);
		}
	};
	
	/** 打开 **/
	private View.OnClickListener openListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ToolListHolder holder=(ToolListHolder)((View) v.getParent().getParent()).getTag();//获取当前layout的数据
			open(holder.tool);
		}
	};
	
	/** 安装应用 **/
	private void install(Tool tool){
		// Only tools with a package name are downloaded; apkName drops the first 13 characters of
		// the download URL, so the URL must be at least that long.
		if(tool.getPkg()!=null){
			String path=tool.getDownloadUrl();//定义下载路径
			String name=tool.getName();//定义应用名称
			String apkName=path.substring(13);//apk文件名称
			Map<String, Object> map=new HashMap<String, Object>();//构造map
			map.put("path", path);
			map.put("name", name);
			map.put("apkName", apkName);
			AppDownLoadUtil download=new AppDownLoadUtil(this);//传递对象
			download.startDownLoad(map);//下载
		}
	}
	
	/** 打开应用 **/
	private void open(Tool tool){
		// The open button is shown only when this package is among the installed packages, so a
		// launch intent is looked up for an installed app.
		if(tool.getPkg()!=null){
			String packageName=tool.getPkg(); //应用包名
			Intent intent=getPackageManager().getLaunchIntentForPackage(packageName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
		}
	}
	
	/** 滑动加载数据 **/
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState)
        {
            //当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 判断滚动到底部
                if (view.getLastVisiblePosition() == view.getCount() - 1)
                {
                	// selectPage is incremented on every bottom stop; with pages 3 and selectPage
                	// 3, the next stop makes it 4 and no request is made.
                	selectPage++;
                	if(selectPage<=pages){
                		ThreadHelper.handleWithNetworkList(this, handler, 2);	
                	}
                }
            break;
		}
	}

	/** 获取已安装应用的包信息 **/
	private void loadInstalledPackages() {
		pinfo=getPackageManager().getInstalledPackages(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadInstalledPackages();
		// Each resume starts over from page 1 with an empty list, and code 1 binds a fresh adapter
		// to it.
		selectPage=1;//初始页码
		list=new ArrayList<Tool>();
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}
	
	/** 构造Adapter **/
	public class MyAdapter extends BaseAdapter {
		private List<Tool> list = null;
		private LayoutInflater mInflater;
		public MyAdapter(Context c, List<Tool> m) {
			this.list = m;
			mInflater = LayoutInflater.from(c);
		}
		public int getCount() {
			return this.list.size();
		}
		public Object getItem(int position) {
			return list.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Recycled rows reuse the holder stored in the tag, so every field, visibility and
		 * listener is set again for the new position.
		 */
		public View getView(int pos, View v, ViewGroup p) {
			View view = v;
			ToolListHolder holder;
			if(view == null) {
		        holder = new ToolListHolder();
				view = mInflater.inflate(R.layout.shared_tool_list_item, null);
				holder.name=(TextView)view.findViewById(R.id.name);
				holder.createTime=(TextView)view.findViewById(R.id.time);
				holder.remark=(TextView)view.findViewById(R.id.remark);
				holder.image=(ImageView) view.findViewById(R.id.image);
				holder.installation=(Button) view.findViewById(R.id.installation_but);
				holder.open=(Button)view.findViewById(R.id.open_but);
				view.setTag(holder);
			}else{
	            holder = (ToolListHolder)view.getTag();
			}
			Tool  tool=list.get(pos);
			holder.name.setText(tool.getName());
			holder.createTime.setText(tool.getUploadTime());
			holder.remark.setText(tool.getRemark());
			String imageUrls = tool.getIconUrl();
			// The icon URL is the requesthttp string resource followed by the tool's icon path.
			String htmlUil = getResources().getString(R.string.requesthttp)  + imageUrls;
			Log.i("<<<<<<<", htmlUil+">>>>>>>");
			imageLoader.displayImage(htmlUil, holder.image, options);
			// Storing the tool in the holder is how the shared install and open listeners know
			// which row was clicked.
			holder.tool=tool;
			String packageName=tool.getPkg();//判断是否安装
			boolean haveBarcode = false; 
			// Linear search over all installed packages for each row; a tool with a null package
			// never matches, so it shows the install button.
			if (pinfo != null) {
				for (int i = 0; i < pinfo.size(); i++) {
					String installPackageName = pinfo.get(i).packageName;
					if (installPackageName.equals(packageName)) {
						haveBarcode = true;
						break;
					}
				}
			}
			if(haveBarcode){
				holder.installation.setVisibility(View.GONE);
				holder.open.setVisibility(View.VISIBLE);
			}else{
				holder.installation.setVisibility(View.VISIBLE);
				holder.open.setVisibility(View.GONE);
			}
			holder.installation.setOnClickListener(inslistener);
			holder.open.setOnClickListener(openListener);
			return view;
		}
	}

}
