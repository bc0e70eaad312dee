package app.model;

/**
 * An author of the online library.
 */
public final class Author {
    public int id;
    public String name;
    /** How many books of the author the library holds. */
    public int bookCount;
}
