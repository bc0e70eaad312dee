package app.book.model.records;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import app.model.StoredRecord;

/**
 * A page of a book, kept by BookStore in the "pages" store.
 */
public final class PageEntry extends StoredRecord {
    /** The record id of the BookDetails the page belongs to. */
    public int bookId;
    /** 0 pending, 1 active, 2 done. */
    public int state;
    /** Place of the page in its book. */
    public int order;
    public String title = "";
    public String subtitle = "";
    public double margin;

    public String getStoreName() {
        return "pages";
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(bookId);
        out.writeInt(state);
        out.writeInt(order);
        out.writeUTF(title);
        out.writeUTF(subtitle);
        out.writeDouble(margin);
        out.flush();
        return bytes.toByteArray();
    }

    public void fromBytes(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        bookId = in.readInt();
        state = in.readInt();
        order = in.readInt();
        title = in.readUTF();
        subtitle = in.readUTF();
        margin = in.readDouble();
    }
}
