/*
 * Shows the splash icon drawable as the view's background and sizes the view to the width it is
 * offered, with a height that keeps the icon's proportions.
 */
package com.torvelor.crocodileinphone;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ImageViewCustom extends View
{
	private final Drawable splashIcon;

	public ImageViewCustom(Context context) {
		super(context);
		splashIcon = context.getResources().getDrawable(R.drawable.splash_icon);
		setBackgroundDrawable(splashIcon);
	}
	
	public ImageViewCustom(Context context, AttributeSet attrs)  {
		super(context, attrs);
		splashIcon = context.getResources().getDrawable(R.drawable.splash_icon);
		setBackgroundDrawable(splashIcon);
	}
	
	public ImageViewCustom(Context context, AttributeSet attrs, int defStyle)  {
		super(context, attrs, defStyle);
		splashIcon = context.getResources().getDrawable(R.drawable.splash_icon);
		setBackgroundDrawable(splashIcon);
	}
	
	/**
	 * The height spec is not consulted: a 600 px width and a 200 by 100 icon give a height of 300
	 * px.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // keep the icon's aspect ratio at the measured width
        final int height = widthSize * splashIcon.getIntrinsicHeight() / splashIcon.getIntrinsicWidth();
        setMeasuredDimension(widthSize, height);
    }
}
