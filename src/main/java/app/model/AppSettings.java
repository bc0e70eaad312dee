package app.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The program's common settings, kept as record 1 of the "settings" store by SettingsHolder.
 */
public final class AppSettings extends StoredRecord {
    public String language = "en";
    /** 0 page by page, 1 continuous scroll, 2 top-bottom, 3 left-right. */
    public int layoutMode = 0;
    /** 1 when page turns and dialogs are animated. */
    public int animate = 1;
    public long animationDelay = 30;
    public int progressLineMode = 0;
    public boolean hyphenate = true;
    /** 1 high, 0 low, 2 no images. */
    public int imageQuality = 1;
    /** A key of Config.defaults.fileEncodings. */
    public String defaultEncoding = "utf-8";
    /** 1 when the arrow keys turn with the screen. */
    public int keyLayout = 1;
    /** Idle time in minutes before the program asks to sleep; 0 never. */
    public long timeout = 0;
    public String userId = "";
    /** Where downloaded books are kept: MicroEmulator's root c/, which is ~/.microemulator/filesystem/c/. */
    public String storeDir = "file:///c/";
    /** The online library's server. */
    public String serverUrl = "http://localhost:8765/";

    public String getStoreName() {
        return "settings";
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(language);
        out.writeInt(layoutMode);
        out.writeInt(animate);
        out.writeLong(animationDelay);
        out.writeInt(progressLineMode);
        out.writeBoolean(hyphenate);
        out.writeInt(imageQuality);
        out.writeUTF(defaultEncoding);
        out.writeInt(keyLayout);
        out.writeLong(timeout);
        out.writeUTF(userId);
        out.writeUTF(storeDir);
        out.writeUTF(serverUrl);
        out.flush();
        return bytes.toByteArray();
    }

    public void fromBytes(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        language = in.readUTF();
        layoutMode = in.readInt();
        animate = in.readInt();
        animationDelay = in.readLong();
        progressLineMode = in.readInt();
        hyphenate = in.readBoolean();
        imageQuality = in.readInt();
        defaultEncoding = in.readUTF();
        keyLayout = in.readInt();
        timeout = in.readLong();
        userId = in.readUTF();
        storeDir = in.readUTF();
        serverUrl = in.readUTF();
    }
}
