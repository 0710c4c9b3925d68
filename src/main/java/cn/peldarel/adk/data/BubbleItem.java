/*
 * Serializable single bubble image with a text colour, a text inset rectangle, a stretch point, a
 * position and a type.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class BubbleItem implements Serializable {

	public String bubbleUrl;
	public long textColor;
	public BubbleShowTextRect showTextRect;
	public BubbleStretchPoint stretchPoint;
	public int bubblePosition;
	public int bubbleType;
	
}
