package com.torvelor.crocodileinphone;

/**
 * Styleables of res/values/attrs.xml read by AnimalZoomPreview: 0 the first crocodile's image, 1
 * the second's.
 */
public class AttrStyles {
	public static class Styleables {
		public static final int[] AnimalZoomPreview = R.styleable.AnimalZoomPreview;
	}
}
