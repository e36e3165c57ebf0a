/*
 * Small variant of WidgetWord: passes its name to the base constructor and returns its own layout
 * resources for the message and word views.
 */
package com.evrivo.langenscheidt.essential.german_slovenian.widget;

import android.content.Context;
import com.evrivo.langenscheidt.essential.german_slovenian.R;

public class WidgetWordSmall extends WidgetWord {
	/**
	 * Passed to the superclass constructor to identify this widget size.
	 */
	public static final String WIDGET_NAME = "small";

	public WidgetWordSmall() {
		super(WIDGET_NAME);
	}

	@Override
	protected int getLayoutMessage(Context context) {
		return R.layout.widget_small_message;
	}
	
	@Override
	protected int getLayout(Context context) {
		return R.layout.widget_small;
	}
}
