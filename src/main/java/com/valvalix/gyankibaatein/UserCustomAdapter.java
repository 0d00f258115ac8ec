/*
 * Renders each menu entry as a single text view that holds the map's "name" value, on a background
 * color chosen by row position. getView inflates the row layout only when no recycled view is
 * given, and caches its TextView in a UserHolder kept as the row's tag.
 */
package com.valvalix.gyankibaatein;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class UserCustomAdapter extends ArrayAdapter<HashMap<String, String>> {
	Context context;
	int layoutResourceId;

	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * One color per position, 25 entries; position indexes it directly, so the data list must not
	 * be longer.
	 */
	int[] toolbar_color = { R.color.md_red_400, R.color.md_blue_grey_400,
			R.color.md_green_400, R.color.md_amber_A400, R.color.md_red_A400,
			R.color.md_blue_400, R.color.md_blue_A400, R.color.md_blue_900, R.color.md_blue_grey_400,
			R.color.md_light_blue_A400,R.color.md_cyan_400,R.color.md_deep_orange_400,R.color.md_deep_orange_A400
			,R.color.md_brown_800,R.color.md_grey_800,R.color.md_deep_purple_800,R.color.md_indigo_900,R.color.md_teal_800,
			R.color.md_red_A400,R.color.md_teal_400,R.color.md_blue_A400, R.color.md_blue_900, R.color.md_blue_grey_400,
			R.color.md_light_blue_900,R.color.md_cyan_A400
	       };
	public int pos;

	public UserCustomAdapter(Context context, int layoutResourceId,
			ArrayList<HashMap<String, String>> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		UserHolder holder = null;
		this.pos = position;
		if (row == null) {
			// The context must be an Activity or this cast fails.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new UserHolder();

			holder.textName = row.findViewById(R.id.tv_name);

			row.setTag(holder);
		} else {

			holder = (UserHolder) row.getTag();
		}

		String name = data.get(position).get("name");

		holder.textName.setText(name);
		// Recycled rows are recolored here each time, so a reused view never keeps the previous
		// row's color.
		holder.textName.setBackgroundColor(context.getResources().getColor(toolbar_color[position]));

		return row;

	}

	static class UserHolder {

		TextView textName;
	}

}
