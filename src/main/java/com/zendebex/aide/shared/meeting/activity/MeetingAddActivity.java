/*
 * Publishes a meeting notice built from a MeetingInner template passed as the "list" extra.
 * onCreate takes the name, category and participants from the template. It shows the
 * full-committee time block when category is "1" and the standing-committee block otherwise, and
 * picks the matching view ids and parameter keys. Time rows open a wheel picker. save checks the
 * form, gathers ticked recipients and starts a network call with code 1. deal posts everything,
 * and the handler closes the screen only on success. The fields, times, idStr and status fields
 * carry values from save and the clicks into deal.
 */
package com.zendebex.aide.shared.meeting.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.contacts.activity.ContactsDepartmentChooseActivity;
import com.zendebex.aide.main.model.Friends;
import com.zendebex.aide.shared.meeting.adapter.MeetingStaffAdapter;
import com.zendebex.aide.shared.meeting.holder.StaffViewHolder;
import com.zendebex.aide.shared.meeting.model.MeetingInner;
import com.zendebex.aide.shared.meeting.model.MeetingInnerUser;
import com.zendebex.aide.time.widget.JudgeDate;
import com.zendebex.aide.time.widget.ScreenInfo;
import com.zendebex.aide.time.widget.WheelMain;
import com.zendebex.aide.util.CheckUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 发布全委会（类别1）、常委会（类别2）会议通知：会议模板由 "list" 传入，
 * 除 MeetingAddActivity2 的内容外还填写本类别的各场会议时间
 */
public class MeetingAddActivity extends BaseActivity {
	/** 全委会：预备会、开幕、大会发言、选举、闭幕 */
	private static final int[] QWH_IDS = { R.id.prep_time, R.id.opening_time, R.id.speak_time, R.id.election_time, R.id.closing_time };
	/**
	 * Index i of QWH_IDS, QWH_LAYOUTS and QWH_KEYS must name the same session, because save reads
	 * times through timeIds and deal pairs them with timeKeys by index.
	 */
	private static final int[] QWH_LAYOUTS = { R.id.prepLayout, R.id.openingLayout, R.id.speakLayout, R.id.electionLayout, R.id.closingLayout };
	private static final String[] QWH_KEYS = { "meeting.allPrepare", "meeting.allStart", "meeting.allSpeak", "meeting.allElect", "meeting.allCloseing" };
	/** 常委会：第一次全体会议、大会发言、第二次全体会议 */
	private static final int[] CWH_IDS = { R.id.first_time, R.id.cwh_speak_time, R.id.second_time };
	/**
	 * The standing-committee arrays follow the same parallel order for their three sessions.
	 */
	private static final int[] CWH_LAYOUTS = { R.id.firstLayout, R.id.cwh_speakLayout, R.id.secondLayout };
	private static final String[] CWH_KEYS = { "meeting.oftenFirst", "meeting.oftenSpeak", "meeting.oftenSecond" };

