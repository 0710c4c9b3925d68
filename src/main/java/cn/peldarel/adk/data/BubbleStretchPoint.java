/*
 * Serializable float x and y point used to stretch a bubble image.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class BubbleStretchPoint implements Serializable {

	public float x;
	public float y;
}
