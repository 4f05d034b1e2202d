// Stand-in for Google+'s +1 button (a sign-in service): a plain button that keeps its url and
// listener.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

public class PlusOneButton extends Button {

	public interface OnPlusOneClickListener {
		void onPlusOneClick(Intent intent);
	}

	private String url;
	private OnPlusOneClickListener listener;

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String url, int activityRequestCode) {
		this.url = url;
	}

	public void setOnPlusOneClickListener(OnPlusOneClickListener listener) {
		this.listener = listener;
	}
}
