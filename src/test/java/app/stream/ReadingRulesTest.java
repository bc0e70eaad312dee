package app.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.TestHost;
import app.storage.Hyphenator;
import app.storage.SettingsHolder;
import app.ui2.ByteDecoder;
import locale.CharDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** The rules under reading: text encodings, base64, hyphenation, zip entries. */
public class ReadingRulesTest {
    @Test
    public void decodesWindows1251() throws Exception {
        String text = "Ёжик, «ёлка» — №1";
        // Round trip: the JDK encodes the text as windows-1251 and CharDecoder must decode it back
        // to the same characters.
        assertEquals(text, new String(CharDecoder.INSTANCE.decode(text.getBytes("windows-1251"), "windows-1251")));
    }

    @Test
    public void decodesBase64AcrossLineBreaks() throws Exception {
        // The CR, LF and space between the two four-character groups are skipped, so both groups
        // decode into one result.
        assertEquals("ManMa", new String(ByteDecoder.decode("TWFu\r\n TWE=")));
    }

    /**
     * Joins the hyphenator's parts with '|'; the parts мо, ло and ко give "мо|ло|ко".
     */
    static String parts(String word) {
        Vector parts = Hyphenator.getInstance().hyphenate(word);
        String joined = "";
        for (int i = 0; i < parts.size(); i++) {
            joined += (i > 0 ? "|" : "") + parts.elementAt(i);
        }
        return joined;
    }

    @Test
    public void hyphenatesAtSyllablesOnlyWhenOn() {
        TestHost.start();
        SettingsHolder.INSTANCE.getSettings().hyphenate = true;
        // The soft and hard signs stay with the part before them, trailing punctuation stays on
        // the last part, and семья comes back whole.
        assertEquals("мо|ло|ко", parts("молоко"));
        assertEquals("боль|шой", parts("большой"));
        assertEquals("подъ|езд,", parts("подъезд,"));
        assertEquals("семья", parts("семья"));
        assertEquals("fa|ther", parts("father"));
        assertEquals("win|ter", parts("winter"));
        // With hyphenation off the word comes back as a single part.
        SettingsHolder.INSTANCE.getSettings().hyphenate = false;
        assertEquals("молоко", parts("молоко"));
        // Set back because the settings are shared with other tests.
        SettingsHolder.INSTANCE.getSettings().hyphenate = true;
    }

    /**
     * Writes the bytes into the test host's file root and returns the URL TextReader uses for that
     * file.
     */
    static String file(String name, byte[] data) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(TestHost.fileRoot(), name));
        out.write(data);
        out.close();
        return "file:///root1/" + name;
    }

    static byte[] gzip(String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return bytes.toByteArray();
    }

    @Test
    public void decodesUtf8WithoutItsByteOrderMarkAndWithWholeSurrogatePairs() throws Exception {
        // A byte order mark, then a, a surrogate pair and b.
        TextReader reader = TextReader.open(file("s.txt", "\uFEFFa\uD83D\uDE00b".getBytes("UTF-8")), "utf-8");
        // two chars a read, so the pair is split between reads
        char[] two = new char[2];
        String text = "";
        // Reads until readChars returns zero or less. The result must drop the byte order mark and
        // keep the pair whole although it spans two reads.
        for (int read; (read = reader.readChars(two)) > 0; ) {
            text += new String(two, 0, read);
        }
        assertEquals("a\uD83D\uDE00b", text);
    }

    /**
     * The timeout turns a read that never ends on the short stream into a failure instead of a
     * hang.
     */
    @Test(timeout = 10000)
    public void readsGzipTextToItsEndOrFails() throws Exception {
        // A single gzip member is read to its end and split into lines at the newline.
        assertArrayEquals(new String[] {"один", "два"}, TextReader.readLines(file("l.txt.gz", gzip("один\nдва")), "utf-8"));
        // two gzip members: the decoder ends after the first, short of the size the file gives
        ByteArrayOutputStream two = new ByteArrayOutputStream();
        two.write(gzip("one "));
        two.write(gzip("two and more"));
        TextReader reader = TextReader.open(file("m.txt.gz", two.toByteArray()), "iso");
        try {
            reader.readChars(new char[20]);
            fail("the text is read as if whole");
        } catch (Exception e) {
        }
    }

    @Test
    public void listsAndOpensZipEntries() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // A directory entry, which listEntries must leave out.
        zip.putNextEntry(new ZipEntry("Text/"));
        zip.putNextEntry(new ZipEntry("Text/One.html"));
        zip.write("one one one one".getBytes());
        ZipEntry stored = new ZipEntry("two.txt");
        stored.setMethod(ZipEntry.STORED);
        stored.setSize(3);
        // A STORED entry's size and CRC must be set before its data is written, as ZipOutputStream
        // requires.
        stored.setCrc(0x11CA8A66L);
        zip.putNextEntry(stored);
        zip.write("two".getBytes());
        zip.close();
        FileOutputStream out = new FileOutputStream(new File(TestHost.fileRoot(), "z.zip"));
        out.write(bytes.toByteArray());
        out.close();
        assertArrayEquals(new String[] {"Text/One.html", "two.txt"}, ZipTextReader.listEntries("file:///root1/z.zip"));
        // 15 is the uncompressed length of "one one one one".
        assertEquals(15, ((ArchiveEntry) ZipTextReader.readEntries("file:///root1/z.zip").elementAt(0)).size);
        // The URL is the archive URL, a comma, then the entry name. Opening text/one.html for the
        // entry Text/One.html shows the name is matched without regard to case.
        TextReader reader = TextReader.open("zipfile:file:///root1/z.zip,text/one.html", "utf-8");
        char[] chars = new char[20];
        assertEquals("one one one one", new String(chars, 0, reader.readChars(chars)));
        // The stored entry reads back as its raw bytes.
        reader = TextReader.open("zipfile:file:///root1/z.zip,two.txt", "iso");
        assertEquals("two", new String(chars, 0, reader.readChars(chars)));
    }
}
