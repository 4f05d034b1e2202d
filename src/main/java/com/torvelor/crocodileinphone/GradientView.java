/*
 * Fills the view with a radial gradient from startColor at a centre to endColor at a radius, both
 * given as fractions of the view size in XML attributes. onMeasure builds the shader when a new
 * positive size arrives, and onDraw paints the whole bounds with it.
 */
package com.torvelor.crocodileinphone;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class GradientView extends View
{

	private Paint paint;
	private int startColor;
	private int endColor;
	/**
	 * Fractions: radius and centerX of the width, centerY of the height. The defaults give a
	 * circle from the middle out to one full width.
	 */
	private final float radius;
	private final float centerX;
	private final float centerY;

	int width = Integer.MIN_VALUE;
	int height = Integer.MIN_VALUE;

	public GradientView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RadialGradientView, 0, 0);

		startColor = attributes.getColor(R.styleable.RadialGradientView_startColor, 0xFFFF0000);
		endColor = attributes.getColor(R.styleable.RadialGradientView_endColor, 0xFF000000);

		radius = attributes.getFloat(R.styleable.RadialGradientView_radius, 1f);
		centerX = attributes.getFloat(R.styleable.RadialGradientView_centerX, 0.5f);
		centerY = attributes.getFloat(R.styleable.RadialGradientView_centerY, 0.5f);

		attributes.recycle();

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setDither(true);
	}

	/**
	 * Example: 400 by 800 with the defaults gives a centre of (200, 400) and a radius of 400. If
	 * RadialGradient rejects the values, for example a radius that is not positive, a solid
	 * startColor is used instead.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		if (width > 0 && height > 0 && (this.width != width || this.height != height))
		{
			this.width = width;
			this.height = height;
			try
			{
				RadialGradient gradient = new RadialGradient(width * centerX, height * centerY, width * radius, new int[] { startColor,
						endColor }, null, Shader.TileMode.CLAMP);
				paint.setShader(gradient);
			}
			catch (IllegalArgumentException e)
			{
				paint.setColor(startColor);
			}
		}
		else paint.setColor(startColor);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}

	/**
	 * Takes effect only when onMeasure next rebuilds the shader, which needs a change of size.
	 */
	public void setEndColor(int endColor)
	{
		this.endColor = endColor;
	}

	public void setStartColor(int startColor)
	{
		this.startColor = startColor;
	}

}
