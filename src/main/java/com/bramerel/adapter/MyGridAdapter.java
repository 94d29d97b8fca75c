/*
 * Backs a grid of image URLs. Each cell is inflated from a layout only when no recycled view is
 * offered, and the shared ImageLoader then fills it using the list display options.
 */
package com.bramerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bramerel.util.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendebex.aide.R;

/**
 * 图片网格适配器：按地址加载图片
 */
public class MyGridAdapter extends BaseAdapter {

	private String[] files;
	private LayoutInflater mLayoutInflater;
	/**
	 * Built once per adapter and reused for every cell load, rather than once per getView call.
	 */
	private DisplayImageOptions options = Options.getListOptions();

	public MyGridAdapter(String[] files, Context context) {
		this.files = files;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.length;
	}

	@Override
	public String getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating against the parent with attach set to false keeps the cell layout's own size
		// parameters.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.image_gridview_item, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
		// Runs on every bind, including recycled cells, so a reused cell is given the image for
		// its new position.
		ImageLoader.getInstance().displayImage(getItem(position), imageView, options);
		return convertView;
	}
}
