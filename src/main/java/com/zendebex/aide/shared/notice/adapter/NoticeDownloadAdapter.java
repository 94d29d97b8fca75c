/*
 * Binds a list of notice attachments to list rows, each showing the file's underlined name, its
 * size in parentheses and an icon chosen from its extension. The caller's list is kept by
 * reference and read on every call, so each position passed to getView must still be valid in it.
 * A recycled row is reused through the DownloadViewHolder stored as its tag, and a new row is
 * inflated only when none is passed in.
 */
package com.zendebex.aide.shared.notice.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.shared.notice.holder.DownloadViewHolder;
import com.zendebex.aide.shared.notice.model.NoticeFile;

import java.util.List;

public class NoticeDownloadAdapter extends BaseAdapter {

    private List<NoticeFile> list = null;
    private Context context = null;
    /**
     * Static, so a single array is shared by every instance of this adapter and by any code that
     * refers to the class.
     */
    public static SparseBooleanArray isSelected;

    public NoticeDownloadAdapter(Context context, List<NoticeFile> list) {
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
        // The position doubles as the id, so an item's id changes when it moves in the list.
        return index;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        DownloadViewHolder holder = null;
        NoticeFile file = this.list.get(position);
        if (convertview == null) {
            convertview = LayoutInflater.from(context).inflate(R.layout.download_appurtenance_item, null);
            holder = new DownloadViewHolder();
            convertview.setTag(holder);
        } else {
            holder = (DownloadViewHolder) convertview.getTag();
        }

        String fileType = file.getExtension();
        // Views are looked up again on every call, for new and recycled rows alike, and written
        // into the holder.
        holder.name = (TextView) convertview.findViewById(R.id.name);
        // ORing in the underline flag keeps the other paint flags, and repeating it on a recycled
        // row changes nothing.
        holder.name.getPaint().setFlags(holder.name.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.name.setText(file.getFileName());
        holder.size = (TextView) convertview.findViewById(R.id.size);
        holder.size.setText("(" + file.getSize() + ")");
        holder.image = (ImageView) convertview.findViewById(R.id.image);

        // Matching is exact and case-sensitive. For example, jpeg gets the picture icon and docx
        // the doc icon, while PDF or pptx fall through to the generic icon. A null extension would
        // throw a NullPointerException here.
        if (fileType.equals("png") || fileType.equals("jpg") || fileType.equals("jpeg") || fileType.equals("gif")
                || fileType.equals("bmp") || fileType.equals("ico") || fileType.equals("cdr")) {

            holder.image.setImageResource(R.drawable.documents_icon_picturenormal);

        } else if (fileType.equals("zip") || fileType.equals("jar") || fileType.equals("rar") || fileType.equals("tar")
                || fileType.equals("uue")) {

            holder.image.setImageResource(R.drawable.documents_icon_filemanager);

        } else if (fileType.equals("doc") || fileType.equals("docx")) {

            holder.image.setImageResource(R.drawable.documents_icon_doc);

        } else if (fileType.equals("xls") || fileType.equals("xlsx")) {

            holder.image.setImageResource(R.drawable.documents_icon_xls);

        } else if (fileType.equals("pdf")) {

            holder.image.setImageResource(R.drawable.documents_icon_pdf);

        } else if (fileType.equals("ppt")) {

            holder.image.setImageResource(R.drawable.documents_icon_ppt);

        } else if (fileType.equals("txt")) {

            holder.image.setImageResource(R.drawable.documents_icon_text);

        } else {

            holder.image.setImageResource(R.drawable.documents_icon_other);

        }

        return convertview;
    }

}
