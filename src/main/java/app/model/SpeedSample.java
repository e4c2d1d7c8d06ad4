package app.model;

/**
 * One speed and heading reading at a timestamp. All three default to zero.
 */
public class SpeedSample {
    long timestamp;
    float speed;
    float heading;

    public long getTimestamp() {
        return timestamp;
    }

    public float getSpeed() {
        return speed;
    }

    public float getHeading() {
        return heading;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setHeading(float heading) {
        this.heading = heading;
    }
}
