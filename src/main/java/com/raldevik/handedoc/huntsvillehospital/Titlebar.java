package com.raldevik.handedoc.huntsvillehospital;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * The screen's title bar: its title with a button on each side. It must be made before
 * setContentView: the window is set to have no title of its own and the bar is put into the
 * window just above the content frame, so it stays when the content is set. Both buttons start
 * hidden.
 */
public class Titlebar
{
	View titlebar;
	TitlebarItem leftItem;
	TitlebarItem rightItem;

	public Titlebar(Activity activity, int titleStringId)
	{
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View content = activity.findViewById(android.R.id.content);
		ViewGroup parent = (ViewGroup)content.getParent();
		titlebar = activity.getLayoutInflater().inflate(R.layout.titlebar, parent, false);
		parent.addView(titlebar, parent.indexOfChild(content));

		((TextView)titlebar.findViewById(R.id.TitlebarText)).setText(titleStringId);
		leftItem = new TitlebarItem((Button)titlebar.findViewById(R.id.LeftTitlebarButton));
		rightItem = new TitlebarItem((Button)titlebar.findViewById(R.id.RightTitlebarButton));
		hideBarButtonItems();
	}

	public TitlebarItem leftBarButtonItem()
	{
		return leftItem;
	}

	public TitlebarItem rightBarButtonItem()
	{
		return rightItem;
	}

	public void hideBarButtonItems()
	{
		leftItem.button.setVisibility(View.INVISIBLE);
		rightItem.button.setVisibility(View.INVISIBLE);
	}

	public void showBarButtonItems()
	{
		leftItem.button.setVisibility(View.VISIBLE);
		rightItem.button.setVisibility(View.VISIBLE);
	}

	/**
	 * For a screen that keeps the window's own bar (Preferences): gives that bar the title bar
	 * colour.
	 */
	public static void setTitlebarBackground(Activity activity)
	{
		activity.getActionBar().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.titlebar)));
	}
}
