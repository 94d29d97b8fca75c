/*
 * Builds the list of performance categories for one member from a PerformanceStatistics passed in
 * the intent, with no network call, and opens a detail screen for the tapped row. Each DutiesCount
 * entry pairs a display label and count with the member ID, a category code and the SOAP operation
 * name that the detail screen will call. Codes 3 and 4 open DutiesCountInfoListActivity2, which
 * parses meeting attendance; every other code opens DutiesCountInfoListActivity.
 */
package com.zendebex.aide.committee.duties.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.committee.duties.adapter.DutiesCountListAdapter;
import com.zendebex.aide.committee.duties.model.DutiesCount;
import com.zendebex.aide.committee.duties.model.PerformanceStatistics;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DutiesCountListActivity extends BaseListActivity {

	DutiesCountListAdapter adapter;
	
	private String year ;
	private String name;
	
	/**
	 * Must be supplied under the "list" extra; if it is missing, getSerializableExtra returns null
	 * and the getName call below throws NullPointerException.
	 */
	private PerformanceStatistics performance = null ;
	private List<DutiesCount> list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_duties_count_list);
		
		year=this.getIntent().getStringExtra("year");
		performance = (PerformanceStatistics) this.getIntent().getSerializableExtra("list") ;
		// The concatenation turns a null name into the text "null" instead of failing.
		name = ""+performance.getName();
		layout_all = ((LinearLayout) findViewById(R.id.layout_all));
		
		findViewById(R.id.menu).setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText(name);
		list = new ArrayList<DutiesCount>();
		getListView().setOnItemClickListener(this) ;
		
		// Entries are added in display order, which differs from their codes: code 15 is third,
		// for example. The code, not the position, chooses the detail screen.
		DutiesCount duties1=new DutiesCount();
		duties1.setId(performance.getID());//委员唯一编码
		// Code 3 is the only one for which the detail screen also reads the preparing and voting
		// attendance.
		duties1.setNumber(3);
		// This string becomes the SOAP operation name and the action suffix in the detail screen.
		duties1.setPort("GetQWHMeetingByCommitteeMan");
		duties1.setCount(performance.getAttendQwMeetingCount());//出席全委会会议次数
		duties1.setName("出席全委会次数");
		list.add(duties1);
		
		DutiesCount duties2=new DutiesCount();
		duties2.setId(performance.getID());//委员唯一编码
		// Code 4 also goes to the meeting screen, but only opening, speaking and closing
		// attendance are read there.
		duties2.setNumber(4);
		duties2.setPort("GetCWHMeetingByCommitteeMan");
		duties2.setCount(performance.getAttendCwMeetingCount());//出席常委会会议次数
		duties2.setName("出席常委会次数");
		list.add(duties2);
		
		DutiesCount duties15=new DutiesCount();
		duties15.setId(performance.getID());//委员唯一编码
		duties15.setNumber(15);
		duties15.setPort("GetMustActivityByCommitteeMan");
		duties15.setCount(performance.getAttendMustActivityCount103());//必须参加活动次数
		duties15.setName("必须参加活动次数");
		list.add(duties15);
		
		DutiesCount duties3=new DutiesCount();
		duties3.setId(performance.getID());//委员唯一编码
		duties3.setNumber(5);
		duties3.setPort("GetJFMeetingByCommitteeMan");
		duties3.setCount(performance.getAttendOtherMeetingCount());//出席其他会议次数
		duties3.setName("出席其他会议次数");
		list.add(duties3);
		
		DutiesCount duties4=new DutiesCount();
		duties4.setId(performance.getID());//委员唯一编码
		duties4.setNumber(12);
		duties4.setPort("GetSpeakingByCommitteeMan");
		duties4.setCount(performance.getCWHSpeakingCount());//参加大会发言次数
		duties4.setName("提交大会发言");
		list.add(duties4);
		
		DutiesCount duties5=new DutiesCount();
		duties5.setId(performance.getID());//委员唯一编码
		duties5.setNumber(1);
		duties5.setPort("GetTAByCommitteeMan");
		duties5.setCount(performance.getProposalCount());//提交提案数量
		duties5.setName("提交提案数量");
		list.add(duties5);
		
		DutiesCount duties6=new DutiesCount();
		duties6.setId(performance.getID());//委员唯一编码
		duties6.setNumber(2);
		duties6.setPort("GetPopularWillByCommitteeMan");
		duties6.setCount(performance.getPopularWillCount());//反映社情民意数量
		duties6.setName("反映社情民意数量");
		list.add(duties6);
		
		DutiesCount duties7=new DutiesCount();
		duties7.setId(performance.getID());//委员唯一编码
		duties7.setNumber(7);
		duties7.setPort("GetActivityByCommitteeMan");
		duties7.setCount(performance.getAttendActivityCount());//参加视察调研考察次数
		duties7.setName("参加视察调研考察次数");
		list.add(duties7);
		
		DutiesCount duties8=new DutiesCount();
		duties8.setId(performance.getID());//委员唯一编码
		duties8.setNumber(8);
		duties8.setPort("GetStudyByCommitteeMan");
		duties8.setCount(performance.getAttendStudyCount());//参加学习培训次数
		duties8.setName("参加学习培训次数");
		list.add(duties8);
		
		DutiesCount duties10=new DutiesCount();
		duties10.setId(performance.getID());//委员唯一编码
		duties10.setNumber(10);
		duties10.setPort("GetOtherActivityByCommitteeMan");
		duties10.setCount(performance.getAttendCivilianOnlineCount());//参加民声连线次数
		duties10.setName("参加民声连线次数");
		list.add(duties10);
		
		DutiesCount duties14=new DutiesCount();
		duties14.setId(performance.getID());//委员唯一编码
		duties14.setNumber(14);
		duties14.setPort("GetSectorByCommitteeMan");
		duties14.setCount(performance.getSectorsActivityCount());//参加界别活动次数
		duties14.setName("参加界别活动次数");
		list.add(duties14);
		
		DutiesCount duties13=new DutiesCount();
		duties13.setId(performance.getID());//委员唯一编码
		duties13.setNumber(13);
		duties13.setPort("GetArticleByCommitteeMan");
		duties13.setCount(performance.getPublishArticleCount());//撰写发表文章数量
		duties13.setName("撰写发表文章数量");
		list.add(duties13);
		
		DutiesCount duties11=new DutiesCount();
		duties11.setId(performance.getID());//委员唯一编码
		duties11.setNumber(11);
		duties11.setPort("GetQTByCommitteeMan");
		duties11.setCount(performance.getAttendQTActivityCount());//参加其它活动次数
		duties11.setName("参加其它活动次数");
		list.add(duties11);
		
		// onItemClick indexes list by row position, so the adapter must show the entries in list
		// order.
		adapter = new DutiesCountListAdapter(this, list);
		getListView().setAdapter(adapter);		
	}
		
	@Override
	public void onClick(View v) {
		// The base class handles its own views first; only the menu button is handled here.
		super.onClick(v) ;
		switch (v.getId()) {
		case R.id.menu:
			goMenu(v) ;
			break ;
		default:
			break;
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i,long l) {
		super.onItemClick(adapterView, view, i, l);
		// The keys match the names the detail screens read from their intent; ID is made a string
		// because they read it with getStringExtra.
		Map<String, Object> item = new HashMap<String, Object>();
		int numb = list.get(i).getNumber();
		item.put("ID", ""+list.get(i).getId());
		item.put("name", name);
		item.put("year", year);
		item.put("port", list.get(i).getPort());
		// Tapping the first row (code 3) adds numb 3 and opens DutiesCountInfoListActivity2.
		// Tapping the proposals row (code 1) opens DutiesCountInfoListActivity with no numb.
		if(3==numb||4==numb){
			item.put("numb", numb);
			ActivityHelper.switchForResult(this,
					DutiesCountInfoListActivity2.class, 1, item);
		}
		else{
			ActivityHelper.switchForResult(this,
					DutiesCountInfoListActivity.class, 1, item);
		}
	}
}
