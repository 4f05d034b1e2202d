package com.torvelor.crocodileinphone;

/**
 * Styleables of res/values/attrs.xml read by GradientView: 0 centerX, 1 centerY, 2 endColor, 3
 * radius, 4 startColor.
 */
public class CustomAttributes {
	public static class RadialGradientStyleable {
		public static final int[] RadialGradientView = R.styleable.RadialGradientView;
	}
}
