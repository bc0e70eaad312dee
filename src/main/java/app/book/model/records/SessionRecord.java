/*
 * Keeps a book's descriptive strings and reading state, and converts them to a byte array and
 * back. toBytes writes eleven strings, then five longs, three doubles, nine ints and ten more
 * strings with DataOutputStream, and fromBytes reads them in exactly that order. Any field added
 * or moved must therefore change in both methods at once. The two Vectors are not written and keep
 * their contents across fromBytes, and getStoreName returns the store tag.
 */
package app.book.model.records;

import app.model.StoredRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Record of book details and reading state, stored under the "eb1" tag.
 */
public final class SessionRecord extends StoredRecord {

    public String title = "";
    public String author = "";
    public String series = "";
    public String language = "";
    public String format = "";

    private String path = "";
    public String edition = "";
    public String genre = "";
    public String coverUrl = "";
    private String checksum = "";
    private String token = "";
    private long createdTime;
    private long modifiedTime;
    private long accessTime;
    private long fileSize;
    private long offset;

    private double progress;
    private double scale;
    private double rating;

    private int pageCount;
    private int currentPage;
    private int width;
    private int height;
    private int bookmark;

    private int fontSize;
    private int lineSpacing;
    private int margin;
    private int theme;
    
    private String summary = "";
    private String tags = "";
    private String notes = "";
    private String keywords = "";
    private String sourceUri = "";
    private String mimeType = "";
    private String encoding = "";
    private String subtitle = "";
    private String credits = "";
    private String copyright = "";

    /**
     * Public and outside the byte form: toBytes skips both lists, so this record does not store
     * them.
     */
    public Vector bookmarks = new Vector();
    public Vector highlights = new Vector();

    public final byte[] toBytes() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bo);

        // Each of these eleven strings is written as empty when null. Edition comes last here
        // although it is declared earlier, because the write order, not the declaration order, is
        // the format.
        dout.writeUTF(title != null ? title : "");
        dout.writeUTF(author != null ? author : "");
        dout.writeUTF(series != null ? series : "");
        dout.writeUTF(language != null ? language : "");
        dout.writeUTF(format != null ? format : "");
        dout.writeUTF(path != null ? path : "");
        dout.writeUTF(genre != null ? genre : "");
        dout.writeUTF(coverUrl != null ? coverUrl : "");
        dout.writeUTF(checksum != null ? checksum : "");
        dout.writeUTF(token != null ? token : "");
        dout.writeUTF(edition != null ? edition : "");
        
        // The numeric block has a fixed size: 5 longs of 8 bytes, 3 doubles of 8 and 9 ints of 4
        // come to 40 + 24 + 36 = 100 bytes. With every string empty, each of the 21 strings takes
        // only its 2-byte length prefix, so the whole array is 142 bytes.
        dout.writeLong(createdTime);
        dout.writeLong(modifiedTime);
        dout.writeLong(accessTime);
        dout.writeLong(fileSize);
        dout.writeLong(offset);

        dout.writeDouble(progress);
        dout.writeDouble(scale);
        dout.writeDouble(rating);

        dout.writeInt(pageCount);
        dout.writeInt(currentPage);
        dout.writeInt(width);
        dout.writeInt(height);
        dout.writeInt(bookmark);

        dout.writeInt(fontSize);
        dout.writeInt(lineSpacing);
        dout.writeInt(margin);
        dout.writeInt(theme);
        
        // writeUTF limits each string to 65535 encoded bytes and throws UTFDataFormatException
        // beyond that, which ends the whole conversion.
        dout.writeUTF(summary);
        dout.writeUTF(tags);
        dout.writeUTF(notes);
        dout.writeUTF(keywords);
        dout.writeUTF(sourceUri);
        dout.writeUTF(mimeType);
        dout.writeUTF(encoding);
        dout.writeUTF(subtitle);
        dout.writeUTF(credits);
        dout.writeUTF(copyright);

        dout.flush();
        return bo.toByteArray();
    }

    public final void fromBytes(byte[] data) throws IOException {
        ByteArrayInputStream bi = new ByteArrayInputStream(data);
        DataInputStream din = new DataInputStream(bi);

        // Fields are assigned one by one as they are read, so an array that ends early throws
        // EOFException with the earlier fields already replaced and the later ones unchanged.
        title = din.readUTF();
        author = din.readUTF();
        series = din.readUTF();
        language = din.readUTF();
        format = din.readUTF();
        path = din.readUTF();
        genre = din.readUTF();
        coverUrl = din.readUTF();
        checksum = din.readUTF();
        token = din.readUTF();
        edition = din.readUTF();
        
        createdTime = din.readLong();
        modifiedTime = din.readLong();
        accessTime = din.readLong();
        fileSize = din.readLong();
        offset = din.readLong();

        progress = din.readDouble();
        scale = din.readDouble();
        rating = din.readDouble();

        pageCount = din.readInt();
        currentPage = din.readInt();
        width = din.readInt();
        height = din.readInt();
        bookmark = din.readInt();

        fontSize = din.readInt();
        lineSpacing = din.readInt();
        margin = din.readInt();
        theme = din.readInt();
        
        summary = din.readUTF();
        tags = din.readUTF();
        notes = din.readUTF();
        keywords = din.readUTF();
        sourceUri = din.readUTF();
        mimeType = din.readUTF();
        encoding = din.readUTF();
        subtitle = din.readUTF();
        credits = din.readUTF();
        copyright = din.readUTF();
        
        // Closing has no effect on the byte array passed in.
        din.close();
    }

    public final String getStoreName() {
        return "eb1";
    }
}
