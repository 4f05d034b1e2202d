/*
 * Supplies the rows of a list of AppInfo entries, each row showing the entry's title, description
 * and icon drawable. getView inflates the rowlay layout only when no reusable row with a
 * ViewHolder tag is offered, and stores the three child views in a holder set as the row's tag.
 * Rows are then filled from the constructor's array at the requested position.
 */
package com.torvelor.crocodileinphone;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvelor.crocodileinphone.apps.AppInfo;

public class AppListAdapter extends ArrayAdapter<AppInfo> {
	private String tag = null;
	private Context context;
	private AppInfo[] apps;
	private Resources resources;

	public AppListAdapter(Context context, int textViewResourceId, AppInfo[] object) {
		super(context, textViewResourceId, object);
		this.apps = object;
		this.resources = context.getResources();
		this.context = context;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A recycled row without a tag has no holder, so it is treated like a missing row and a
		// fresh one is inflated.
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.rowlay, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.iconView = convertView.findViewById(R.id.imageview_icon);
			viewHolder.titleView = convertView.findViewById(R.id.textview_title);
			viewHolder.descriptionView = convertView.findViewById(R.id.textview_description);

			convertView.setTag(viewHolder);
		}

		AppInfo app = apps[pos];

		// A null element skips the filling, so the row keeps whatever text and icon it already
		// had.
		if (app != null) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.titleView.setText(app.title);
			viewHolder.descriptionView.setText(app.description);
			viewHolder.iconView.setImageResource(app.drawableId);
		}

		return convertView;
	}

	static class ViewHolder{
		TextView titleView, descriptionView;
		ImageView iconView;
	}
}
