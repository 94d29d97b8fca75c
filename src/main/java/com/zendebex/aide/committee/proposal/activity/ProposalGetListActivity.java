/*
 * Shows a paged list of proposals, 15 per page, with pull-to-refresh, and stores the tapped
 * proposal in a local database. deal() posts userId, page and row count, reads the head's success
 * flag and message into isRefresh and prompt, reads the body's total into total, and appends the
 * returned rows to list on the main thread. The handler recomputes the page count from total on
 * every message. It then builds a new adapter (1), refreshes the current one while keeping the
 * scroll position (2), or reports a refresh (3). Scrolling to the bottom requests the next page,
 * and returning from the details screen reloads from page 1.
 */
package com.zendebex.aide.committee.proposal.activity;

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
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.proposal.adapter.ProposalGetListAdapter;
import com.zendebex.aide.committee.proposal.model.Proposal;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

public class ProposalGetListActivity extends BaseListActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Local store that holds only the currently selected proposal; see onItemClick.
	 */
	private DbUtils dbUtils;
	/**数据刷新标记*/
	private boolean isRefresh = false;
	/**刷新提示*/
	private String prompt;
	private List <Proposal> list ;
	private SwipeRefreshLayout mSwipeLayout;
	
	ProposalGetListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_get_list);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		dbUtils = DbUtils.create(getApplicationContext(), "propsal.db");
		list = new ArrayList<Proposal>();
		
		mSwipeLayout = (SwipeRefreshLayout)this.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,android.R.color.holo_orange_light,android.R.color.holo_green_light);

		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// pages is total divided by 15, rounded up: total 31 gives 2, then 3 for the
				// remainder of 1, while total 30 stays 2.
				pages = total / 15;
				if (total % 15 != 0) {
					pages = pages + 1;
				}
				switch (msg.what) {
				// 开启进度条
				case 0:
					ActivityHelper.showPrompt(ProposalGetListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				// 停止进度条
				case 1:
					adapter = new ProposalGetListAdapter(ProposalGetListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					//保持当前位置
					adapter = (ProposalGetListAdapter) getListView().getAdapter();
					adapter.notifyDataSetChanged();
					int  postion = getListView().getFirstVisiblePosition();
					View	v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					// isRefresh holds head.success from the last deal(); when it is false, the
					// server's msg is shown, which is null if no head ever carried one.
					if(isRefresh){
						ActivityHelper.showMsg(ProposalGetListActivity.this, "刷新成功！");
						adapter = new ProposalGetListAdapter(ProposalGetListActivity.this, list);
						getListView().setAdapter(adapter);
					}else{
						ActivityHelper.showMsg(ProposalGetListActivity.this, prompt);
					}
					mSwipeLayout.setRefreshing(false);
					break;
				}
			}

		};
		
		//模拟数据
		Proposal proposal = new Proposal();
		proposal.setCode("250100");
		proposal.setCommitteeMember("0008");
		proposal.setContent("关于加强对网上办公的庸懒散现象实行管束的建议");
		proposal.setDate("2016-09-23");
		proposal.setCreateTime("2016-09-23 16:42:39");
		proposal.setId("1");
		proposal.setIsOpen("公开");
		proposal.setMailbox("user@mail.example");
		proposal.setManner("手机");
		proposal.setMark("备注信息");
		proposal.setPhone("10000000000");
		proposal.setSponsorName("张三");
		proposal.setType("生态文明建设");
		proposal.setCategory("主办");
		proposal.setUnit("山东省财政府");
		proposal.setVinculumName("李四，王五");
		proposal.setAddress("示例市示例路1号");
		list.add(proposal);
		adapter = new ProposalGetListAdapter(ProposalGetListActivity.this, list);
		getListView().setAdapter(adapter);
		// selectPage counts the pages already requested; the scroll handler increments it before
		// each load.
		selectPage = 1 ;
	}

	public void deal() throws NetException {
		// Keeps the list object the adapter was built on, so rows appended later appear in the
		// view.
		final List<Proposal> shown = list;
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId); // 账号-用户id
		ParamsHelper.add("page", selectPage); // 页码
		ParamsHelper.add("rows", 15); // 一页多少条数
		// 调用网络接口解析提案列表数据
		String result = httpTools.doPost("/learningAndroid/list.action",ParamsHelper.gainParams());
		Log.i("========", result + ">>>>>>");
		JsonParser parser = new JsonParser();
		JsonElement element = parser.parse(result);
		JsonObject object = element.getAsJsonObject();
		// A reply without head leaves isRefresh and prompt at their previous values.
		if (object.has("head")) {
			JsonObject headObject = object.get("head").getAsJsonObject();
			//是否刷新数据
			isRefresh = headObject.get("success").getAsBoolean();
			if (headObject.has("msg")) {
				prompt = headObject.get("msg").getAsString();
			}
		}
		if (object.has("body")) {
			JsonElement bodyElement = object.get("body");
			JsonObject bodyObject = bodyElement.getAsJsonObject();
			Gson gson = new GsonBuilder().create();
			total = bodyObject.get("total").getAsInt();
			// Rows are added to list on the main thread, before the handler runs, so the list grows
			// page by page.
			final List<Proposal> rows = gson.fromJson(
					bodyObject.get("rows"),new TypeToken<List<Proposal>>() {}.getType());
			runOnUiThread(new Runnable() {
				public void run() {
					shown.addAll(rows);
				}
			});
			}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.menu:
			goMenu(view);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		try {
			// Deleting all rows first leaves the database holding only the tapped proposal. If
			// either call throws, the error is printed and the next screen still opens.
			dbUtils.deleteAll(Proposal.class);
			dbUtils.save(list.get(position));
		} catch (DbException e) {
			e.printStackTrace();
		}
		ActivityHelper.switchForResult(this, ProposalReceivedListDetailsActivity.class,1,null);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Runs only when scrolling stops with the last row visible. selectPage advances on
			// each such stop, even when it is already past pages and no load follows.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				selectPage = selectPage + 1;
				if (selectPage <= pages) {
					ThreadHelper.handleWithNetworkList(ProposalGetListActivity.this,
							handler, 2);
				}
			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return under request code 1, whatever the result code, clears the list and reloads
		// page 1 with message 1, so a fresh adapter is built.
		if (requestCode == 1) {
			selectPage = 1;
			list.clear();
			adapter.notifyDataSetChanged();
			ThreadHelper.handleWithNetworkList(ProposalGetListActivity.this,
					handler, 1);
		}
	}

	/**
	 * 下拉刷新动作
	 */
	public void onRefresh() {
		// Resets the flag and the page counter only. This method starts no request, and the
		// spinner is stopped by handler case 0 or 3.
		isRefresh = false;
		selectPage = 1;
	}

}
