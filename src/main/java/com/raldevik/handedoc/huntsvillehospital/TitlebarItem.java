/*
 * Wraps one title bar Button so screens can set its label and click handler. Titlebar uses the
 * button field directly to show or hide it.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.view.View;
import android.widget.Button;

/**
 * One of the two title bar buttons.
 */
public class TitlebarItem
{
	Button button;

	public TitlebarItem(Button button)
	{
		this.button = button;
	}

	public void setText(int stringId)
	{
		button.setText(stringId);
	}

	public void setOnClickListener(View.OnClickListener listener)
	{
		button.setOnClickListener(listener);
	}
}
