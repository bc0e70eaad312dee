package app.model;

/**
 * A book of the online library, as Library reads it from the server.
 */
public final class Book {
    public int id;
    public String title;
    /** null when the book has none. */
    public String subtitle;
    /** Bytes of the book's file. */
    public int size;
    public Author author;
    public int downloads;
    public float rating;
    public int comments;
    public boolean hasDescription;
    /** Where the book is downloaded from. */
    public String url;
}
