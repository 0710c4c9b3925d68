/*
 * Small integer geometry helpers; distance gives the Euclidean distance truncated toward zero, so
 * (0,0) to (1,1) yields 1.
 */
package cn.garrilix.lib.utils;

import android.graphics.Point;

public class GeometryUtils {

	public static int square(int n) {
		return n * n;
	}

	public static int distance(int x1, int y1, int x2, int y2) {
		return (int) Math.sqrt((square(x1 - x2) + square(y1 - y2)));
	}
	
	public static int distance(Point p1, Point p2){
		return distance(p1.x, p1.y, p2.x, p2.y);
	}
}
