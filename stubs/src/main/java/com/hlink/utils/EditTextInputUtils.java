/* Stand-in for the NAS SDK's input filters: drops blocked characters as they are typed. */
package com.hlink.utils;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import java.util.Arrays;

public class EditTextInputUtils {

	public static void setEditTextInhibitInputSpace(EditText editText) {
		addFilter(editText, "\\s");
	}

	/** Letters, digits, '_', '-' and '.' are kept; every other character is special. */
	public static void setEditTextInhibitInputSpeChat(Context context, EditText editText) {
		addFilter(editText, "[^\\p{L}\\p{N}_.-]");
	}

	private static void addFilter(EditText editText, final String blocked) {
		InputFilter[] filters = editText.getFilters();
		filters = Arrays.copyOf(filters, filters.length + 1);
		filters[filters.length - 1] = (source, start, end, dest, dstart, dend) ->
				source.subSequence(start, end).toString().replaceAll(blocked, "");
		editText.setFilters(filters);
	}
}
