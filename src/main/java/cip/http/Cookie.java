package cip.http;

/**
 * A cookie: a name and its value.
 */
public class Cookie {

    private final String name;
    private final String value;

    /**
     * Name and value are fixed at construction, and null is not rejected.
     */
    public Cookie(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
