package app.model;

public class PlaceDetail {
    String name;
    String description;
    String note;
    String address;
    String phone;
    int level;
    int total;
    float rating;

    /**
     * Only note is given an empty default. Name, description, address and phone stay null until
     * set. Rating has no accessor in this class and starts at zero.
     */
    public PlaceDetail() {
        rating = 0;
        note = "";
    }


    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getNote() {
        return note;
    }

    public int getTotal() {
        return total;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
