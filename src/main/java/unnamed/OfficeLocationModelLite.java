package unnamed;

/**
 * An office location as the location picker lists it: its id and name only.
 */
public class OfficeLocationModelLite {

    public String id;
    public String name;

    public OfficeLocationModelLite(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
