package app.model;

import java.io.IOException;

/**
 * A record kept in the RMS store named by getStoreName. A record that was never saved has id 0.
 */
public abstract class StoredRecord {
    private int id = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isNew() {
        return id == 0;
    }

    public abstract String getStoreName();

    public abstract byte[] toBytes() throws IOException;

    public abstract void fromBytes(byte[] data) throws IOException;
}