	private String idStr;//参会人员ID字符串
	private String category;//类别
	private String name;
	/**
	 * Holds 1 or 2, set by the two radio buttons. onCreate checks the first button and sets 1 so
	 * the default matches the screen.
	 */
	private int status;//着装
	/**
	 * The order matches the ids array in save and the parameters in deal, so index 7 is the remind
	 * time.
	 */
	private String[] fields;//开始时间、天数、范围、部门、地点、内容、备注、提醒时间
	private int[] timeIds;
	private String[] timeKeys;
	/**
	 * Filled in save with one text per entry of timeIds and sent in deal under the key at the same
	 * index. A blank session is sent as an empty string.
	 */
	private String[] times;
	private boolean isSuccess = false;
	WheelMain wheelMain;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private GridView gridView;
	MeetingStaffAdapter adapter;
	private List<Friends> list2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_meeting_add);
		MeetingInner meetingInner = (MeetingInner) getIntent().getSerializableExtra("list");
		name = meetingInner.getName();
		category = meetingInner.getCategory();
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		// Registers the fixed buttons and rows. The category-specific rows are registered below,
		// and all of them are handled in onClick.
		for (int id : new int[] { R.id.btn_save, R.id.but_add, R.id.menu, R.id.startLayout, R.id.remindLayout, R.id.ring_button01, R.id.ring_button02 }) {
			findViewById(id).setOnClickListener(this);
		}
		((RadioButton) findViewById(R.id.ring_button01)).setChecked(true);
		status = 1;
		boolean qwh = "1".equals(category);
		// Any category other than "1" takes the standing-committee branch. For example, "2" shows
		// cwhLayout with three time rows.
		findViewById(qwh ? R.id.qwhLayout : R.id.cwhLayout).setVisibility(View.VISIBLE);
		timeIds = qwh ? QWH_IDS : CWH_IDS;
		timeKeys = qwh ? QWH_KEYS : CWH_KEYS;
		for (int id : qwh ? QWH_LAYOUTS : CWH_LAYOUTS) {
			findViewById(id).setOnClickListener(this);
		}

		// Template participants are turned into Friends so that the grid and the contact picker
		// share one type.
		list2 = new ArrayList<Friends>();
		for (MeetingInnerUser user : meetingInner.getMiuList()) {
			Friends frs = new Friends();
			frs.setUserId(user.getUserId());
			frs.setName(user.getUserName());
			list2.add(frs);
		}
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new MeetingStaffAdapter(this, list2);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StaffViewHolder holder = (StaffViewHolder) view.getTag();
				holder.cBox.toggle();
				// Selection lives in the static MeetingStaffAdapter.isSelected map keyed by grid
				// position. save reads it back with the same index into list2.
				MeetingStaffAdapter.isSelected.put(position, holder.cBox.isChecked());
			}
		});

		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:// 提示错误信息
					ActivityHelper.showPrompt(MeetingAddActivity.this);
					break;
				case 1:// 提交完成
					if (isSuccess) {
						ActivityHelper.showMsg(MeetingAddActivity.this, "提交成功...");
						MeetingAddActivity.this.finish();
					} else {
						ActivityHelper.showMsg(MeetingAddActivity.this, "提交失败...");
					}
					break;
				}
			}
		};
	}

	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(MeetingAddActivity.this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		ParamsHelper.add("meeting.name", name);
		ParamsHelper.add("meeting.startTime", fields[0]);
		ParamsHelper.add("meeting.days", fields[1]);
		ParamsHelper.add("meeting.participantsRange", fields[2]);
		ParamsHelper.add("meeting.organDepart", fields[3]);
		ParamsHelper.add("meeting.place", fields[4]);
		ParamsHelper.add("meeting.content", fields[5]);
		ParamsHelper.add("meeting.mark", fields[6]);
		ParamsHelper.add("meeting.remindTime", fields[7]);
		ParamsHelper.add("meeting.participants", idStr);
		ParamsHelper.add("meeting.dresscode", status);
		ParamsHelper.add("meeting.category", category);
		// Adds one parameter per session of the chosen category, e.g. five for category "1".
		for (int i = 0; i < timeKeys.length; i++) {
			ParamsHelper.add(timeKeys[i], times[i]);
		}
		String result = httpTools.doPost("/meetingAndroid/add.action", ParamsHelper.gainParams());
		JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
		if (jsonObject.has("head")) {
			// If the response has no head, isSuccess keeps its current value.
			isSuccess = jsonObject.get("head").getAsJsonObject().get("success").getAsBoolean();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.menu://菜单
			goMenu(view);
			break;
		case R.id.btn_save://保存
			save();
			break;
		case R.id.ring_button01:
			status = 1;
			break;
		case R.id.ring_button02:
			status = 2;
			break;
		case R.id.but_add://添加收件人
			Intent intent = new Intent(this, ContactsDepartmentChooseActivity.class);
			// The current participants go to the picker as a HashSet, which is Serializable. The
			// answer comes back in onActivityResult under request code 1.
			intent.putExtra("value", (Serializable) new HashSet<Friends>(list2));
			startActivityForResult(intent, 1);
			break;
		case R.id.startLayout:
			pickTime((TextView) findViewById(R.id.start_time));
			break;
		case R.id.remindLayout:
			pickTime((TextView) findViewById(R.id.remind_time));
			break;
		// Only the category rows registered in onCreate reach this branch. Each must be a
		// LinearLayout whose child at index 1 is the TextView that receives the time.
		default:// 本类别的会议时间
			pickTime((TextView) ((LinearLayout) view).getChildAt(1));
		}
	}

	private void save() {
		// ids and msgs share indexes, and msgs is two shorter, so the last two fields, mark and
		// remind time, are read without a check. Checking stops at the first empty required field:
		// an empty days field, for example, shows its message and nothing is sent.
		int[] ids = { R.id.start_time, R.id.days, R.id.range, R.id.department, R.id.address, R.id.content, R.id.mark, R.id.remind_time };
		String[] msgs = { "请填写开始时间...", "请填写会议总天数...", "请填写参会人员范围说明...", "请填写组织部门...", "请填写会议地点...", "请填写会议内容..." };
		fields = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			fields[i] = ((TextView) findViewById(ids[i])).getText().toString();
			if (i < msgs.length && !CheckUtil.ifNotNull(fields[i])) {
				ActivityHelper.showMsg(this, msgs[i]);
				return;
			}
		}
		// Session times are taken as typed, with no check for empty values.
		times = new String[timeIds.length];
		for (int i = 0; i < timeIds.length; i++) {
			times[i] = ((TextView) findViewById(timeIds[i])).getText().toString();
		}
		List<String> recList = new ArrayList<String>();
		for (int i = 0; i < list2.size(); i++) {
			// A participant is sent only if the grid marked its position, so position i in the map
			// must line up with index i of list2.
			if (MeetingStaffAdapter.isSelected.get(i)) {
				recList.add(list2.get(i).getUserId());
			}
		}
		if (recList.isEmpty()) {
			ActivityHelper.showMsg(this, "请选择接收人!");
			return;
		}
		// Selected ids are joined with commas, so ids u1 and u2 become "u1,u2".
		idStr = StringUtils.join(recList.toArray(), ",");
		ThreadHelper.handleWithNetwork(this, handler, 1);
	}

	/** 滚轮选择日期时间，确定后写入 text */
	private void pickTime(final TextView text) {
		// Each call builds a new picker and stores it in wheelMain, which the OK button reads when
		// pressed.
		final View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = new ScreenInfo(this).getHeight();
		String time = text.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// Seeds the wheel from the field's text when it matches the pattern, and otherwise from
		// the current time. A parse failure after the check also leaves the current time.
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss")) {
			try {
				calendar.setTime(sdf.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Calendar.MONTH is zero-based and is passed on exactly as Calendar gives it.
		wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
		new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						text.setText(wheelMain.getTime());
					}
				}).setNegativeButton("取消", null).show();
	}

	//接受选择人员的信息
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 2 && data != null) {
			// Only result code 2 for request 1 is accepted. The returned set replaces list2, and a
			// new adapter is set because the old one holds the previous list. The new order
			// follows the set's iteration, not the earlier grid.
			list2 = new ArrayList<Friends>((Set<Friends>) data.getExtras().get("value"));
			adapter = new MeetingStaffAdapter(this, list2);
			gridView.setAdapter(adapter);
		}
	}
}
