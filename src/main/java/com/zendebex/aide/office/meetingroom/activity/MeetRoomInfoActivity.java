/*
 * Shows one meeting room booking received through the intent under "list", and lets the current
 * user either review it or confirm receipt. onCreate fills the text fields, joins the approved
 * review nodes into one text, and picks which controls are visible from the status of the last
 * node and the receipt flags. A button click sets type and isAgree, then
 * ThreadHelper.handleWithNetwork runs deal(), which posts to the review or the receipt endpoint
 * and records head.success in isSuccess. Handler case 1 then reports the result and closes the
 * screen on success.
 */
package com.zendebex.aide.office.meetingroom.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.util.DateUtils;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.office.meetingroom.model.MeetingroomProcess;
import com.zendebex.aide.office.meetingroom.model.MeetingroomProcessNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/*****************************************************************************
 * 会议室 详情
 ****************************************************************************/
public class MeetRoomInfoActivity extends BaseActivity {
	private MeetingroomProcess MRP = null;
	private String handleUserId;
	private String type;
	private int isAgree;
	private String mark;
	/**
	 * handleUserId, status and meetingroomProcessId hold the values of the last review node after
	 * onCreate's loop; the review request and the visibility choice both depend on them.
	 */
	private String meetingroomProcessId;
	private String id;
	private String status;
	private String isReceive;
	/**
	 * isReceive and isReceiveAudio are "1" once the service room or the audio room has confirmed
	 * receipt.
	 */
	private String isReceiveAudio;
	private String copyUserId;
	private String copyUserAudioId;
	private TextView fwsLabel;
	private TextView content;
	private TextView opinion;
	private TextView fwsOpinion;
	private LinearLayout hdcLayout,fwsLayout;
	private  Handler handler;
	private boolean isSuccess=false; 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_meetroom_list_infor);

		layout_all = (LinearLayout) findViewById(R.id.main);
		findViewById(R.id.menu).setOnClickListener(this);
		MRP = (MeetingroomProcess) getIntent().getSerializableExtra("list");
		isReceive=MRP.getIsReceive();
		isReceiveAudio=MRP.getIsReceiveAudio();
		copyUserId=MRP.getCopyUserId();
		copyUserAudioId=MRP.getCopyUserAudioId();
		id=MRP.getId();
		hdcLayout=(LinearLayout) findViewById(R.id.hdcLayout);
		fwsLayout=(LinearLayout) findViewById(R.id.fwsLayout);
		fwsLabel=(TextView) findViewById(R.id.fwsLabel);
		content=(TextView) findViewById(R.id.content);
		opinion=(TextView) findViewById(R.id.opinion);
		fwsOpinion=(TextView) findViewById(R.id.fwsOpinion);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		Date dateStart = null;
		Date dateEnd = null;
		// Parsing stops at the first bad value, so if the create time fails to parse, the start
		// and end dates also stay null.
		try {
			date = sdf.parse(MRP.getCreateTime());
			dateStart = sdf.parse(MRP.getStartTime());
			dateEnd = sdf.parse(MRP.getEndTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		((TextView) findViewById(R.id.unit)).setText("使用单位："+MRP.getUsingParty());
		((TextView) findViewById(R.id.meetingcontent)).setText("会议内容："+MRP.getContent());
		((TextView) findViewById(R.id.number)).setText("参加会议人员数："+MRP.getJoinNum());
		((TextView) findViewById(R.id.name)).setText("申请人："+MRP.getUserName());
		((TextView) findViewById(R.id.time)).setText("申请时间："+ DateUtils.getTimestampString(date));
		((TextView) findViewById(R.id.meetTime)).setText("会议时间："+ DateUtils.getTimestampString(dateStart)+" 至 "+DateUtils.getTimestampString(dateEnd));
		((TextView) findViewById(R.id.meetRoom)).setText("会议室："+MRP.getMeetingRoomName());
		List<MeetingroomProcessNode> list=MRP.getMeetingroomNodeList();
			String  c = null;
		if(list!=null){
			 if(!list.isEmpty()){
				// Every node overwrites handleUserId, status and meetingroomProcessId, so only the
				// last node's values remain; only nodes with status "1" are added to c, one line
				// each, as name：content[time].
				for (int i = 0; i < list.size(); i++) {
					handleUserId=list.get(i).getHandleUserId();
					status=list.get(i).getStatus();
					meetingroomProcessId=list.get(i).getMeetingroomProcessId();
					if("1".equals(status)){
						if(c == null){
							c= list.get(i).getHandleUserName()+"："+list.get(i).getContent()+"["+list.get(i).getHandleTime()+"]";
						}else{
							c=c+"\n"+list.get(i).getHandleUserName()+"："+list.get(i).getContent()+"["+list.get(i).getHandleTime()+"]";
						}
					}
				}
			}
		}
		// Status "0" on the last node means it is still awaiting review: only its handler sees the
		// opinion input and the agree and disagree buttons. A null or empty node list leaves
		// status null and takes the else branch.
		if("0".equals(status)){
			if(userId.equals(handleUserId)){
				content.setVisibility(View.VISIBLE);
				hdcLayout.setVisibility(View.VISIBLE);
			}else{
				content.setVisibility(View.GONE);
				hdcLayout.setVisibility(View.GONE);
			}
			fwsLabel.setVisibility(View.GONE);
			fwsLayout.setVisibility(View.GONE);
			opinion.setVisibility(View.GONE);
			fwsOpinion.setVisibility(View.GONE);
		}else{
			content.setVisibility(View.GONE);
			hdcLayout.setVisibility(View.GONE);
			opinion.setVisibility(View.VISIBLE);
			fwsLabel.setVisibility(View.VISIBLE);
			String fws = "";
			if("1".equals(isReceive)){
				fws="服务室回复：收到";
			}
			if("1".equals(isReceiveAudio)){
				// A length above 1 means the service room line was already set, so the audio room
				// line is appended after a blank line; otherwise it stands alone.
				if (fws !=null && fws.length() > 1) {
					fws += "\n\n音响室回复：收到";
				}else{
					fws= "音响室回复：收到";
				}
				
			}
			
			// Once either room has confirmed, the text replaces the receipt button. Otherwise the
			// button is shown only to the service or audio copy user, and everyone else sees the
			// empty text view.
			if("1".equals(isReceive)||"1".equals(isReceiveAudio)){
				fwsLayout.setVisibility(View.GONE);
				fwsOpinion.setVisibility(View.VISIBLE);
				fwsOpinion.setText(""+fws);
			}else{
				if(userId.equals(copyUserId)||userId.equals(copyUserAudioId)){
					fwsLayout.setVisibility(View.VISIBLE);
					fwsOpinion.setVisibility(View.GONE);
				}else{
					fwsLayout.setVisibility(View.GONE);
					fwsOpinion.setVisibility(View.VISIBLE);
				}
			}
		}	
			// c stays null when no node has status "1", so an empty review text is shown instead
			// of "null".
			opinion.setText("审核情况："+(c == null ? "" : c));
			mark=MRP.getMark();
			String isMinistry;
			String isSound;
			if(MRP.getIsTea()){
				isMinistry="是";
			}else{
				isMinistry="否";
			}
			if(MRP.getIsAudio()){
				isSound="是";
			}else{
				isSound="否";
			}
			((TextView) findViewById(R.id.ministry)).setText("是否备茶："+isMinistry);
			((TextView) findViewById(R.id.sound)).setText("是否需要音响："+isSound);
			findViewById(R.id.agree_btn).setOnClickListener(this);
			findViewById(R.id.disagree_btn).setOnClickListener(this);
			findViewById(R.id.fwsLayout).setOnClickListener(this);
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 0:
						ActivityHelper.showPrompt(MeetRoomInfoActivity.this);
						break;
					case 1:
						if (isSuccess) {
							ActivityHelper.showMsg(MeetRoomInfoActivity.this, "提交成功");
							finish();
						}else {
							ActivityHelper.showMsg(MeetRoomInfoActivity.this, "提交失败");
						}
						break;
					default:
						break;
					}
				}
			};
	}
	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		String result;
		// A review sends the booking's mark, the last node's process id, the typed opinion and
		// isAgree (1 for agree, 0 for disagree).
		if("hdc".equals(type)){
			ParamsHelper.add("meetingroomProcess.mark", mark);
			ParamsHelper.add("meetingroomProcessNode.meetingroomProcessId", meetingroomProcessId);
			ParamsHelper.add("meetingroomProcessNode.content", content.getText().toString());
			ParamsHelper.add("meetingroomProcessNode.isAgree", isAgree);
			Log.i("-------------", ""+ParamsHelper.gainParams());
			 result = httpTools.doPost("/meetingroomProcessAndroid/getMeetingService.action", ParamsHelper.gainParams());
			Log.i("-------------", ""+result);
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if(jsonObject.has("head")){
				jsonElement =jsonObject.get("head");
				jsonObject =jsonElement.getAsJsonObject();
				// If the response has no head, isSuccess keeps its previous value.
				isSuccess=jsonObject.get("success").getAsBoolean();
			}
		} 
		if("fws".equals(type)){
			// Confirming receipt sends only the booking id along with the user id.
			ParamsHelper.add("meetingroomProcess.id", id);
			 result = httpTools.doPost("/meetingroomProcessAndroid/setReceive.action", ParamsHelper.gainParams());
			Log.i("-------------", ""+result);
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if(jsonObject.has("head")){
				jsonElement =jsonObject.get("head");
				jsonObject =jsonElement.getAsJsonObject();
				isSuccess=jsonObject.get("success").getAsBoolean();
			}
		}
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.menu:
			goMenu(view);
			break;
		case R.id.agree_btn:
			isAgree=1;
			type="hdc";
			ThreadHelper.handleWithNetwork(this,
					handler, 1);
			break;
		case R.id.disagree_btn:
			isAgree=0;
			type="hdc";
			// Disagreeing requires a non-empty opinion, while agreeing may be sent with an empty
			// one.
			if(content.getText().toString().length()>0){
				ThreadHelper.handleWithNetwork(this,
					handler, 1);
			}else {
				ActivityHelper.showMsg(this, "请输入回复内容...");
			}
			break;
		case R.id.fwsLayout:
			type="fws";
			ThreadHelper.handleWithNetwork(this,
					handler, 1);
			break;

		}
	}

}
