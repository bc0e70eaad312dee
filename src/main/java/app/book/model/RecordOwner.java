package app.book.model;

/**
 * What an EntryRecord belongs to.
 */
public interface RecordOwner {
}
