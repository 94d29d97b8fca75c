/*
 * Shows the current user's delicacy proposals in pages of 15 with pull-to-refresh, and deletes one
 * after a confirmation dialog. Every network call goes through deal, which branches on the type
 * field. "view" loads page selectPage and appends its rows to list; "shanchu" removes the proposal
 * whose id is in pid. Callers set type, selectPage and list, then pass handler and a code to
 * ThreadHelper.handleWithNetworkList. The handler uses 1 for a fresh adapter, 2 for an appended
 * page, 3 for a refresh and 4 for a delete. Refreshing, returning from the add screen and a
 * successful delete all restart at page 1 with a new list.
 */
package com.zendebex.aide.settings.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.custom.dialog.CustomDialog;
import com.zendebex.aide.settings.adapter.FoodProposalListAdapter;
import com.zendebex.aide.settings.model.Proposal;

import java.util.ArrayList;
import java.util.List;

public class FoodProposalListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener{
	FoodProposalListAdapter adapter;
	/**
	 * Replaced, never cleared, on each reload, so any adapter built on an older instance stops
	 * seeing new rows.
	 */
	private List<Proposal> list;
	private String pid;
	/**
	 * Chooses the branch in deal; any value other than "view" or "shanchu" makes deal post
	 * nothing.
	 */
	private String type;
	/**
	 * isRefresh holds head.success of the last list response and is read by case 3; isSuccess
	 * holds head.success of the last delete and is read by case 4.
	 */
	private boolean isRefresh=false;
	private boolean isSuccess=false;
	private SwipeRefreshLayout mSwipeLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_proposal_list);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		
		mSwipeLayout=(SwipeRefreshLayout)findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, 
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		
		list =new ArrayList<Proposal>();
		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);	
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// pages is total divided by 15, rounded up, and is recomputed on every message.
				// total 31 gives 2 remainder 1, so 3 pages; total 30 gives exactly 2.
				pages = total / 15;
				if(total%15!=0){
					pages=pages+1;
				}
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(FoodProposalListActivity.this);
					// Code 0 also stops the swipe spinner, so a failed refresh does not leave it
					// running.
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					adapter = new FoodProposalListAdapter(
							FoodProposalListActivity.this,list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					// The adapter already holds list, so appended rows only need a notify. The
					// lines below keep the view at the same row and pixel offset it had before,
					// using offset 0 when no child view exists.
					adapter.notifyDataSetChanged();
					int postion = getListView().getFirstVisiblePosition();
					// 获取第一个Item视图
					View v = getListView().getChildAt(0);
					// 获取第一个Item的顶部位置
					int offsetTop = v == null ? 0 : v.getTop();
					// 设置选中项
					getListView().setSelectionFromTop(postion, offsetTop);
					break;	
				case 3:
					if(isRefresh){
						ActivityHelper.showMsg(FoodProposalListActivity.this, "刷新成功...");
						// A new adapter is needed because onRefresh put a new list instance in
						// place that the old adapter does not hold.
						adapter = new FoodProposalListAdapter(FoodProposalListActivity.this,list);
						getListView().setAdapter(adapter);
					}else{
						ActivityHelper.showMsg(FoodProposalListActivity.this, "刷新失败...");
					}
					mSwipeLayout.setRefreshing(false);
					break;
				case 4:
					if(isSuccess){
						ActivityHelper.showMsg(FoodProposalListActivity.this, "删除成功...");
						selectPage=1;
						// The reload after a delete uses code 1, so the fresh list gets a new
						// adapter instead of a notify on the old one.
						type="view";
						list=new ArrayList<Proposal>();
						ThreadHelper.handleWithNetworkList(FoodProposalListActivity.this, handler,1);
					}else{
						ActivityHelper.showMsg(FoodProposalListActivity.this, "删除失败...");
					}
					break;
				default:
					break;
				}
			};
		};selectPage=1;
		type="view";
		ThreadHelper.handleWithNetworkList(FoodProposalListActivity.this, handler,1);
			
	}
	@Override
	public void deal() throws NetException {
		HttpTools httpTools=new HttpTools(this);       
        ParamsHelper.init();
        ParamsHelper.add("userId", userId);
        if("view".equals(type)){
        	// Captured at the start so that the rows go into the list that was current when the
        	// request began, even if list is replaced meanwhile.
        	final List<Proposal> shown = list;
        	ParamsHelper.add("page", selectPage);
        	// rows is fixed at 15, the same page size the handler divides total by.
        	ParamsHelper.add("rows", 15);
        	Log.i("参数是：", ParamsHelper.gainParams().toString());
        	String result=httpTools.doPost("/delicacyAdviceAndroid/list.action", ParamsHelper.gainParams());
        	Log.i("========",result+">>>>>>");
        	JsonParser jsonParser=new JsonParser();
        	JsonElement jsonElement=jsonParser.parse(result);
        	JsonObject jsonObject=jsonElement.getAsJsonObject();
        	if (jsonObject.has("head")) {
        		JsonObject head=jsonObject.get("head").getAsJsonObject();
        		// Set only when head is present; onRefresh clears it first, so a missing head
        		// reads as a failed refresh in case 3.
        		isRefresh = head.get("success").getAsBoolean();	
			}
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				JsonObject jsonObj = ele.getAsJsonObject();
				Gson gson = new GsonBuilder().create();
				// The body must be an object with "total" and "rows". Rows are added to list on the
				// main thread, before the handler runs, so every reload of page 1 must reset list
				// first.
				total = jsonObj.get("total").getAsInt();
				final List<Proposal> rows = (List<Proposal>) gson.fromJson(
								jsonObj.get("rows"),
								new TypeToken<List<Proposal>>() {}.getType());
				runOnUiThread(new Runnable() {
					public void run() {
						shown.addAll(rows);
					}
				});
			}
        }       
        if("shanchu".equals(type)){//根据ID删除
        	// ids carries the single id taken from the row the user confirmed.
        	ParamsHelper.add("ids", pid);
			String result=httpTools.doPost("/delicacyAdviceAndroid/remove.action", ParamsHelper.gainParams());
			Log.i("<<<<<<<<<<<<",result+">>>>>>>>>>");
			JsonParser jsonParser=new JsonParser();
			JsonElement jsonElement=jsonParser.parse(result);
			JsonObject jsonObject=jsonElement.getAsJsonObject();
			if (jsonObject.has("head")) {
				JsonObject head=jsonObject.get("head").getAsJsonObject();
				isSuccess=head.get("success").getAsBoolean();
			}	
        }
		
	}
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		CustomDialog.Builder builderDelete=new CustomDialog.Builder(FoodProposalListActivity.this);
		builderDelete.setTitle("温馨提示");
	    builderDelete.setMessage("您确定要删除？");
	    builderDelete.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						type= "shanchu";
						// The id is looked up only when the user confirms, at the clicked position
						// in whatever list holds then.
						pid=list.get(position).getId();
						// Code 4 sends the result to the handler case that reads isSuccess and
						// reloads page 1 on success.
						ThreadHelper.handleWithNetworkList(FoodProposalListActivity.this, handler,4);
					}
				});
	    builderDelete.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	    builderDelete.create().show();
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.menu:
			goMenu(view);
			break;
		case R.id.btn_add:
			ActivityHelper.switchForResult(
					this,FoodProposalAddActivity.class,1, null);
			break;
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Fires when scrolling stops with the last row visible. selectPage goes up on every
			// such event, and the next page is asked for only while selectPage is within pages.
			if (view.getLastVisiblePosition() == view.getCount() - 1){
				selectPage++;
				if(selectPage<=pages){
					type = "view";
					ThreadHelper.handleWithNetworkList(FoodProposalListActivity.this,handler,2);
				}
			}
			break;
		}
	}
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used to open FoodProposalAddActivity, so coming back from it
		// reloads from page 1 whatever the result code.
		if(requestCode==1){
			selectPage=1;
			type="view";
			list=new ArrayList<Proposal>();
			ThreadHelper.handleWithNetworkList(FoodProposalListActivity.this, handler,1);
		}
	}
	@Override
	public void onRefresh() {
		// Cleared first so that case 3 reports failure unless this response's head says success.
		this.isRefresh =false;
		selectPage=1;
		type="view";
		list=new ArrayList<Proposal>();
		ThreadHelper.handleWithNetworkList(FoodProposalListActivity.this, handler,3);
	}
	
}
