/*
 * Base list adapter that keeps the row data and leaves view building to subclasses, which use the
 * inflater and ViewCreator given to the constructor. The update, add and exchange calls end with
 * notifyDataSetChanged so the attached list redraws.
 */
package com.zendebex.aide.common;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdapter<E> extends BaseAdapter {

	protected List<E> mDataCache;
	protected LayoutInflater mInflater;
	protected ViewCreator<E> mCreator;

	public AbstractAdapter(LayoutInflater inflater, ViewCreator<E> creator) {
		mInflater = inflater;
		mCreator = creator;
	}

	/**
	 * The adapter keeps the given list itself, so later add and clear calls change the caller's
	 * list too.
	 */
	public void update(List<E> data) {
		mDataCache = data;
		notifyDataSetChanged();
	}

	public void clear() {
		if (mDataCache != null) {
			mDataCache.clear();
		}
	}

	public void add(List<E> set) {
		if (mDataCache == null) {
			mDataCache = new ArrayList<E>();
		}
		mDataCache.addAll(set);
		notifyDataSetChanged();
	}

	/**
	 * Example: exchange(3, 1) reorders the arguments to src 1 and target 3, then the items at 1
	 * and 3 trade places.
	 */
	public void exchange(int src, int target) {
		if (src > target) {
			int temp = target;
			target = src;
			src = temp;
		}
		E endObject = getItem(target);
		E startObject = getItem(src);
		mDataCache.set(src, endObject);
		mDataCache.set(target, startObject);
		notifyDataSetChanged();
	}

	public void add(E item) {
		if (mDataCache == null) {
			mDataCache = new ArrayList<E>();
		}
		mDataCache.add(item);
		notifyDataSetChanged();
	}

	public int getCount() {
		return mDataCache == null ? 0 : mDataCache.size();
	}

	public E getItem(int position) {
		return mDataCache == null ? null : mDataCache.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
