package app.data;

public class ListTrimmer {
    /**
     * Drops the last two parts of a comma-separated address, normally the city and the country:
     * "12 Lê Lợi, Quận 1, Hồ Chí Minh, Việt Nam" gives "12 Lê Lợi, Quận 1". Text with two parts
     * or fewer comes back as it is; null gives "".
     */
    public String dropLastTwo(String text) {
        if (text == null) {
            return "";
        }
        String[] parts = text.split(",");
        if (parts.length <= 2) {
            return text;
        }
        StringBuilder result = new StringBuilder(parts[0].trim());
        for (int i = 1; i < parts.length - 2; i++) {
            result.append(", ").append(parts[i].trim());
        }
        return result.toString();
    }
}
