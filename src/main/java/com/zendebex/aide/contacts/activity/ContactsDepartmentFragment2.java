/*
 * Shows the organization as a tree in a ListView, built by MyTreeListViewAdapter from a flat list
 * of MyNodeBean fetched from the server, with pull-to-refresh. The first load in onActivityCreated
 * and each refresh both run deal() on a worker thread behind a non-cancelable loading dialog. That
 * thread then posts to a main-thread Handler: what 1 (first load) or 2 (refresh) rebuilds the
 * adapter from list, and what 0 shows a prompt. deal() leaves its result in the list field, which
 * the handler reads after the message arrives.
 */
package com.zendebex.aide.contacts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.contacts.adapter.MyTreeListViewAdapter;
import com.zendebex.aide.contacts.bean.MyNodeBean;
import com.zendebex.aide.contacts.tree.Node;
import com.zendebex.aide.contacts.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactsDepartmentFragment2 extends Fragment implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	public Activity activity;
	public Context context;

	/**
	 * Pull-to-refresh container; its listener is this fragment's onRefresh.
	 */
	private SwipeRefreshLayout mSwipeLayout;

	private Handler handler;
	/**
	 * Set to true by deal() when the request throws NetException; turned into message what 0.
	 */
	private volatile boolean loadFailed;

	private MyTreeListViewAdapter<MyNodeBean> adapter;

	/**
	 * 数据
	 */
	private List<MyNodeBean> list;

	/**
	 * TreeListView
	 */
	private ListView treeLv;
	/**
	 * 是否显示隐藏节点
	 */
	private boolean isHide = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_contacts_department, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;

		treeLv = (ListView) getView().findViewById(R.id.list);
		list = new ArrayList<MyNodeBean>();
        mSwipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.id_swipe_ly);  
        mSwipeLayout.setOnRefreshListener(this);  
        // Colors cycled by the refresh spinner.
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,  
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

		// Created on the main thread, so messages from either worker thread are handled there and
		// may touch views.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// A finished refresh stops the spinner and rebuilds the tree like the first
					// load.
					case 2:
						mSwipeLayout.setRefreshing(false);
				case 1:
					try {
						// A new adapter is built from the current list on every successful load.
						adapter = new MyTreeListViewAdapter<MyNodeBean>(treeLv,
								activity, list, 1, isHide);
						adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

							@Override
							public void onClick(Node node, int position) {
								// Only leaves react to a click, by showing their name.
								if (node.isLeaf()) {
									Toast.makeText(activity, node.getName(),
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onCheckChange(Node node, int position,
									List<Node> node_checked) {
								// Joins the checked nodes marked as persons. For example, checked
								// A with isPerson "true" and B with anything else give "A---;".
								StringBuffer sb = new StringBuffer();
								for (Node n : node_checked) {
									if ("true".equals(n.getIsPerson())) {
										sb.append(n.getName()).append("---")
												.append(";");
									}
								}
								Toast.makeText(activity, sb.toString(),
										Toast.LENGTH_SHORT).show();
							}
						});
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					treeLv.setAdapter(adapter);
					break;
				case 0:
					// 提示存在异常
					ActivityHelper.showPrompt(activity);
					// Also stops the spinner when a refresh fails.
					mSwipeLayout.setRefreshing(false);
				}
			}
		};

		final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
		Thread taskThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// what defaults to 0 and there is no catch here, so if deal() throws an unchecked
				// exception, the finally still sends what 0 and the prompt shows.
				Message msg = new Message();
				try {
					// Starting from an empty list means a response without a body builds an empty
					// tree.
					list = new ArrayList<MyNodeBean>();
					deal();
					// A NetException is caught inside deal() and recorded, so a network failure
					// sends what 0 and the prompt is shown.
					msg.what = loadFailed ? 0 : 1;
				} finally {
					handler.sendMessage(msg);
				}
				dialog.cancel();
			}
		});
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.show();
				dialog.setContentView(R.layout.loading_process_dialog_anim);
				dialog.setCancelable(false);
			}
		});
		taskThread.start();
	}

	public void deal() {

		HttpTools httpTools = new HttpTools(activity);
		ParamsHelper.init();
		// Reset before each request so only this request's outcome decides the message.
		loadFailed = false;
		try {
			ParamsHelper.init();
			Log.i("<<<<<<<<<<<<", ParamsHelper.gainParams() + ">>>>>>>>>>");
			String result = httpTools.doPost(
					"/userManageAndroid/getUserListByOrganNew.action", ParamsHelper.gainParams());
			Log.i("========", result + ">>>>>>");
			// 解析从服务器获得的Json数据
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("head")) {
				jsonObject.get("head").getAsJsonObject();
			
			}
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				// A TypeToken is needed because a generic List type cannot be passed as a Class;
				// the result replaces list.
				list = gson.fromJson(ele,
						new TypeToken<List<MyNodeBean>>() {
						}.getType());
			}

		} catch (NetException e) {
			loadFailed = true;
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Runs the same load as the first one but does not reset list first, so a response without a
	 * body keeps the previous nodes; success sends what 2.
	 */
	@Override
	public void onRefresh() {
		final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
		Thread taskThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					deal();
					// what 2 tells the handler to end the refresh animation and rebuild the tree.
					msg.what = loadFailed ? 0 : 2;
				} finally {
					handler.sendMessage(msg);
				}
				dialog.cancel();
			}
		});
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.show();
				dialog.setContentView(R.layout.loading_process_dialog_anim);
				dialog.setCancelable(false);
			}
		});
		taskThread.start();
	}
}
