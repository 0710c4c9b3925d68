/*
 * Serializable float margins, one per side, bounding a bubble's text.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class BubbleShowTextRect implements Serializable {

	public float leftMargin;
	public float topMargin;
	public float rightMargin;
	public float bottomMargin;
}
