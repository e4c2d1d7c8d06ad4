package app.model;

/**
 * A customer order. The numeric fields default to 0 and the strings to null until they are set.
 */
public class OrderDetail {
    long orderId;
    String customerName;
    String customerPhone;
    long createdTime;
    String address;
    /**
     * Price, distance and weight are floats, which hold about seven significant digits. For
     * example, 16777217 is stored as 16777216.
     */
    float price;
    float distance;
    int quantity;
    /**
     * status and payType are plain ints with no range check here. A new object holds 0 in both.
     */
    int status;
    String note;
    int payType;
    float weight;

    public String getAddress() {
        return address;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getPayType() {
        return payType;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getNote() {
        return note;
    }

    public float getWeight() {
        return weight;
    }

    public int getStatus() {
        return status;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
