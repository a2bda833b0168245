package com.raldevik.handedoc.huntsvillehospital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows SILC rows: each from-name's value goes into its to-view, text into a TextView and the
 * checked state into a check box. The boxes can be changed only in edit mode; a change is kept
 * in the row's SILC and passed to the listener.
 */
public class SelectItemListAdapter extends BaseAdapter
{
	final LayoutInflater inflater;
	final ArrayList<SILC> list;
	final int layout;
	final String[] from;
	final int[] to;
	final boolean editMode;
	onClickListener clickListener = null;

	public interface onClickListener
	{
		void onClick(CompoundButton buttonView, boolean isChecked);
	}

	public SelectItemListAdapter(Context context, ArrayList<SILC> list, int layout, String[] from, int[] to, boolean editMode)
	{
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.layout = layout;
		this.from = from;
		this.to = to;
		this.editMode = editMode;
	}

	public void setOnClickListener(onClickListener listener)
	{
		clickListener = listener;
	}

	public int getCount()
	{
		return list.size();
	}

	public Object getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
			view = inflater.inflate(layout, parent, false);

		final SILC silc = list.get(position);

		for (int i = 0; i < to.length; i++)
		{
			View v = view.findViewById(to[i]);
			Object value = silc.get(from[i]);

			if (v instanceof CompoundButton)
			{
				CompoundButton box = (CompoundButton)v;
				// the old listener goes first, so showing the state is not taken as a change
				box.setOnCheckedChangeListener(null);
				box.setChecked((Boolean)value);
				box.setEnabled(editMode);
				box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						silc.SetChecked(isChecked);
						if (clickListener != null)
							clickListener.onClick(buttonView, isChecked);
					}
				});
			}
			else if (v instanceof TextView)
			{
				((TextView)v).setText(value == null ? "" : value.toString());
			}
		}

		return view;
	}
}
