/*
 * Binds items to list rows and reuses a recycled row only when its stored view-type tag matches
 * the current position's type; otherwise it builds a new row through newView. Subclasses supply
 * newView and bindView. getView is final, so this recycling check always runs before binding.
 */
package com.hy.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obroto.dolly.R;

import java.util.List;

public abstract class QSimpleAdapter<T> extends QArrayAdapter<T> {

	public QSimpleAdapter(Context context, List<T> objects) {
		super(context, objects);
	}

	public QSimpleAdapter(Context context, T[] objectsarr, boolean ishasNull) {
		super(context, objectsarr, ishasNull);
	}

	public QSimpleAdapter(Context context, T[] objectsarr) {
		super(context, objectsarr);
	}

	public QSimpleAdapter(Context context) {
		super(context);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// The tag holds getItemViewType(position) + 1, so type 0 is stored as 1. A row with no
		// tag, or one built for another type, is rebuilt rather than rebound.
		if (convertView == null || convertView.getTag(R.id.pub_hy_view_type) == null
				|| !convertView.getTag(R.id.pub_hy_view_type).equals(getItemViewType(position) + 1)) {
			convertView = newView(mContext, parent);
			convertView.setTag(R.id.pub_hy_view_type, getItemViewType(position) + 1);
		}

		// Positions at or past mObjects.size() are bound with a null item, so bindView
		// implementations must accept null.
		if (position < this.mObjects.size()) {
			bindView(convertView, mContext, getItem(position), position);
		} else {
			bindView(convertView, mContext, null, position);
		}

		return convertView;
	}

	protected abstract void bindView(View view, Context context, T item, int position);

	protected abstract View newView(Context context, ViewGroup parent);
}
