package app.model;

/**
 * There is no constructor, so name, description and code all start null.
 */
public class TextEntry {
    String name;
    String description;
    String code;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
