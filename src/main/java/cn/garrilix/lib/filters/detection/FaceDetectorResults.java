/*
 * Holds face-detection output as an array of per-face records and makes the whole result
 * serializable. Android's Point is not serializable, so each FaceInfo keeps its three points
 * transient and round-trips them by hand. writeObject appends each point as an int pair or null
 * after the default fields, and readObject reads them back in the same order. The three-point
 * constructor builds a one-face result and derives the eye distance through GeometryUtils.
 */
package cn.garrilix.lib.filters.detection;

import android.graphics.Point;

import cn.garrilix.lib.utils.GeometryUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FaceDetectorResults implements Serializable{
	private static final long serialVersionUID = 7929083474709336922L;
	
	public static class FaceInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		// Point is not serializable: its coordinates are written instead.
		public transient Point leftEye;
		public transient Point rightEye;
		public transient Point mouth;
		public int eyeDistance;

		/**
		 * Writes the points in the order left eye, right eye, mouth; readObject must read them in
		 * this same order.
		 */
		private void writeObject(ObjectOutputStream out) throws IOException {
			out.defaultWriteObject();
			for (Point point : new Point[] {leftEye, rightEye, mouth}) {
				// A null point is written as null, so readPoint gives back null rather than a zero
				// point.
				out.writeObject(point == null ? null : new int[] {point.x, point.y});
			}
		}

		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			leftEye = readPoint(in);
			rightEye = readPoint(in);
			mouth = readPoint(in);
		}

		private static Point readPoint(ObjectInputStream in) throws IOException, ClassNotFoundException {
			int[] xy = (int[]) in.readObject();
			return xy == null ? null : new Point(xy[0], xy[1]);
		}
	}
	
	/**
	 * Leaves humans null until copy is called or the field is assigned.
	 */
	public FaceDetectorResults() {
		
	}
	
	public FaceDetectorResults(Point leftEye, Point rightEye, Point mouth) {
		humans = new FaceInfo[1];
		humans[0] = new FaceInfo();
		humans[0].leftEye = leftEye;
		humans[0].rightEye = rightEye;
		humans[0].mouth = mouth;
		// For example, eyes at (0,0) and (3,4) give an eyeDistance of 5.
		humans[0].eyeDistance = GeometryUtils.distance(leftEye, rightEye);
	}
	
	public void copy(FaceDetectorResults faceDetectorResults) {
		// Only the array reference is taken, so both results share the same FaceInfo objects
		// afterwards.
		humans = faceDetectorResults.humans;
	}
	
	public FaceInfo[] humans;
}
