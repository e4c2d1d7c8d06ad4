/*
 * Holds a name, a description and a priority. The constructor sets both strings to empty text and
 * the priority to 0, so the getters return no null until a setter passes one.
 */
package app.model;

public class NamedOption {
    String name;
    String description;
    int priority;

    public NamedOption() {
        name = "";
        description = "";
        priority = 0;
    }

    public String getDescription() {
        return description;
    }

    public int getPriority() {
        return priority;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setName(String name) {
        this.name = name;
    }
}
