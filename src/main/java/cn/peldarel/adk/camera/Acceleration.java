/*
 * Holds one three-axis accelerometer sample; set copies the first three array entries, and reset
 * zeroes all axes.
 */
package cn.peldarel.adk.camera;

public class Acceleration {
    public float x = 0f;
    public float y = 0f;
    public float z = 0f;

    public Acceleration() {

    }

    public void set(float[] values) {
        this.x = values[0];
        this.y = values[1];
        this.z = values[2];
    }

    public void reset() {
        this.x = 0f;
        this.y = 0f;
        this.z = 0f;
    }
}
