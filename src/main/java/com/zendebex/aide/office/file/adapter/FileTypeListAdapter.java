/*
 * Lists document types by name, one row each, caching the name TextView in a
 * FileTypeListViewHolder set as the row's tag.
 */
package com.zendebex.aide.office.file.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.office.file.holder.FileTypeListViewHolder;
import com.zendebex.aide.office.file.model.DocType;

import java.util.List;

/**
 * 文件类型列表Adapter
 */
public class FileTypeListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes to the caller's list show up after notifyDataSetChanged.
	 */
	private List<DocType> list = null;
	private Context context = null;

	public FileTypeListAdapter(Context context, List<DocType> list) {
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
		// Position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileTypeListViewHolder holder;
		// Only rows inflated here carry the holder tag that the else branch casts back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.office_file_type_list_item, null);
			holder = new FileTypeListViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (FileTypeListViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getName());// 类型名称
		return convertView;
	}
}
