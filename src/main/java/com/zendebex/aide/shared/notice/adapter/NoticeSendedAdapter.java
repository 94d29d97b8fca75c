/*
 * Binds a list of Notice objects to list rows, showing each one's title, content, creation time
 * and creator name. Times are parsed with the pattern yyyy-MM-dd HH:mm:ss and reformatted by the
 * Hyphenate DateUtils helper. Rows are recycled through the NoticeSendedViewHolder kept as each
 * view's tag.
 */
package com.zendebex.aide.shared.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.util.DateUtils;
import com.zendebex.aide.R;
import com.zendebex.aide.shared.notice.holder.NoticeSendedViewHolder;
import com.zendebex.aide.shared.notice.model.Notice;
import com.zendebex.aide.shared.notice.model.UserDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeSendedAdapter extends BaseAdapter {

    private List<Notice> list = null;
    private Context context = null;

    public NoticeSendedAdapter(Context context, List<Notice> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Reads the caller's list directly, because the adapter keeps no copy of it.
     */
    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        NoticeSendedViewHolder holder = null;
        Notice item = this.list.get(position);
        if (convertview == null) {
            convertview = LayoutInflater.from(context).inflate(R.layout.shared_notice_send_list_item, null);
            holder = new NoticeSendedViewHolder();
            convertview.setTag(holder);
        } else {
            holder = (NoticeSendedViewHolder) convertview.getTag();
        }
        // The creator may be null, and the name step below handles that case.
        UserDetail user = item.getCreateUser();

        // 设置已发送的标题
        holder.title = (TextView) convertview.findViewById(R.id.title);
        holder.title.setText(item.getTitle());
        // 设置已发送的内容
        holder.content = (TextView) convertview.findViewById(R.id.content);
        holder.content.setText(item.getContent());
        // 设置时间
        holder.time = (TextView) convertview.findViewById(R.id.time);
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // On a ParseException the trace is printed and date stays null, which is still handed
            // to getTimestampString.
            date = sdf.parse(item.getCreateTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String times = DateUtils.getTimestampString(date);
        // A null timestamp string would show as the text null.
        holder.time.setText("" + times);
        // 设置发送人姓名
        holder.sendName = (TextView) convertview.findViewById(R.id.name);
        // Unlike the received-notice adapter, this one shows a blank rather than the text null
        // when the creator's name is null.
        String name = null;
        if (user != null) {
            name = user.getName();
        }
        holder.sendName.setText(name != null ? name : "");
        return convertview;
    }


}
