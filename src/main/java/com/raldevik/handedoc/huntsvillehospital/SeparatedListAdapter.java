/*
 * Merges several adapters into one list. Each section takes one header row plus its own rows. So
 * every lookup by position walks the sections in order, subtracting each section's size until the
 * position falls inside one, where offset 0 is the header.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * One list made of sections: each section's header row (list_header), then that section's rows.
 * A header row's item is its title; any other row's item is the section's own item.
 */
public class SeparatedListAdapter extends BaseAdapter
{
	/**
	 * sections and headers are parallel lists: headers item i is the title of sections item i, and
	 * addSection keeps them in step.
	 */
	final ArrayList<Adapter> sections = new ArrayList<Adapter>();
	final ArrayAdapter<String> headers;
	static final int TYPE_SECTION_HEADER = 0;

	public SeparatedListAdapter(Context context)
	{
		headers = new ArrayAdapter<String>(context, R.layout.list_header);
	}

	public void addSection(String header, Adapter section)
	{
		headers.add(header);
		sections.add(section);
	}

	public int getCount()
	{
		int total = 0;
		for (Adapter adapter : sections)
			total += adapter.getCount() + 1;
		return total;
	}

	public Object getItem(int position)
	{
		for (int i = 0; i < sections.size(); i++)
		{
			Adapter adapter = sections.get(i);
			// With sections of 2 and 3 rows, the sizes are 3 and 4 and getCount is 7. Position 4
			// passes the first section (4-3=1) and becomes item 0 of the second. A position past
			// the end gives null.
			int size = adapter.getCount() + 1;

			if (position == 0)
				return headers.getItem(i);
			if (position < size)
				return adapter.getItem(position - 1);

			position -= size;
		}
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		// one type for the headers, then each section's own types
		int total = 1;
		for (Adapter adapter : sections)
			total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Section types are offset so that no two sections share a recycled view type. 0 is the
		// header, the first section starts at 1, and each later section starts after the types of
		// the ones before it. With two single-type sections, a row of the second gets type 2.
		int type = 1;
		for (Adapter adapter : sections)
		{
			int size = adapter.getCount() + 1;

			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);

			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Header rows cannot be selected or clicked.
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		for (int i = 0; i < sections.size(); i++)
		{
			Adapter adapter = sections.get(i);
			int size = adapter.getCount() + 1;

			if (position == 0)
				return headers.getView(i, convertView, parent);
			if (position < size)
				return adapter.getView(position - 1, convertView, parent);

			position -= size;
		}
		return null;
	}
}
