package app.model;

/**
 * An account's position, plus a start and end time. Latitude and longitude are floats, so near
 * longitude 105 a step is about 0.0000076 degrees, under one metre.
 */
public class LocationSample {
    long accountId;
    float latitude;
    float longitude;
    long startTime;
    long endTime;

    public long getAccountId() {
        return accountId;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
