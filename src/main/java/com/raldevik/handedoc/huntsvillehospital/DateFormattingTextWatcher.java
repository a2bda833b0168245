package com.raldevik.handedoc.huntsvillehospital;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Puts a '/' after the second and the fourth digit of a date as it is typed, so 03151990 reads
 * 03/15/1990. Text that already has its slashes is left as it is.
 */
public class DateFormattingTextWatcher implements TextWatcher
{
	boolean formatting = false;

	public synchronized void afterTextChanged(Editable text)
	{
		// the inserts below call back here
		if (formatting)
			return;

		formatting = true;
		if (text.length() > 2 && isDigits(text, 0, 3))
			text.insert(2, "/");
		if (text.length() > 5 && text.charAt(2) == '/' && isDigits(text, 3, 6))
			text.insert(5, "/");
		formatting = false;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	private static boolean isDigits(CharSequence s, int start, int end)
	{
		for (int i = start; i < end; i++)
			if (!Character.isDigit(s.charAt(i)))
				return false;
		return true;
	}
}
