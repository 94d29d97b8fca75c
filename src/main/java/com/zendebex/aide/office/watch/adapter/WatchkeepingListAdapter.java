/*
 * Turns a list of DutyFile entries into list rows, each showing the file name underlined, the size
 * in parentheses and an icon picked by file extension. getView reuses a row the list view hands
 * back, keeping a DownloadViewHolder in the row's tag, and inflates the item layout only when no
 * row is supplied. Count, item and id all come straight from the backing list, with the position
 * serving as the id.
 */
package com.zendebex.aide.office.watch.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.office.watch.model.DutyFile;
import com.zendebex.aide.shared.notice.holder.DownloadViewHolder;

import java.util.List;

/**
 * 值班文件列表适配器
 * 
 * @classname WatchkeepingListAdapter
 */
public class WatchkeepingListAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; getCount and getView read it on every call, so they reflect
	 * its current contents.
	 */
	private List<DutyFile> list = null;
	private Context context = null;

	public WatchkeepingListAdapter(Context context, List<DutyFile> list) {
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
		// Rows have no id of their own, so the position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DutyFile dutyFile = list.get(position);
		DownloadViewHolder holder = null;
		// A null convertView means no recycled row is available, so a new row is inflated without
		// a parent and gets a fresh holder in its tag; otherwise the holder stored earlier is
		// reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.office_watch_list_item,
					null);
			holder = new DownloadViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (DownloadViewHolder) convertView.getTag();
		}
		String extension = dutyFile.getExtension();
		holder.name = (TextView) convertView.findViewById(R.id.name);
		// The underline flag is added to the paint's existing flags.
		holder.name.getPaint().setFlags(holder.name.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		holder.name.setText(dutyFile.getName());
		holder.size = (TextView) convertView.findViewById(R.id.size);
		// The size value is wrapped in parentheses, so a size of 12KB is shown as "(12KB)".
		holder.size.setText("(" + dutyFile.getSize() + ")");
		holder.image = (ImageView) convertView.findViewById(R.id.image);

		// Matching is exact and case-sensitive, so "PNG" or "Docx" gets the generic icon from the
		// last branch, as does "pptx", since only "ppt" is listed.
		if (extension.equals("png") || extension.equals("jpg") || extension.equals("jpeg")
				|| extension.equals("gif") || extension.equals("bmp") || extension.equals("ico")
				|| extension.equals("cdr")) {
			holder.image.setImageResource(R.drawable.documents_icon_picturenormal);
		} else if (extension.equals("zip") || extension.equals("jar") || extension.equals("rar")
				|| extension.equals("tar") || extension.equals("uue")) {
			holder.image.setImageResource(R.drawable.documents_icon_filemanager);
		} else if (extension.equals("doc") || extension.equals("docx")) {
			holder.image.setImageResource(R.drawable.documents_icon_doc);
		} else if (extension.equals("xls") || extension.equals("xlsx")) {
			holder.image.setImageResource(R.drawable.documents_icon_xls);
		} else if (extension.equals("pdf")) {
			holder.image.setImageResource(R.drawable.documents_icon_pdf);
		} else if (extension.equals("ppt")) {
			holder.image.setImageResource(R.drawable.documents_icon_ppt);
		} else if (extension.equals("txt")) {
			holder.image.setImageResource(R.drawable.documents_icon_text);
		} else {
			holder.image.setImageResource(R.drawable.documents_icon_other);
		}
		return convertView;
	}
}
