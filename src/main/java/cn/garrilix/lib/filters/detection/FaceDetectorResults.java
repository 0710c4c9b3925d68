package cn.garrilix.lib.filters.detection;

import android.graphics.Point;

import cn.garrilix.lib.utils.GeometryUtils;

import java.io.Serializable;

public class FaceDetectorResults implements Serializable{
	private static final long serialVersionUID = 7929083474709336922L;
	
	public static class FaceInfo {
		public Point leftEye;
		public Point rightEye;
		public Point mouth;
		public int eyeDistance;
	}
	
	public FaceDetectorResults() {
		
	}
	
	/**
	 * Builds a result holding a single face; eyeDistance is the truncated eye-to-eye distance,
	 * e.g. eyes at (0,0) and (3,4) give 5.
	 */
	public FaceDetectorResults(Point leftEye, Point rightEye, Point mouth) {
		humans = new FaceInfo[1];
		humans[0] = new FaceInfo();
		humans[0].leftEye = leftEye;
		humans[0].rightEye = rightEye;
		humans[0].mouth = mouth;
		humans[0].eyeDistance = GeometryUtils.distance(leftEye, rightEye);
	}
	
	public void copy(FaceDetectorResults faceDetectorResults) {
		// Shares the source's array rather than copying it, so edits to its FaceInfo entries show
		// through both objects.
		humans = faceDetectorResults.humans;
	}
	
	public FaceInfo[] humans;
}
