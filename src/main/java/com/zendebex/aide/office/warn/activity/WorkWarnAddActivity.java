/*
 * Lets the user compose a work reminder with a title, content, remind time and receivers, then
 * posts it to the server. The receivers come back from the department chooser in onActivityResult,
 * are copied into list and shown in a checkbox grid. btn_add sends only the ticked receivers,
 * matched by position through NoticeStaffAdapter.isSelected. The time comes from a wheel picker
 * dialog that writes into warnText. deal sends the request and sets isSuccess, which the handler's
 * case 1 reads to either close the screen or report failure.
 */
package com.zendebex.aide.office.warn.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.DoubleClickExitHelper;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.contacts.activity.ContactsDepartmentChooseActivity;
import com.zendebex.aide.main.model.Friends;
import com.zendebex.aide.shared.meeting.holder.StaffViewHolder;
import com.zendebex.aide.shared.notice.adapter.NoticeStaffAdapter;
import com.zendebex.aide.time.widget.JudgeDate;
import com.zendebex.aide.time.widget.ScreenInfo;
import com.zendebex.aide.time.widget.WheelMain;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class WorkWarnAddActivity extends BaseActivity
{
	/**
	 * Grid entries in display order; index i here is key i in NoticeStaffAdapter.isSelected, so
	 * the two must be rebuilt together.
	 */
	private List<Friends> list;
	private String title,remindTime,content,idStr;
	private boolean isSuccess = false;
	/**
	 * Set last returned by the chooser and handed back to it on the next pick; it is null until
	 * the first pick.
	 */
	private Set<Friends> receivers;
	WheelMain wheelMain;
	private GridView nameGridView; // 联系人网格列表
	private DoubleClickExitHelper dHelper;//退出程序
	/**
	 * Same pattern that warnTime checks with JudgeDate before parsing warnText.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private TextView warnText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_warn_work_add);
		
		dHelper = new DoubleClickExitHelper(this);
		warnText = (TextView) findViewById(R.id.warnTime);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.name_add).setOnClickListener(this);
		findViewById(R.id.warnLayout).setOnClickListener(this);
		findViewById(R.id.menu).setOnClickListener(this);
		
		list = new ArrayList<Friends>();
		
		// Case 0 shows the shared prompt. Case 1 reports the send result from isSuccess and closes
		// the screen only when the server reported success.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case 0:
					ActivityHelper.showPrompt(WorkWarnAddActivity.this);
					break;
					
				case 1:
					if (isSuccess)
					{
						ActivityHelper.showMsg(WorkWarnAddActivity.this, "发送成功！");
						finish();
					}else
						ActivityHelper.showMsg(WorkWarnAddActivity.this, "发送失败！");
					break;
					
				default:
					break;
				}
			}

			
		};
	}
	
	@Override
	public void deal() throws NetException
	{
		HttpTools httpTools = new HttpTools(WorkWarnAddActivity.this);
		String result;
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		// Category 2 is the same category WorkWarnListActivity asks for when listing received
		// reminders.
		ParamsHelper.add("remind.category", 2);
		ParamsHelper.add("remind.title", title);
		ParamsHelper.add("remind.content", content);
		ParamsHelper.add("remind.remindTime", remindTime);
		ParamsHelper.add("remind.receiveUserIds", idStr);
		result = httpTools.doPost("/remindAndroid/add.action", ParamsHelper.gainParams());
		Log.i("-------------", result+"");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		
		// Without a head object, isSuccess keeps its prior value, which starts as false, so the
		// handler reports failure.
		if (jsonObject.has("head"))
		{
			JsonObject head = jsonObject.get("head").getAsJsonObject();
			isSuccess = head.get("success").getAsBoolean();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.btn_add:
			// Checks run in order: title, time, content, then receivers. The first empty one shows
			// its message, and break leaves without sending.
			title = ((TextView) findViewById(R.id.title)).getText().toString();
			remindTime = warnText.getText().toString();
			content = ((TextView) findViewById(R.id.content)).getText().toString();
			
			if (title.length() <= 0)
			{
				ActivityHelper.showMsg(this, "请填写工作主题...");
				break;
			}
			if (remindTime.length()<=0) {
				ActivityHelper.showMsg(this, "请填写提醒时间...");
				break;
			}
			if (content.length() <= 0)
			{
				ActivityHelper.showMsg(this, "请填写工作内容...");
				break;
			}
			
			List<String> recList = new ArrayList<String>();
			// Only ticked grid rows are sent. Before any pick, list is the empty list from
			// onCreate, so the receiver check below stops the send.
			for (int i = 0; i < list.size(); i++)
			{
				if (NoticeStaffAdapter.isSelected.get(i))
					recList.add(list.get(i).getUserId());
			}
			
			if (recList == null || recList.isEmpty())
			{
				ActivityHelper.showMsg(this, "请选择接收人!");
				break;
			}
			// For example, ticked user ids 7 and 12 become "7,12", posted as
			// remind.receiveUserIds.
			idStr = StringUtils.join(recList.toArray(), ",");
			
			// Code 1 is the value the handler's case 1 handles to report the send result.
			ThreadHelper.handleWithNetwork(WorkWarnAddActivity.this, handler, 1);
			
			break;
			
		case R.id.name_add:
			//选择接收人
			Intent intent = new Intent(WorkWarnAddActivity.this, ContactsDepartmentChooseActivity.class);
			intent.putExtra("value", (Serializable) receivers);
			// Request code 1 together with the chooser's result code 2 is what onActivityResult
			// waits for.
			startActivityForResult(intent, 1);
			break;
		case R.id.warnLayout:
			warnTime();
			break;
		case R.id.menu:
			goMenu(v);
			break;
			
		default:
			break;
		}
	}
	//选择时间
	private void warnTime() {
		View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		// The picker starts at the time already in warnText when that text matches the format,
		// otherwise at the current time; a parse failure after the format check also leaves it at
		// now.
		wheelMain = new WheelMain(timepickerview,true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		String time = warnText.getText().toString();
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss")) {
			try {
				calendar.setTime(sdf.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, so January is 0, and are passed to the picker unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, min);
		new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Only the confirm button writes the picked time; cancel leaves warnText as it
				// was.
				warnText.setText(wheelMain.getTime());
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case 1:
			// Result code 2 marks a completed pick; any other result keeps the current grid and
			// its ticks.
			if (resultCode == 2)
			{
				receivers = (Set<Friends>) data.getExtras().get("value");
				list = new ArrayList<Friends>();
				for (Iterator<Friends> it = receivers.iterator(); it.hasNext();)
				{
					Friends friends = it.next();
					// Each receiver is copied field by field into a new Friends with department id
					// and name, name, user id and user name.
					Friends fs= new Friends();
					fs.setDepartmentId(friends.getDepartmentId());
					fs.setDepartmentName(friends.getDepartmentName());
					fs.setName(friends.getName());
					fs.setUserId(friends.getUserId());
					fs.setUserName(friends.getUserName());
					list.add(fs);
				}
				
				nameGridView = (GridView) findViewById(R.id.gridview);
				// A new adapter is built over the new list, replacing whatever the grid showed
				// before.
				nameAdapter = new NoticeStaffAdapter(WorkWarnAddActivity.this, list);
				nameGridView.setAdapter(nameAdapter);
				nameGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3)
					{
						// The row's holder comes from the view tag; toggling its box and storing
						// the state under the row position is what btn_add later reads.
						StaffViewHolder holder = (StaffViewHolder) view.getTag();
						
						holder.cBox.toggle();
						
						NoticeStaffAdapter.isSelected.put(position, holder.cBox.isChecked());
					}
				});
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Back goes through DoubleClickExitHelper rather than closing the screen directly.
		dHelper.doubleClickFinish();
	}
	
	NoticeStaffAdapter nameAdapter;
	
	private Handler handler;
}
