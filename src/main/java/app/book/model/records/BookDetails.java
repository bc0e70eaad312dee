/*
 * Keeps one book of My books as a store record, turned to bytes and back by toBytes and fromBytes.
 * Both walk the same fixed field order with DataOutputStream and DataInputStream, so the two
 * methods must change together. Strings that are null are saved as empty, and only path turns back
 * into null when read. compareWith gives the order used when books are sorted.
 */
package app.book.model.records;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import app.model.StoredRecord;
import app.widget.SortableItem;

/**
 * A book of My books, kept in the "books" store: what the library told about it, where its file
 * is, what parsing read from it, and how far its download and parse got.
 */
public final class BookDetails extends StoredRecord implements SortableItem {
    /** The book's id in the online library. */
    public int id;
    public int size;
    public String url;
    public String title;
    public String path;
    public String author = "";
    public int downloads;
    public float rating;
    public int comments;

    private String language = "";
    private String encoding = "";
    /** The annotation. */
    private String text = "";
    /** 0 in work (message says which), 1 ready, 2 failed (error says why). */
    private int status;
    private String message = "";
    private int progress;
    private String error = "";
    private boolean locked;

    public String getStoreName() {
        return "books";
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Orders books by record id, the order they were added in. */
    public int compareWith(Object other) {
        // other must be a BookDetails, or the cast throws ClassCastException; a negative result
        // puts this book first, for example ids 3 and 7 give -4.
        return getId() - ((BookDetails) other).getId();
    }

    public byte[] toBytes() throws IOException {
        // Each writeUTF can hold at most 65535 encoded bytes and throws UTFDataFormatException
        // beyond that, so this limit applies to every string here, the annotation included.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(id);
        out.writeInt(size);
        // A null string is written as "" because writeUTF cannot take null; on reading, url, title
        // and the others come back as "" rather than null.
        out.writeUTF(url != null ? url : "");
        out.writeUTF(title != null ? title : "");
        out.writeUTF(path != null ? path : "");
        out.writeUTF(author != null ? author : "");
        out.writeInt(downloads);
        out.writeFloat(rating);
        out.writeInt(comments);
        out.writeUTF(language != null ? language : "");
        out.writeUTF(encoding != null ? encoding : "");
        out.writeUTF(text != null ? text : "");
        out.writeInt(status);
        out.writeUTF(message != null ? message : "");
        out.writeInt(progress);
        out.writeUTF(error != null ? error : "");
        out.writeBoolean(locked);
        out.flush();
        return bytes.toByteArray();
    }

    public void fromBytes(byte[] data) throws IOException {
        // Fields are read in exactly the order toBytes wrote them; if a field is added or moved in
        // only one method, the later fields are misread or an EOFException is thrown.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        id = in.readInt();
        size = in.readInt();
        url = in.readUTF();
        title = in.readUTF();
        path = in.readUTF();
        // Only path is turned back to null, so a book saved without a file reads back with no
        // path, as it had before saving.
        if ("".equals(path)) {
            path = null;
        }
        author = in.readUTF();
        downloads = in.readInt();
        rating = in.readFloat();
        comments = in.readInt();
        language = in.readUTF();
        encoding = in.readUTF();
        text = in.readUTF();
        status = in.readInt();
        message = in.readUTF();
        progress = in.readInt();
        error = in.readUTF();
        locked = in.readBoolean();
    }
}
