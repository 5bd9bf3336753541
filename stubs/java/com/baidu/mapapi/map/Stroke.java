// Stand-in for the Baidu map SDK: an outline (width in pixels, colour).
package com.baidu.mapapi.map;

public class Stroke {

	public final int strokeWidth;
	public final int color;

	public Stroke(int width, int color) {
		this.strokeWidth = width;
		this.color = color;
	}
}
