/*
 * Turns each MeetingroomProcess into a list row that shows the room name, the meeting period, the
 * user name with the creation time, and a status label. Rows are recycled through a holder stored
 * in the convertView tag. The adapter keeps the caller's list by reference, so rows appended to
 * that list show up after notifyDataSetChanged.
 */
package com.zendebex.aide.office.meetingroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.util.DateUtils;
import com.zendebex.aide.R;
import com.zendebex.aide.office.meetingroom.holder.MeetRoomGetListViewHolder;
import com.zendebex.aide.office.meetingroom.model.MeetingroomProcess;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MeetRoomGetListAdapter extends BaseAdapter {

    private List<MeetingroomProcess> list = null;

    private Context context = null;

    public MeetRoomGetListAdapter(Context context, List<MeetingroomProcess> list) {
        this.context = context;
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The position doubles as the row id, so ids change whenever rows shift.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        /*
		 * 先做一个判断，判断这个convertView 不存在的时候，用这个resource的view来赋值，进去的时候还要把view里面的控件全new一次，取值
		 * 在else里我们把convertView直接赋值，convertView是已经存在的。一样的把控件给get出来，项目大了后也可以 用Viewholder机制。
		 */
        MeetingroomProcess meeting = list.get(position);

        MeetRoomGetListViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.office_meetroom_list_item, null);
            holder = new MeetRoomGetListViewHolder();

            convertView.setTag(holder);
        } else {

            holder = (MeetRoomGetListViewHolder) convertView.getTag();
        }

        // The views are looked up again on every call, even when the holder comes from a recycled
        // row.
        holder.title = (TextView) convertView.findViewById(R.id.title);
        // Concatenating with an empty string means a null name appears as the text null.
        holder.title.setText(""+meeting.getMeetingRoomName());

        holder.content = (TextView) convertView.findViewById(R.id.content);


        holder.createTime = (TextView) convertView.findViewById(R.id.time);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        Date dateStart = null;
        Date dateEnd = null;
        // All three times use the pattern yyyy-MM-dd HH:mm:ss. A ParseException stops the
        // remaining parses, so if createTime fails, start and end stay null as well.
        try {
            date = sdf.parse(meeting.getCreateTime());
            dateStart = sdf.parse(meeting.getStartTime());
            dateEnd = sdf.parse(meeting.getEndTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String time = DateUtils.getTimestampString(date);
        holder.content.setText("会议时间："+DateUtils.getTimestampString(dateStart)+"  至    "+DateUtils.getTimestampString(dateEnd));
        holder.createTime.setText(meeting.getUserName() + "     " + time);

        holder.state = (TextView) convertView.findViewById(R.id.reade);
        String status = meeting.getStatus();
        // Only the value 1 gives the completed label and light blue color; null and every other
        // value get the pending label in orange.
        if(null!=status&&"1".equals(status)){
            holder.state.setText("[已完成]");
            holder.state.setTextColor(holder.state.getResources().getColor(R.color.light_blue));
        }else{
            holder.state.setText("[待审批]");
            holder.state.setTextColor(holder.state.getResources().getColor(R.color.text_orange));
        }

        return convertView;
    }

}
