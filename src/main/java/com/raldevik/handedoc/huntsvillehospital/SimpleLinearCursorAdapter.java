package com.raldevik.handedoc.huntsvillehospital;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Lays one row per cursor row into the activity's LinearLayout containerId, which is emptied
 * first. Each row is inflated from rowLayout and passed to getView as its convertView; each
 * from-column shows in its to-view: text in a TextView or EditText, the equal entry selected in
 * a Spinner. The spinners are set after getView returns, since a subclass's getView may give
 * them their adapter.
 */
public class SimpleLinearCursorAdapter
{
	final Cursor cursor;
	final String[] from;
	final int[] to;
	final LinearLayout container;

	public interface OnInitializedListener
	{
		void OnInitialized(View container);
	}

	public SimpleLinearCursorAdapter(Context context, int containerId, int rowLayout, Cursor c, String[] from, int[] to)
	{
		cursor = c;
		this.from = from;
		this.to = to;
		container = (LinearLayout)((Activity)context).findViewById(containerId);
		container.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(context);
		for (int position = 0; position < cursor.getCount(); position++)
		{
			View row = getView(position, inflater.inflate(rowLayout, container, false), container);
			container.addView(row);

			cursor.moveToPosition(position);
			for (int i = 0; i < to.length; i++)
			{
				View view = row.findViewById(to[i]);
				if (view instanceof Spinner)
				{
					Spinner spinner = (Spinner)view;
					SpinnerAdapter adapter = spinner.getAdapter();
					String value = cursor.getString(cursor.getColumnIndex(from[i]));
					for (int j = 0; j < adapter.getCount(); j++)
					{
						if (adapter.getItem(j).toString().equals(value))
						{
							spinner.setSelection(j);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Calls the listener now, since the rows are already in the container.
	 */
	public void SetOnInitializedListener(OnInitializedListener listener)
	{
		listener.OnInitialized(container);
	}

	public long getItemId(int position)
	{
		cursor.moveToPosition(position);
		return cursor.getLong(cursor.getColumnIndex("_id"));
	}

	/**
	 * Puts the text columns of the cursor row at position into convertView and returns it.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		cursor.moveToPosition(position);
		for (int i = 0; i < to.length; i++)
		{
			View view = convertView.findViewById(to[i]);
			if (view instanceof TextView)
				((TextView)view).setText(cursor.getString(cursor.getColumnIndex(from[i])));
		}
		return convertView;
	}
}
