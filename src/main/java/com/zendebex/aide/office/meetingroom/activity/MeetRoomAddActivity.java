/*
 * Collects a meeting-room booking form and sends it to the server, and fetches the room list and
 * the approver list on demand for pick-list dialogs. Each click in onClick sets the type field and
 * hands this activity, the handler and a message code to ThreadHelper.handleWithNetwork; deal()
 * sends the request that type selects and stores its result in isSuccess, roomList or processList.
 * The handler turns codes 1, 2 and 3 into a result message or a dialog, and picks from those
 * dialogs fill roomId and processId along with the names shown. Start and end times are set
 * through a wheel picker dialog in yyyy-MM-dd HH:mm:ss form.
 */
package com.zendebex.aide.office.meetingroom.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.proposal.holder.TypeListViewHolder;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.DoubleClickExitHelper;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.main.model.User;
import com.zendebex.aide.office.meetingroom.model.MeetingRoom;
import com.zendebex.aide.time.widget.JudgeDate;
import com.zendebex.aide.time.widget.ScreenInfo;
import com.zendebex.aide.time.widget.WheelMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MeetRoomAddActivity extends BaseActivity {

	/**
	 * Form values copied from the text views when the add button is clicked; these fields, not the
	 * views, are what deal() sends.
	 */
	private String unit;
	private String content;
	private String number;
	private String startTime;
	private String endTime;
	/**
	 * isService and isSound are set true in onCreate to agree with the buttons checked there, and
	 * are sent as isTea and isAudio.
	 */
	private boolean isService;
	private boolean isSound;
	private String meetingRoom;
	private String approvalName;
	/**
	 * Selects the request deal() makes: "add", "room" or "process"; onClick sets it just before
	 * each handleWithNetwork call.
	 */
	private String type;
	/**
	 * processId and roomId hold the ids of the items picked in the two dialogs; the text views
	 * show only names, so these ids are what the server receives.
	 */
	private String processId;
	private String roomId;

	/**
	 * Set only from head.success of an add response and read by handler case 1; a response with no
	 * head leaves the earlier value in place.
	 */
	private boolean isSuccess = false;

	private DoubleClickExitHelper dHelper;
	private TextView unitText;
	private TextView contentText;
	private TextView startText;
	private TextView endText;
	private TextView numberText;

	private TextView meetText;
	private TextView approvalNameText;
	private RadioButton ringButton01;
	private RadioButton ringButton02;
	private RadioButton ringButton001;
	private RadioButton ringButton002;
	private Handler handler;

	private List<MeetingRoom> roomList;
	private List<User> processList;
	private RoomListAdapter roomAdapter;
	private ProcessListAdapter processAdapter;
	/**
	 * Uses the same pattern as the JudgeDate check in the time pickers, so text that check accepts
	 * can be parsed back into a Calendar.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Shared by the room and approver dialogs; each item listener dismisses whichever dialog this
	 * field holds at click time.
	 */
	private AlertDialog mDialog;
	/**
	 * Replaced each time a time picker opens; the OK button of that dialog reads the current one.
	 */
	WheelMain wheelMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_meetroom_add);

		dHelper = new DoubleClickExitHelper(this);

		layout_all = (LinearLayout) this.findViewById(R.id.layout_all);
		View menu = this.findViewById(R.id.menu);
		// The activity is the click listener for every view wired below, and onClick dispatches on
		// the view id.
		menu.setOnClickListener(this);
		unitText = (TextView) this.findViewById(R.id.unit);
		contentText = (TextView) this.findViewById(R.id.content);
		numberText = (TextView) this.findViewById(R.id.number);
		startText = (TextView) this.findViewById(R.id.startTime);
		endText = (TextView) this.findViewById(R.id.endTime);
		meetText = (TextView) this.findViewById(R.id.meetingRoom);
		approvalNameText = (TextView) this.findViewById(R.id.receiveName);

		View btnAdd = this.findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(this);
		View receiveName = this.findViewById(R.id.receiveName);
		receiveName.setOnClickListener(this);
		View startLayout = this.findViewById(R.id.startLayout);
		startLayout.setOnClickListener(this);
		View endLayout = this.findViewById(R.id.endLayout);
		endLayout.setOnClickListener(this);

		View roomLayout = this.findViewById(R.id.roomLayout);
		roomLayout.setOnClickListener(this);
		ringButton01 = (RadioButton) findViewById(R.id.ring_button01);
		ringButton02 = (RadioButton) findViewById(R.id.ring_button02);
		ringButton001 = (RadioButton) findViewById(R.id.ring_button001);
		ringButton002 = (RadioButton) findViewById(R.id.ring_button002);
		ringButton01.setOnClickListener(this);
		ringButton02.setOnClickListener(this);
		ringButton001.setOnClickListener(this);
		ringButton002.setOnClickListener(this);
		// The first button of each pair is checked by default, and the two flags below are set
		// true to match that.
		ringButton01.setChecked(true);
		ringButton001.setChecked(true);
		isService = true;
		isSound = true;

		// 处理线程返回的函数处理
		handler = new Handler() {
			// The handler is created in onCreate on the main thread, so this runs there and may
			// show dialogs and messages; codes 1, 2 and 3 match those passed to handleWithNetwork
			// in onClick.
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(MeetRoomAddActivity.this);
					break;
				case 1:
					// On success the activity closes; on failure it stays open with the form
					// filled, so the user can send again.
					if (isSuccess) {
						ActivityHelper.showMsg(MeetRoomAddActivity.this,
								"发送成功！");
						MeetRoomAddActivity.this.finish();
					} else {
						ActivityHelper
								.showMsg(MeetRoomAddActivity.this, "发送失败！");
					}
					break;
				case 2:
					// roomList was reset to an empty list before the request, so a reply without a
					// body leaves it empty and shows the no-data message instead of an empty
					// dialog; the null check covers a body that Gson reads as null.
					if (roomList != null && !roomList.isEmpty()) {
						getRoomDialog();
					} else {
						ActivityHelper
								.showMsg(MeetRoomAddActivity.this, "未获取到数据...");
					}
					break;
				case 3:
					// Same check for the approver list, which onClick also resets before its
					// request.
					if (processList != null && !processList.isEmpty()) {
						getProcessDialog();
					} else {
						ActivityHelper
								.showMsg(MeetRoomAddActivity.this, "未获取到数据...");
					}
					break;
				}
			}
		};
	}

	/**
	 * Sends the request chosen by type using the fields onClick filled in, and leaves results in
	 * fields the handler reads; NetException and Gson parse errors are not caught here.
	 */
	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		// Parameters are built through static ParamsHelper calls; init() runs before any add, and
		// userId goes into every request below.
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		String result;
		// type holds one value, so at most one branch runs; any other value sends nothing.
		if ("add".equals(type)) {
			ParamsHelper.add("meetingroomProcess.startTime", startTime);
			ParamsHelper.add("meetingroomProcess.endTime", endTime);
			ParamsHelper.add("meetingroomProcess.meetingRoomId", roomId);
			// The two flags are sent as booleans; each is true exactly when the first radio button
			// of its pair was checked.
			ParamsHelper.add("meetingroomProcess.isTea", isService);
			ParamsHelper.add("meetingroomProcess.isAudio", isSound);
			ParamsHelper.add("meetingroomProcess.content", content);
			ParamsHelper.add("meetingroomProcess.usingParty", unit);
			ParamsHelper.add("meetingroomProcess.joinNum", number);
			ParamsHelper.add("meetingroomProcessNode.handleUserId", processId);
			Log.i("-------------", "" + ParamsHelper.gainParams());
			result = httpTools.doPost(
					"/meetingroomProcessAndroid/add.action",
					ParamsHelper.gainParams());
			Log.i("-------------", "" + result);
			JsonParser jsonParser = new JsonParser();
			// The reply must be a JSON object; getAsJsonObject throws for an array or a primitive.
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("head")) {
				// head.success must be a boolean; no other part of the add reply is read.
				isSuccess = jsonObject.get("head").getAsJsonObject()
						.get("success").getAsBoolean();
			}
		}
		if ("room".equals(type)) {
			// The room request carries only userId.
			result = httpTools.doPost(
					"/meetingRoomAndroid/list.action",
					ParamsHelper.gainParams());
			Log.i("-------------", "" + result);
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				// body is read as a JSON array of MeetingRoom objects, and the result replaces
				// roomList for handler case 2.
				Gson gson = new GsonBuilder().create();
				roomList = gson.fromJson(ele,
						new TypeToken<List<MeetingRoom>>() {
						}.getType());
			}
		}
		// The approver list is asked for with the current startTime, endTime and roomId fields.
		// onClick reads the two times from the form just before this request.
		if ("process".equals(type)) {
			ParamsHelper.add("meetingroomProcess.startTime", startTime);
			ParamsHelper.add("meetingroomProcess.endTime", endTime);
			ParamsHelper.add("meetingroomProcess.meetingRoomId", roomId);
			Log.i("-------------", "" + ParamsHelper.gainParams());
			result = httpTools.doPost(
					"/meetingroomProcessAndroid/getMeetingActivity.action",
					ParamsHelper.gainParams());
			Log.i("-------------", "" + result);
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				// body is read as a JSON array of User objects, and the result replaces
				// processList for handler case 3.
				processList = gson.fromJson(ele,
						new TypeToken<List<User>>() {
						}.getType());
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_add:// 添加
			unit = unitText.getText().toString();
			content = contentText.getText().toString();
			number = numberText.getText().toString();
			startTime = startText.getText().toString();
			endTime = endText.getText().toString();
			meetingRoom = meetText.getText().toString();
			approvalName = approvalNameText.getText().toString();
			// Fields are checked in form order; the first empty one shows its prompt, and break
			// leaves the switch without sending. For example, an empty unit stops here even if
			// every other field is empty too.
			if (unit.length() <= 0) {
				ActivityHelper.showMsg(MeetRoomAddActivity.this, "请填写使用单位...");
				break;
			}
			if (content.length() <= 0) {
				ActivityHelper.showMsg(MeetRoomAddActivity.this, "请填写会议内容...");
				break;
			}
			if (number.length() <= 0) {
				ActivityHelper
						.showMsg(MeetRoomAddActivity.this, "请填写参加会议人员数...");
				break;
			}
			if (startTime.length() <= 0) {
				ActivityHelper
						.showMsg(MeetRoomAddActivity.this, "请填写会议开始时间...");
				break;
			}
			if (endTime.length() <= 0) {
				ActivityHelper
						.showMsg(MeetRoomAddActivity.this, "请填写会议结束时间...");
				break;
			}
			// Only the shown names are checked; roomId and processId, which deal() sends, come
			// from the dialog picks.
			if (meetingRoom.length() <= 0) {
				ActivityHelper.showMsg(MeetRoomAddActivity.this, "请选择会议室...");
				break;
			}
			if (approvalName.length() <= 0) {
				ActivityHelper.showMsg(MeetRoomAddActivity.this, "请选择会议活动处...");
				break;
			}
			// type must be set before handleWithNetwork so deal() takes the add branch; code 1
			// selects the result message in the handler.
			type = "add";
			ThreadHelper.handleWithNetwork(this, handler, 1);
			break;
		case R.id.menu:
			goMenu(v);
			break;
		case R.id.startLayout:
			startTime();
			break;
		case R.id.endLayout:
			endTime();
			break;
		case R.id.ring_button01:
		case R.id.ring_button02:
			// A click on either button of the pair recomputes the flag from the first button, so
			// it is true exactly when ringButton01 is checked.
			isService = ringButton01.isChecked();
			break;
		case R.id.ring_button001:
		case R.id.ring_button002:
			isSound = ringButton001.isChecked();
			break;
		case R.id.roomLayout:
			// A fresh empty list before each fetch lets the handler tell an empty reply apart from
			// a list from an earlier fetch.
			roomList = new ArrayList<MeetingRoom>();
			type = "room";
			ThreadHelper.handleWithNetwork(this, handler, 2);
			break;
		case R.id.receiveName:// 选择会议活动处
			// The times are read again here because the approver request sends them; the other
			// text fields are not read.
			startTime = startText.getText().toString();
			endTime = endText.getText().toString();
			processList = new ArrayList<User>();
			type = "process";
			ThreadHelper.handleWithNetwork(this, handler, 3);
			break;
		}
	}

	/**
	 * A new adapter and dialog are built on each call from the current roomList; the item listener
	 * reads roomList at click time, so a position maps to the same list the adapter shows.
	 */
	private void getRoomDialog() {
		View DialogView = LayoutInflater.from(MeetRoomAddActivity.this)
				.inflate(R.layout.proposal_type_dialog, null);
		ListView typeView = (ListView) DialogView.findViewById(R.id.type_list);

		roomAdapter = new RoomListAdapter(this, roomList);
		typeView.setAdapter(roomAdapter);
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setView(DialogView);
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the id for the add request and shows only the name.
				roomId = roomList.get(position).getId();
				String name = roomList.get(position).getName();
				meetText.setText("" + name);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Same steps as getRoomDialog for the approver list; a pick sets processId and the name in
	 * approvalNameText.
	 */
	private void getProcessDialog() {
		View DialogView = LayoutInflater.from(MeetRoomAddActivity.this)
				.inflate(R.layout.proposal_type_dialog, null);
		ListView typeView = (ListView) DialogView.findViewById(R.id.type_list);
		processAdapter = new ProcessListAdapter(this, processList);
		typeView.setAdapter(processAdapter);
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setView(DialogView);
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				processId = processList.get(position).getId();
				String name = processList.get(position).getName();
				approvalNameText.setText("" + name);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * Opens a wheel picker set to the time already in startText, or to the current time when that
	 * text does not match yyyy-MM-dd HH:mm:ss.
	 */
	@SuppressLint("InflateParams")
	private void startTime() {

		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		String time = startText.getText().toString();
		// JudgeDate.isDate guards the parse; if parsing still fails, the calendar keeps the
		// current time.
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss")) {
			try {
				calendar.setTime(sdf.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0) and is passed to initDateTimePicker
		// unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, min);
		// OK writes the text wheelMain.getTime() returns into startText; cancel leaves the field
		// as it was.
		new AlertDialog.Builder(this)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startText.setText(wheelMain.getTime());
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();

	}

	/**
	 * Same steps as startTime, but reads its starting value from endText and writes the pick back
	 * to endText.
	 */
	@SuppressLint("InflateParams")
	private void endTime() {
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		String time = endText.getText().toString();
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss")) {
			try {
				calendar.setTime(sdf.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, min);
		new AlertDialog.Builder(this)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								endText.setText(wheelMain.getTime());
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();

	}

	/**
	 * Lists approver names for the approver dialog; item ids are the positions, and the list is
	 * held by reference, not copied.
	 */
	public class ProcessListAdapter extends BaseAdapter {

		private List<User> list = null;

		private Context context = null;

		public ProcessListAdapter(Context context, List<User> list) {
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

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			User processList = list.get(position);

			// 为新建的列表项创建一个 ViewHolder 对象
			TypeListViewHolder holder;
			// A new row view gets a holder stored in its tag, and a recycled one returns its
			// holder; the name view is still looked up again below on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.proposal_type_list_item, null);
				holder = new TypeListViewHolder();
				convertView.setTag(holder);
			} else {
				// 通过 View 中保存的 ViewHolder 对象获取列表项中的视图组件
				holder = (TypeListViewHolder) convertView.getTag();
			}

			holder.name = (TextView) convertView.findViewById(R.id.name);

			// The empty-string prefix turns a null name into the text "null" rather than throwing.
			holder.name.setText("" + processList.getName());

			return convertView;
		}

	}

	/**
	 * Same as ProcessListAdapter, but lists meeting room names for the room dialog.
	 */
	public class RoomListAdapter extends BaseAdapter {

		private List<MeetingRoom> list = null;

		private Context context = null;

		public RoomListAdapter(Context context, List<MeetingRoom> list) {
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

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MeetingRoom roomList = list.get(position);

			// 为新建的列表项创建一个 ViewHolder 对象
			TypeListViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.proposal_type_list_item, null);
				holder = new TypeListViewHolder();
				convertView.setTag(holder);
			} else {
				// 通过 View 中保存的 ViewHolder 对象获取列表项中的视图组件
				holder = (TypeListViewHolder) convertView.getTag();
			}

			holder.name = (TextView) convertView.findViewById(R.id.name);

			// As in the approver list, a null room name shows as the text "null".
			holder.name.setText("" + roomList.getName());

			return convertView;
		}

	}

	/**
	 * super is not called, so back presses go to DoubleClickExitHelper rather than finishing the
	 * activity at once.
	 */
	@Override
	public void onBackPressed() {
		dHelper.doubleClickFinish();
	}
}
