// Stand-in for the app's wheel-picker module: the numbers min..max, formatted, with a unit label.
package com.wheel;

import android.content.Context;

public class NumericWheelAdapter {
	private final int min, max;
	private final String format;
	private String label = "";

	public NumericWheelAdapter(Context context, int min, int max) {
		this(context, min, max, null);
	}

	public NumericWheelAdapter(Context context, int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public String getItemText(int index) {
		int value = min + index;
		return (format != null ? String.format(format, value) : Integer.toString(value)) + label;
	}
}
