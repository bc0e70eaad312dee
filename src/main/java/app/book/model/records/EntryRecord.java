/*
 * Holds a named entry with two longs, two doubles, two ints and two strings, and turns them into a
 * byte array and back. toBytes writes the fields with DataOutputStream in one fixed order and
 * fromBytes reads them in that same order, so both methods must change together. Equality and
 * hashing use only the name, and getStoreName returns the store tag.
 */
package app.book.model.records;

import app.book.model.RecordOwner;
import app.model.StoredRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Named entry record, stored under the "gr1" tag. Two entries are equal
 * when their names are equal.
 */
public final class EntryRecord extends StoredRecord {

    private String name;
    private long timestamp;
    private long length;
    private double zoomX;
    private double zoomY;
    private int pageIndex;
    private int columns;
    private String tag = "";
    private String extra = "";
    /**
     * Not part of the byte form, so fromBytes leaves it as it was and a new instance filled from
     * bytes has none until setOwner is called.
     */
    private RecordOwner owner;

    public final RecordOwner getOwner() {
        return owner;
    }

    public final void setOwner(RecordOwner owner) {
        this.owner = owner;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final byte[] toBytes() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bo);

        // A null name is written as an empty string; writeUTF throws UTFDataFormatException for
        // any string over 65535 encoded bytes.
        dout.writeUTF(name != null ? name : "");
        dout.writeLong(timestamp);
        dout.writeLong(length);
        dout.writeDouble(zoomX);
        dout.writeDouble(zoomY);
        dout.writeInt(pageIndex);
        dout.writeInt(columns);
        dout.writeUTF(tag);
        dout.writeUTF(extra);

        dout.flush();
        return bo.toByteArray();
    }

    public final void fromBytes(byte[] data) throws IOException {
        ByteArrayInputStream bi = new ByteArrayInputStream(data);
        DataInputStream din = new DataInputStream(bi);

        // Fields are read back in write order; an array that ends early throws EOFException after
        // the earlier fields have already been replaced.
        name = din.readUTF();
        timestamp = din.readLong();
        length = din.readLong();
        zoomX = din.readDouble();
        zoomY = din.readDouble();
        pageIndex = din.readInt();
        columns = din.readInt();
        tag = din.readUTF();
        extra = din.readUTF();
    }

    public final boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        return name.equals(((EntryRecord) other).name);
    }

    public final int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    public final String getStoreName() {
        return "gr1";
    }
}
