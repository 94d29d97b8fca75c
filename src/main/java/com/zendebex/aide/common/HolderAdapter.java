/*
 * Concrete adapter whose rows come wholly from the ViewCreator.
 */
package com.zendebex.aide.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HolderAdapter<E> extends AbstractAdapter<E> {

	private static class ViewHolder{
		public View view;
	}
	
	public HolderAdapter(LayoutInflater inflater, ViewCreator<E> creator) {
		super(inflater, creator);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call builds a new view through the creator, without reusing convertView, and tags
		// it with a holder that wraps the view.
		ViewHolder holder=new ViewHolder();
		View view=mCreator.createView(mInflater, position, getItem(position));
		holder.view=view;
		view.setTag(holder);
		return view;
	}

}
