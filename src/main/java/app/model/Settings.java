/*
 * Holds one reading profile and turns it to and from a byte record for the profiles store. Its
 * fields start out as the default profile. toBytes writes the name, then the picture, then each
 * TextStyle in the order styles() gives; fromBytes reads the same order back into the existing
 * style objects. Both methods share styles(), so the record layout is that list's order.
 * Reordering, adding or removing a style changes what already stored records decode to.
 */
package app.model;

import app.style.BlockFormat;
import app.style.TextStyle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;

/**
 * A reading profile, kept in the "profiles" store: its name, its picture (an Icons name) and the
 * text styles of the book's parts. A new Settings is the default profile.
 */
public final class Settings extends StoredRecord {
    public String profileName = "Default";
    public String picture = "person";
    public TextStyle baseStyle = new TextStyle(new BlockFormat(3, 12, 4, 2), Font.SIZE_MEDIUM);
    public TextStyle titleStyle = new TextStyle(new BlockFormat(0, 0, 4, 6), Font.SIZE_LARGE);
    public TextStyle subtitleStyle = new TextStyle(new BlockFormat(0, 0, 4, 4), Font.SIZE_MEDIUM);
    public TextStyle nameAuthorStyle = new TextStyle(new BlockFormat(2, 0, 4, 2), Font.SIZE_MEDIUM);
    public TextStyle poemStyle = new TextStyle(new BlockFormat(1, 0, 20, 0), Font.SIZE_MEDIUM);
    public TextStyle citeStyle = new TextStyle(new BlockFormat(3, 12, 16, 2), Font.SIZE_MEDIUM);
    public TextStyle annotationStyle = new TextStyle(new BlockFormat(3, 12, 8, 2), Font.SIZE_SMALL);
    public TextStyle epigraphStyle = new TextStyle(new BlockFormat(1, 0, 24, 2), Font.SIZE_SMALL);

    /**
     * The bold and italic flags are set here, not passed in, so a new Settings carries them before
     * any record is read into it.
     */
    public Settings() {
        titleStyle.setBold(true);
        subtitleStyle.setBold(true);
        nameAuthorStyle.setItalic(true);
        poemStyle.setItalic(true);
        citeStyle.setItalic(true);
        annotationStyle.setItalic(true);
        epigraphStyle.setItalic(true);
    }

    /**
     * This order is the record layout on disk. Each style must stay at its index for records
     * written earlier to read back into the right field.
     */
    private TextStyle[] styles() {
        return new TextStyle[] { baseStyle, titleStyle, subtitleStyle, nameAuthorStyle, poemStyle,
            citeStyle, annotationStyle, epigraphStyle };
    }

    public String getStoreName() {
        return "profiles";
    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(profileName);
        out.writeUTF(picture);
        TextStyle[] styles = styles();
        for (int i = 0; i < styles.length; i++) {
            styles[i].write(out);
        }
        out.flush();
        return bytes.toByteArray();
    }

    /**
     * Reads into the TextStyle objects the fields already hold, so a record must come from toBytes
     * with the same styles() order. A short record throws IOException partway, leaving the earlier
     * fields already overwritten.
     */
    public void fromBytes(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        profileName = in.readUTF();
        picture = in.readUTF();
        TextStyle[] styles = styles();
        for (int i = 0; i < styles.length; i++) {
            styles[i].read(in);
        }
    }
}
