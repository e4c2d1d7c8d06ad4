package app.model;

/**
 * A discount code with a start time, an end time and a float discount. Nothing here fixes whether
 * the discount is a percentage or an amount, or checks that start precedes end.
 */
public class Coupon {
    String code;
    long startTime;
    long endTime;
    float discount;
    String title;
    String description;
    long createdTime;

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getCode() {
        return code;
    }

    public float getDiscount() {
        return discount;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
