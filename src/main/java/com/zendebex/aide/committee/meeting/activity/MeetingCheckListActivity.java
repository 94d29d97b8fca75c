/*
 * Lists the meetings the current user is registered for, with each start time and seat, and opens
 * a popup of one meeting's details on tap. onCreate sets up a Handler and passes it, with message
 * code 1, to ThreadHelper. deal posts the request and parses the JSON head and body into
 * isSuccess, prompt and list. Handler case 1 then either installs the adapter or shows the prompt.
 * Case 1 reads the fields that deal writes, so it shows a correct result only after deal has run.
 */
package com.zendebex.aide.committee.meeting.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.meeting.model.Meeting;
import com.zendebex.aide.committee.meeting.model.MeetingUser;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议签到列表：我参加的会议及座位号，点击弹出签到信息
 */
public class MeetingCheckListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private List<MeetingUser> list = new ArrayList<MeetingUser>();
	private ListView listView;
	/**
	 * Stays false unless the response head reports success, so a response with no head ends in the
	 * prompt branch.
	 */
	private boolean isSuccess = false;
	/**
	 * The server message shown when loading fails. It stays null if the head has no msg.
	 */
	private String prompt;
	/**
	 * Kept so that a later tap can dismiss an open popup before making a new one.
	 */
	private PopupWindow avatorPop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_meeting_check_list);
		// layout_all and handler come from BaseActivity. layout_all is the anchor for the popup.
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		// Clicks on the menu go to onClick below, which passes each click to the base class before
		// checking for the menu id.
		findViewById(R.id.menu).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(MeetingCheckListActivity.this);
					break;
				case 1:
					// The list is shown only on success. On failure the earlier empty list stays
					// in place and the prompt is shown instead.
					if (isSuccess) {
						listView.setAdapter(new CheckAdapter());
					} else {
						ActivityHelper.showMsg(MeetingCheckListActivity.this, prompt);
					}
					break;
				}
			}
		};
		ThreadHelper.handleWithNetwork(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		// init runs before the adds, and gainParams then collects the added parameters for the
		// POST.
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		// Requests page 1 with 15 rows. No later page is fetched in this class.
		ParamsHelper.add("page", 1);
		ParamsHelper.add("rows", 15);
		String result = httpTools.doPost("/meetingUserAndroid/list.action", ParamsHelper.gainParams());
		// Expects a JSON object with an optional "head" (a success flag and msg) and an optional
		// "body" holding a "rows" array of MeetingUser objects.
		JsonObject obj = new JsonParser().parse(result).getAsJsonObject();
		if (obj.has("head")) {
			JsonObject head = obj.get("head").getAsJsonObject();
			// A head must contain success. JsonObject.get returns null for a missing key, and
			// getAsBoolean would then fail.
			isSuccess = head.get("success").getAsBoolean();
			if (head.has("msg"))
				prompt = head.get("msg").getAsString();
		}
		if (obj.has("body")) {
			// The anonymous TypeToken subclass keeps the generic List<MeetingUser> type for Gson
			// at runtime. Gson fills MeetingUser and its nested Meeting through their private
			// fields, which have no setters.
			list = new Gson().fromJson(obj.get("body").getAsJsonObject().get("rows"), new TypeToken<List<MeetingUser>>() {
			}.getType());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.menu) {
			goMenu(v);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// position indexes list directly. This matches the adapter's rows because both read the
		// same field.
		MeetingUser meetingUser = list.get(position);
		Meeting meeting = meetingUser.getMeeting();
		View view = LayoutInflater.from(this).inflate(R.layout.committee_meeting_check_diloag, null);
		((TextView) view.findViewById(R.id.meetingName)).setText(meeting.getName() + "");
		((TextView) view.findViewById(R.id.name)).setText("参会人员：" + meeting.getParticipantsRange());
		((TextView) view.findViewById(R.id.startTime)).setText("会议时间：" + meeting.getStartTime());
		((TextView) view.findViewById(R.id.endTime)).setText("会议内容：" + meeting.getContent());
		// Concatenating "" turns a null dresscode into "null", which matches neither case, so the
		// type text stays empty.
		String dressCode = meeting.getDresscode() + "";
		String dressText = "";
		// "1" shows formal dress and "2" casual dress. Any other value leaves the label blank.
		if ("1".equals(dressCode)) {
			dressText = "正装";
		}
		if ("2".equals(dressCode)) {
			dressText = "便装";
		}
		((TextView) view.findViewById(R.id.category)).setText("会议类型：" + dressText);
		((TextView) view.findViewById(R.id.seat)).setText("座位号：" + (meetingUser.getSeat() != null ? meetingUser.getSeat() : ""));
		((TextView) view.findViewById(R.id.organDepart)).setText("组织部门：" + meeting.getOrganDepart());
		((TextView) view.findViewById(R.id.place)).setText("会议地点：" + meeting.getPlace());
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Closes a popup that is still open first, so that two popups are not left showing.
		if (avatorPop != null && avatorPop.isShowing()) {
			avatorPop.dismiss();
		}
		// Sized at four-fifths of the screen width and three-quarters of its height. On a
		// 1080x1920 screen that is 864x1440 pixels.
		avatorPop = new PopupWindow(view, metric.widthPixels * 4 / 5, metric.heightPixels * 3 / 4);
		avatorPop.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// Dims the activity to 0.6 while the popup is up. The cancel button restores it to 1.0.
		backgroundAlpha(0.6f);
		avatorPop.setAnimationStyle(R.style.Animation);
		avatorPop.showAtLocation(layout_all, Gravity.CENTER, 0, 0);
		view.findViewById(R.id.cancel_but).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the popup and restores the alpha together, so closing it through this
				// button does not leave the screen dimmed.
				avatorPop.dismiss();
				backgroundAlpha(1f);
			}
		});
	}

	/** 会议名称、开始时间、座位号 */
	private class CheckAdapter extends BaseAdapter {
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
			// Recycled rows are reused without a holder, so each bind looks up the three text
			// views again.
			if (convertView == null) {
				convertView = LayoutInflater.from(MeetingCheckListActivity.this).inflate(R.layout.committee_meeting_check_list_item, null);
			}
			// A null seat is shown as empty text. The meeting name and time are passed to the
			// views as they are.
			MeetingUser meetingUser = list.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(meetingUser.getMeeting().getName());
			((TextView) convertView.findViewById(R.id.time)).setText(meetingUser.getMeeting().getStartTime());
			((TextView) convertView.findViewById(R.id.seat)).setText(meetingUser.getSeat() != null ? meetingUser.getSeat() : "");
			return convertView;
		}
	}
}
