/*
 * Collects the search conditions for proposals: a 届别, a 届次 that belongs to it, a proposal type and
 * a topic. It then opens ProposalDemandListActivity with them. Each picker click stores a mode
 * string in `type`, empties the matching list and calls ThreadHelper.handleWithNetwork with a
 * message code. deal() reads `type` to choose which request to post and fills that list from the
 * reply's "body". The handler, on the same code, shows a selection dialog or a no-data message. A
 * 届次 can only be requested after a 届别 is shown, because its request sends the chosen 届别 ID.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.proposal.holder.TypeListViewHolder;
import com.zendebex.aide.committee.proposal.model.ProposalType;
import com.zendebex.aide.committee.proposal.model.periodName;
import com.zendebex.aide.committee.proposal.model.periodTime;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProposalDemandActivity extends BaseActivity {

	/**
	 * period stays -1 until a 届别 is picked. periodTime is 0 until a 届次 is picked and goes back to
	 * 0 whenever the 届别 changes.
	 */
	private int period = -1, periodTime;
	/**
	 * type is the mode string deal() switches on ("type", "period" or "periodTime"). leixin holds
	 * the chosen proposal type code, or "-1" if none was picked.
	 */
	private String type, leixin = "-1";

	private TextView periodText, periodTimeText, leixinText, topicText;

	/**
	 * Only one dialog reference is kept. Each get*Dialog method overwrites it, and the item
	 * listeners dismiss whichever dialog it currently points to.
	 */
	private AlertDialog mDialog;

	/**
	 * onClick replaces each list with an empty ArrayList just before a fetch. A reply without
	 * "body" therefore leaves the list empty, and the handler shows the no-data message instead of
	 * entries from a previous fetch.
	 */
	private List<ProposalType> typeList;
	private List<periodName> periodList;
	private List<periodTime> periodTimeList;

	private TypeListAdapter typeAdapter;
	private PeriodListAdapter periodAdapter;
	private JieciListAdapter jieciAdapter;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.committee_proposal_demand);

		layout_all = (LinearLayout) findViewById(R.id.layout_all);

		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.btn_demand).setOnClickListener(this);
		findViewById(R.id.typeLayout).setOnClickListener(this);
		findViewById(R.id.jiebieLayout).setOnClickListener(this);
		findViewById(R.id.jieciLayout).setOnClickListener(this);

		periodText = (TextView) findViewById(R.id.jiebie);
		periodTimeText = (TextView) findViewById(R.id.jieci);
		leixinText = (TextView) findViewById(R.id.type);
		topicText = (TextView) findViewById(R.id.topic);

		// Message codes 1, 2 and 3 match the codes passed to handleWithNetwork in onClick for
		// type, 届别 and 届次. A null or empty list shows "未获取到数据..." instead of a dialog.
		handler = new Handler() {

			public void handleMessage(Message msg) {

				switch (msg.what) {

				case 0:
					ActivityHelper.showPrompt(ProposalDemandActivity.this);
					break;

				case 1:
					if (typeList == null || typeList.isEmpty()) {
						ActivityHelper.showMsg(ProposalDemandActivity.this,
								"未获取到数据...");
						break;
					}
					getDialog();
					break;

				case 2:
					if (periodList == null || periodList.isEmpty()) {
						ActivityHelper.showMsg(ProposalDemandActivity.this,
								"未获取到数据...");
						break;
					}
					getPeriodDialog();
					break;

				case 3:
					if (periodTimeList == null || periodTimeList.isEmpty()) {
						ActivityHelper.showMsg(ProposalDemandActivity.this,
								"未获取到数据...");
						break;
					}
					getPeriodTimeDialog();
					break;
				}
			}
		};
	}

	@Override
	public void deal() throws NetException {

		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();

		// The three branches are chosen by the same `type` string and exclude one another. If
		// `type` is still null, no request is posted.
		if ("period".equals(type)) {

			ParamsHelper.add("userId", userId);

			String result = httpTools.doPost(
					"/periodAndroid/queryPeriod.action",
					ParamsHelper.gainParams());
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			// Without a "body" key the target list keeps the empty list set in onClick.
			if (jsonObject.has("body")) {

				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				periodList = gson.fromJson(ele,
						new TypeToken<List<periodName>>() {
						}.getType());

			}
		}

		if ("periodTime".equals(type)) {

			ParamsHelper.add("userId", userId);
			// periodId is the 届别 ID chosen in getPeriodDialog, e.g. picking a 届别 with ID 5 sends
			// periodId 5.
			ParamsHelper.add("periodId", period);

			String result = httpTools.doPost(
					"/periodAndroid/queryPeriodTime.action",
					ParamsHelper.gainParams());
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("body")) {

				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				periodTimeList = gson.fromJson(ele,
						new TypeToken<List<periodTime>>() {
						}.getType());

			}
		}

		if ("type".equals(type)) {

			// No user parameters are added here; the dictionary category is selected by the
			// typesign query in the path.
			String result = httpTools.doPost(
					"/manageAndroid/queryDictionary.action?typesign=p_Category",
					ParamsHelper.gainParams());
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("body")) {

				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				typeList = gson.fromJson(ele,
						new TypeToken<List<ProposalType>>() {
						}.getType());

			}
		}

	}

	/**
	 * Shows typeList in a dialog. The chosen entry's code is stored in leixin for the search, and
	 * its name goes into leixinText for display only.
	 */
	private void getDialog() {

		View DialogView = LayoutInflater.from(this).inflate(
				R.layout.proposal_type_dialog, null);
		ListView typeView = (ListView) DialogView.findViewById(R.id.type_list);
		typeAdapter = new TypeListAdapter(this, typeList);
		typeView.setAdapter(typeAdapter);

		mDialog = new AlertDialog.Builder(this).create();

		mDialog.setTitle("提案类型");
		mDialog.setView(DialogView);
		typeView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				leixin = typeList.get(position).getCode();
				String name = typeList.get(position).getName();
				leixinText.setText("" + name);
				mDialog.dismiss();

			}
		});

		mDialog.show();
	}

	/**
	 * Shows periodList in a dialog. The chosen entry's ID goes into period and is later sent as
	 * periodId when 届次 are fetched.
	 */
	private void getPeriodDialog() {

		View DialogView = LayoutInflater.from(this).inflate(
				R.layout.proposal_type_dialog, null);
		ListView typeView = (ListView) DialogView.findViewById(R.id.type_list);
		periodAdapter = new PeriodListAdapter(this, periodList);
		typeView.setAdapter(periodAdapter);

		mDialog = new AlertDialog.Builder(this).create();

		mDialog.setTitle("届别");
		mDialog.setView(DialogView);
		typeView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The ID is what later requests and the search use; the name is display only.
				period = periodList.get(position).getPeriodID();
				String name = periodList.get(position).getPeriodName();
				periodText.setText("" + name);
				// 届次 belongs to the 届别: a new 届别 clears the one chosen before
				periodTime = 0;
				periodTimeText.setText("");
				mDialog.dismiss();

			}
		});

		mDialog.show();
	}

	/**
	 * Shows the 届次 list fetched for the current 届别. The chosen ID becomes periodTime for the
	 * search.
	 */
	private void getPeriodTimeDialog() {

		View DialogView = LayoutInflater.from(this).inflate(
				R.layout.proposal_type_dialog, null);
		ListView typeView = (ListView) DialogView.findViewById(R.id.type_list);
		jieciAdapter = new JieciListAdapter(this, periodTimeList);
		typeView.setAdapter(jieciAdapter);

		mDialog = new AlertDialog.Builder(this).create();

		mDialog.setTitle("届次");
		mDialog.setView(DialogView);
		typeView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				periodTime = periodTimeList.get(position).getPeriodTimeID();
				String name = periodTimeList.get(position).getPeriodTimeName();
				periodTimeText.setText("" + name);
				mDialog.dismiss();

			}
		});

		mDialog.show();
	}

	@Override
	public void onClick(View view) {

		// Picker clicks only start a fetch. Their dialogs open later, from the handler, once the
		// matching message code arrives.
		switch (view.getId()) {

		case R.id.menu:
			goMenu(view);
			break;

		case R.id.btn_demand:

			// The search requires a 届次, checked by its displayed text. Since picking a new 届别
			// clears that text, a 届次 must be picked again after every 届别 change.
			String pTime = periodTimeText.getText().toString();
			if (pTime == null || pTime.length() <= 0) {
				ActivityHelper.showMsg(this, "届次为必填条件...");
				break;
			}

			String topic = topicText.getText().toString();
			// Every value is passed as a string. With 届别 5, 届次 12 and no type picked, the map
			// holds "5", "12" and "-1", plus the topic as typed.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("period", "" + period);
			map.put("periodTime", "" + periodTime);
			map.put("leixin", "" + leixin);
			map.put("topic", "" + topic);
			ActivityHelper.switchTo(this, ProposalDemandListActivity.class, map);
			break;

		case R.id.typeLayout:
			type = "type";
			// Set before the fetch so the handler's empty check reflects only this request.
			typeList = new ArrayList<ProposalType>();
			ThreadHelper.handleWithNetwork(this, handler, 1);
			break;

		case R.id.jiebieLayout:
			type = "period";
			periodList = new ArrayList<periodName>();
			ThreadHelper.handleWithNetwork(this, handler, 2);
			break;

		case R.id.jieciLayout:

			// Without a 届别 shown, period is still -1, so the 届次 request is not sent at all.
			String name = periodText.getText().toString();
			if (name == null || name.length() <= 0) {
				ActivityHelper.showMsg(this, "请选择届别后在选择届次...");
				break;
			}

			type = "periodTime";
			periodTimeList = new ArrayList<periodTime>();
			ThreadHelper.handleWithNetwork(this, handler, 3);
			break;

		}
	}

	/**
	 * Lists each ProposalType by name, one proposal_type_list_item row per entry. The item ID is
	 * just the row position, which is also the index the dialog's click listener uses in typeList.
	 */
	public class TypeListAdapter extends BaseAdapter {

		private List<ProposalType> list = null;
		private Context context = null;

		public TypeListAdapter(Context context, List<ProposalType> list) {

			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ProposalType proposalType = list.get(position);
			TypeListViewHolder holder = null;

			// A fresh row gets a new holder stored as its tag. A recycled row reuses the holder
			// already attached to it.
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.proposal_type_list_item, null);
				holder = new TypeListViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (TypeListViewHolder) convertView.getTag();
			}

			// The TextView is looked up on every call, recycled rows included, so the holder never
			// carries a view from another layout.
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name.setText(proposalType.getName());

			return convertView;
		}
	}

	/**
	 * Same row pattern as TypeListAdapter, showing each 届别 by its period name.
	 */
	public class PeriodListAdapter extends BaseAdapter {

		private List<periodName> list = null;
		private Context context = null;

		public PeriodListAdapter(Context context, List<periodName> list) {

			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			periodName periodName = list.get(position);
			TypeListViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.proposal_type_list_item, null);
				holder = new TypeListViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (TypeListViewHolder) convertView.getTag();
			}

			// Looked up on every call, as in TypeListAdapter, so a recycled row always binds its
			// own TextView.
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name.setText(periodName.getPeriodName());

			return convertView;
		}
	}

	/**
	 * Same row pattern again, showing each 届次 by its period time name. Positions line up with
	 * periodTimeList indexes read in getPeriodTimeDialog.
	 */
	public class JieciListAdapter extends BaseAdapter {

		private List<periodTime> list = null;
		private Context context = null;

		public JieciListAdapter(Context context, List<periodTime> list) {

			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			periodTime periodTime = list.get(position);
			TypeListViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.proposal_type_list_item, null);
				holder = new TypeListViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (TypeListViewHolder) convertView.getTag();
			}

			holder.name = (TextView) convertView.findViewById(R.id.name);
			// Only the display name is bound here; the ID is read from the list by position when
			// the row is clicked.
			holder.name.setText(periodTime.getPeriodTimeName());

			return convertView;
		}
	}
}
