/*
 * Binds received notices to list rows. Each NoticeReceive supplies its Notice's title, content,
 * creation time and creator name, and its own read flag is shown as a colored tag. The creation
 * time is parsed with the pattern yyyy-MM-dd HH:mm:ss and reformatted by the Hyphenate DateUtils
 * helper. Rows are recycled through the NoticeReceiveViewHolder stored as each view's tag.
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
import com.zendebex.aide.shared.notice.holder.NoticeReceiveViewHolder;
import com.zendebex.aide.shared.notice.model.Notice;
import com.zendebex.aide.shared.notice.model.NoticeReceive;
import com.zendebex.aide.shared.notice.model.UserDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 收到的通知适配器
 *
 */
public class NoticeReceiveAdapter extends BaseAdapter {

    private List<NoticeReceive> list = null;
    private Context context = null;
    /**
     * Holds the notice of the row being bound, and each getView overwrites it, so it only has
     * meaning during that call.
     */
    private Notice notice;

    public NoticeReceiveAdapter(Context context, List<NoticeReceive> list) {
        this.context = context;
        this.list = list;
    }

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
        NoticeReceiveViewHolder holder = null;
        NoticeReceive item = this.list.get(position);
        if (convertview == null) {
            convertview = LayoutInflater.from(context).inflate(R.layout.shared_notice_get_list_item, null);
            holder = new NoticeReceiveViewHolder();
            convertview.setTag(holder);
        } else {
            holder = (NoticeReceiveViewHolder) convertview.getTag();
        }
        notice = item.getNotice();
        // The item's notice must be set, because it is dereferenced without a check; only the
        // creator may be null.
        UserDetail user = item.getNotice().getCreateUser();

        // 设置标题
        holder.title = (TextView) convertview.findViewById(R.id.title);
        holder.title.setText(notice.getTitle());
        // 设置内容
        holder.content = (TextView) convertview.findViewById(R.id.content);
        holder.content.setText(notice.getContent());
        // 设置时间
        holder.createTime = (TextView) convertview.findViewById(R.id.time);
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = null;
        // A time that does not match the pattern throws ParseException, which is only printed, so
        // date stays null and is still passed on.
        try {
            date = sdf.parse(notice.getCreateTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String time = DateUtils.getTimestampString(date);
        // Concatenating with an empty string turns a null result into the text null.
        holder.createTime.setText("" + time);
        // 设置姓名
        holder.sendName = (TextView) convertview.findViewById(R.id.name);
        // Defaults to empty so that a missing creator leaves the name blank.
        String name = "";
        if (user != null) {
            name = user.getName();
        }
        holder.sendName.setText("" + name);
        // 设置消息已读或者未读
        holder.noticeReader = (TextView) convertview.findViewById(R.id.reade);
        boolean readed = item.isRead();
        // Both branches set the text and the color, so a recycled row never keeps the previous
        // row's read state.
        if (readed) {
            holder.noticeReader.setText("[已读]");
            holder.noticeReader.setTextColor(holder.noticeReader.getResources().getColor(R.color.light_blue));
        } else {
            holder.noticeReader.setText("[未读]");
            holder.noticeReader.setTextColor(holder.noticeReader.getResources().getColor(R.color.text_orange));//设置颜色
        }
        return convertview;
    }


}
