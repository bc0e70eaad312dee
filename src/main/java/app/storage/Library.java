package app.storage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import app.model.Author;
import app.model.Book;
import app.ui2.StringUtil;

/**
 * The online library's client. It asks the server at AppSettings.serverUrl over HTTP; every answer
 * is UTF-8 text, one record a line, fields split by tabs:
 * <ul>
 * <li>books?source=S&amp;q=Q&amp;page=N&amp;size=K, books?order=downloads|commented&amp;page=N&amp;size=K,
 * author?id=A&amp;page=N&amp;size=K: books "id, title, subtitle, size, author id, author, author's book
 * count, downloads, rating, comments, has description (1/0)";</li>
 * <li>authors?source=S&amp;q=Q&amp;page=N&amp;size=K: authors "id, name, book count";</li>
 * <li>description?id=I: the text; comments?id=I: one comment a line; version: "major:text";</li>
 * <li>add?id=I&amp;user=U: registers a download; download?id=I redirects to the book's file.</li>
 * </ul>
 * Pages count from 0. A failed request gives an empty Vector, or null for a single answer.
 */
public final class Library {

    public static final Library INSTANCE = new Library();

    public static final String LIBRU = "librusec";
    public static final String FLIBUSTA = "flibusta";

    private static final int PAGE_SIZE = 10;

    /** Where searches look: LIBRU or FLIBUSTA. */
    private String source = LIBRU;

    private Library() {
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** Books whose title holds the query, in the chosen source. */
    public Vector searchBooks(String query, int page) {
        return readBooks("books?source=" + source + "&q=" + encode(query) + paging(page));
    }

    /** Authors whose name holds the query, in the chosen source. */
    public Vector searchAuthors(String query, int page) {
        Vector authors = new Vector();
        String[] lines = readLines("authors?source=" + source + "&q=" + encode(query) + paging(page));
        for (int i = 0; i < lines.length; i++) {
            String[] fields = StringUtil.split(lines[i], "\t");
            Author author = new Author();
            author.id = Integer.parseInt(fields[0]);
            author.name = fields[1];
            author.bookCount = Integer.parseInt(fields[2]);
            authors.addElement(author);
        }
        return authors;
    }

    public Vector getAuthorBooks(int authorId, int page) {
        return readBooks("author?id=" + authorId + paging(page));
    }

    /** Books, most downloaded first. */
    public Vector getMostReading(int page) {
        return readBooks("books?order=downloads" + paging(page));
    }

    /** Books with comments, the latest commented first. */
    public Vector getLastCommented(int page) {
        return readBooks("books?order=commented" + paging(page));
    }

    /** The comments on a book, as Strings. */
    public Vector getComments(int id) {
        Vector comments = new Vector();
        String[] lines = readLines("comments?id=" + id);
        for (int i = 0; i < lines.length; i++) {
            comments.addElement(lines[i]);
        }
        return comments;
    }

    /** The book's description, "" when it can't be had. */
    public String getDescription(int id) {
        String text = request("description?id=" + id);
        return text == null ? "" : text.trim();
    }

    /** "major:text" of the newest version, or null. */
    public String getLatestVersion() {
        String text = request("version");
        return text == null ? null : text.trim();
    }

    /** Tells the library that this user takes the book; false when it can't be told. */
    public boolean addToLibrary(int id) {
        String user = SettingsHolder.INSTANCE.getSettings().userId;
        return request("add?id=" + id + "&user=" + encode(user)) != null;
    }

    private static String paging(int page) {
        return "&page=" + page + "&size=" + PAGE_SIZE;
    }

    private Vector readBooks(String path) {
        Vector books = new Vector();
        String[] lines = readLines(path);
        for (int i = 0; i < lines.length; i++) {
            String[] fields = StringUtil.split(lines[i], "\t");
            Book book = new Book();
            book.id = Integer.parseInt(fields[0]);
            book.title = fields[1];
            book.subtitle = "".equals(fields[2]) ? null : fields[2];
            book.size = Integer.parseInt(fields[3]);
            book.author = new Author();
            book.author.id = Integer.parseInt(fields[4]);
            book.author.name = fields[5];
            book.author.bookCount = Integer.parseInt(fields[6]);
            book.downloads = Integer.parseInt(fields[7]);
            book.rating = Float.parseFloat(fields[8]);
            book.comments = Integer.parseInt(fields[9]);
            book.hasDescription = "1".equals(fields[10]);
            book.url = SettingsHolder.INSTANCE.getSettings().serverUrl + "download?id=" + book.id;
            books.addElement(book);
        }
        return books;
    }

    /** The answer's non-empty lines; none when the request fails. */
    private String[] readLines(String path) {
        String text = request(path);
        Vector lines = new Vector();
        if (text != null) {
            String[] all = StringUtil.split(text, "\n");
            for (int i = 0; i < all.length; i++) {
                if (all[i].trim().length() > 0) {
                    lines.addElement(all[i]);
                }
            }
        }
        String[] array = new String[lines.size()];
        lines.copyInto(array);
        return array;
    }

    /** The body of a 200 answer, or null. */
    private String request(String path) {
        HttpConnection connection = null;
        InputStream input = null;
        try {
            connection = (HttpConnection) Connector.open(
                    SettingsHolder.INSTANCE.getSettings().serverUrl + path, Connector.READ);
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            input = connection.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return new String(bytes.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // Each is closed on its own, so a failing close does not leave the other open.
            try {
                if (input != null) input.close();
            } catch (Exception e) {
                //Do nothing here
            }
            try {
                if (connection != null) connection.close();
            } catch (Exception e) {
                //Do nothing here
            }
        }
    }

    /** Percent-encodes the UTF-8 bytes of a query parameter. */
    private static String encode(String value) {
        StringBuffer out = new StringBuffer();
        try {
            byte[] bytes = value.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i] & 0xFF;
                if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                        || b == '-' || b == '.' || b == '_' || b == '~') {
                    out.append((char) b);
                } else {
                    out.append('%').append("0123456789ABCDEF".charAt(b >> 4))
                            .append("0123456789ABCDEF".charAt(b & 15));
                }
            }
        } catch (Exception e) {
            //UTF-8 is always there
        }
        return out.toString();
    }
}
