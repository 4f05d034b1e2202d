// Stand-in for Google+'s +1 button (a sign-in service): a plain button; its url and listener are
// taken and not used, as no +1 service is reached.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

public class PlusOneButton extends Button {

	public interface OnPlusOneClickListener {
		void onPlusOneClick(Intent intent);
	}

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String url, int activityRequestCode) {
	}

	public void setOnPlusOneClickListener(OnPlusOneClickListener listener) {
	}
}
