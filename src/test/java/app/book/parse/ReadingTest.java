package app.book.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.TestHost;
import app.game.GameView;
import app.layout.ImageItem;
import app.layout.LayoutItem;
import app.layout.Paragraph;
import app.layout.TextLine;
import app.layout.TextRun;
import app.layout.TextSegment;
import app.reader.opf.OpfException;
import app.storage.SettingsHolder;
import app.style.BlockFormat;
import app.style.TextStyle;
import app.ui.scroll.ListRenderer;
import app.ui.scroll.ScrollBuffer;
import app.ui.scroll.ScrollWindow;
import app.util.key.IntKey;
import app.util.key.Ordered;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** Each kind of book opens as openBook opens it, shows its text and images, and pages. */
public class ReadingTest {
    /**
     * A 40 by 30 image written as PNG by ImageIO in host; books embed it as base64 or as a
     * separate file.
     */
    static byte[] png;
    /**
     * Filled by host with 40 words, each preceded by a space, so it can follow other text directly
     * and matches the leading-space form that read and placed produce.
     */
    static String words = "";

    @BeforeClass
    public static void host() throws Exception {
        TestHost.start();
        SettingsHolder.INSTANCE.getSettings().imageQuality = 1;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, 1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", bytes);
        png = bytes.toByteArray();
        for (int i = 0; i < 40; i++) {
            words += " Слово" + i;
        }
    }

    /**
     * Creates missing parent folders so names such as "h/pic/a.png" work, and replaces an existing
     * file of the same name, because FileOutputStream truncates it.
     */
    static void write(String name, byte[] data) throws Exception {
        File file = new File(TestHost.fileRoot(), name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    /**
     * names and data are parallel arrays and the entries are written in that order; close writes
     * the archive's central directory, so the bytes are only complete after it.
     */
    static byte[] zip(String[] names, byte[][] data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < names.length; i++) {
            zip.putNextEntry(new ZipEntry(names[i]));
            zip.write(data[i]);
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** A window that draws nothing: the image loader's repaint must not parse beside a test's loop. */
    static ScrollWindow window(PageNavigator navigator) {
        // Input and drawing are overridden with empty bodies, so only the layout and loading
        // methods the tests call do real work.
        ScrollWindow window = new ScrollWindow(null, navigator, null) {
            public void onDragged(int i) { }
            public void onKeyPressed(int i) { }
            public void render() { }
            public void onFocus() { }
            public void setAnchor(int pos) { }
            public void scrollBy(int pos) { }
        };
        // Every window lays out at 240 pixels, so results do not depend on the emulator's screen.
        window.setViewWidth(240);
        return window;
    }

    /** The words of the book in order, "[img]" for each image once it has loaded. */
    static String read(PageNavigator navigator) throws Exception {
        ScrollWindow window = window(navigator);
        window.setViewHeight(320);
        StringBuffer text = new StringBuffer();
        for (LayoutItem item = window.createItem(null); item != null; item = window.loadNext(item)) {
            if (item instanceof ImageItem) {
                // Polls until the image item's height reaches 40, the value asserted next, giving
                // up after 100 tries of 50 ms, about five seconds.
                for (int i = 0; i < 100 && item.getHeight() != 30 + 10; i++) {
                    Thread.sleep(50);
                }
                assertEquals("image loaded", 40, item.getHeight());
                text.append(" [img]");
            } else {
                // Each segment is cast to TextRun and appended after a space, so a paragraph of
                // words yields " Слово0 Слово1 ..." just as words is built.
                for (int i = 0; i < ((Paragraph) item).getSegments().size(); i++) {
                    text.append(' ').append(((TextRun) ((Paragraph) item).getSegments().elementAt(i)).text);
                }
            }
        }
        // Closing here lets each call use a fresh navigator.
        navigator.close();
        return text.toString();
    }

    @Test
    public void opensEachKindOfBook() throws Exception {
        // The XML declares windows-1251 and the bytes are encoded with it, so the Cyrillic text
        // only comes back if the parser honours the declaration; "#a.png" points at the binary
        // with id a.png.
        String fb2 = "<?xml version=\"1.0\" encoding=\"windows-1251\"?><FictionBook><body><title><p>Глава</p>"
            + "</title><image l:href=\"#a.png\"/><p>" + words + "</p><p>Конец</p></body><binary id=\"a.png\">"
            + java.util.Base64.getEncoder().encodeToString(png) + "</binary></FictionBook>";
        byte[] fb2Bytes = fb2.getBytes("windows-1251");
        write("b.fb2", fb2Bytes);
        // The same fb2 bytes are also stored gzipped and inside a zip, so the four reads cover a
        // plain file, a .gz, a .zip found by extension and a "zipfile:" address that names the
        // entry after the comma.
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(gz);
        out.write(fb2Bytes);
        out.close();
        write("b.fb2.gz", gz.toByteArray());
        write("b.zip", zip(new String[] {"book.fb2"}, new byte[][] {fb2Bytes}));
        String expected = " Глава [img]" + words + " Конец";
        assertEquals(expected, read(new Fb2Parser("file:///root1/b.fb2")));
        assertEquals(expected, read(new Fb2Parser("file:///root1/b.fb2.gz")));
        assertEquals(expected, read(new Fb2Parser("file:///root1/b.zip")));
        assertEquals(expected, read(new Fb2Parser("zipfile:file:///root1/b.zip,book.fb2")));

        // The encoding is given only in the meta Content-Type, and the image path is relative to
        // the page's folder h/.
        write("h/b.html", ("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=windows-1251\">"
            + "</head><body><h1>Глава</h1><img src=\"pic/a.png\"><p>" + words + "</p></body></html>").getBytes("windows-1251"));
        write("h/pic/a.png", png);
        assertEquals(" Глава [img]" + words, read(new ChapterParser("file:///root1/h/b.html")));

        // The spine lists c2 before c1, so the expected text starts with chapter Two; One's
        // "../Images/A.png" resolves against OEBPS/Text/ to the OEBPS/Images/A.png entry.
        String opf = "<package><manifest><item id=\"c1\" href=\"Text/One.xhtml\" media-type=\"x\"/><item id=\"c2\" href="
            + "\"Text/Two.xhtml\" media-type=\"x\"/><item id=\"p\" href=\"Images/A.png\" media-type=\"x\"/></manifest><spine><itemref idref=\"c2\"/><itemref idref=\"c1\"/></spine></package>";
        String one = "<?xml version=\"1.0\" encoding=\"utf-8\"?><html><body><p>Один</p><img src=\"../Images/A.png\"/></body></html>";
        String two = "<?xml version=\"1.0\" encoding=\"utf-8\"?><html><body><p>Два" + words + "</p></body></html>";
        write("b.epub", zip(new String[] {"mimetype", "OEBPS/content.opf", "OEBPS/Text/One.xhtml", "OEBPS/Text/Two.xhtml",
            "OEBPS/Images/A.png"}, new byte[][] {"application/epub+zip".getBytes(), opf.getBytes(), one.getBytes("UTF-8"),
            two.getBytes("UTF-8"), png}));
        assertEquals(" Два" + words + " Один [img]", read(new HtmlParser("file:///root1/b.epub")));
    }

    /**
     * A minimal package with one manifest item named id.html and a spine with only that item.
     */
    static String opf(String id) {
        return "<package><manifest><item id=\"" + id + "\" href=\"" + id + ".html\" media-type=\"x\"/></manifest><spine>"
            + "<itemref idref=\"" + id + "\"/></spine></package>";
    }

    /** The words in order, each checked to stand in the text at its key. */
    static String placed(PageNavigator navigator, String text) {
        String found = "";
        // Walks the paragraphs with forward, starting from null, until it returns null.
        for (LayoutItem item = navigator.forward((Ordered) null); item != null; item = navigator.forward(item)) {
            for (int i = 0; i < ((Paragraph) item).getSegments().size(); i++) {
                TextRun run = (TextRun) ((Paragraph) item).getSegments().elementAt(i);
                // Each run's IntKey must be the offset where its word stands in the source text;
                // in the fb2 of keysWordsByWhereTheyStand "Alpha" follows
                // "<FictionBook><body><p>", 13 + 6 + 3 characters, so its key is 22.
                assertTrue(run.text + " at " + run.key, text.startsWith(run.text, ((IntKey) run.key).value));
                found += " " + run.text;
            }
        }
        navigator.close();
        return found;
    }

    @Test
    public void keysWordsByWhereTheyStand() throws Exception {
        // the last text of the page runs to the very end of its file
        String page = "<html><body><p>Alpha beta</p>\n<p>Gamma <b>delta</b> epsilon";
        String fb2 = "<FictionBook><body><p>Alpha beta</p>\n<p>Gamma <strong>delta</strong> epsilon</p></body></FictionBook>";
        write("k.fb2", fb2.getBytes());
        write("k.html", page.getBytes());
        // The package from opf("k") gets a second item l and spine entry by string replacement;
        // both chapters hold the same page, so checking against page + page requires l's keys to
        // start where k's text ends.
        write("k.epub", zip(new String[] {"c.opf", "k.html", "l.html"}, new byte[][] {
            opf("k").replace("</manifest>", "<item id=\"l\" href=\"l.html\" media-type=\"x\"/></manifest>")
                .replace("</spine>", "<itemref idref=\"l\"/></spine>").getBytes(), page.getBytes(), page.getBytes()}));
        String found = " Alpha beta Gamma delta epsilon";
        assertEquals(found, placed(new Fb2Parser("file:///root1/k.fb2"), fb2));
        assertEquals(found, placed(new ChapterParser("file:///root1/k.html"), page));
        assertEquals("the second chapter's keys follow the first's", found + found,
            placed(new HtmlParser("file:///root1/k.epub"), page + page));
    }

    @Test
    public void pagesBackAndForthWithoutSkippingParagraphs() throws Exception {
        // Twenty paragraphs, each opening with its index and followed by 160 words, so each is
        // long and its first run names it.
        String body = "<body>";
        for (int i = 0; i < 20; i++) {
            body += "<p>" + i + words + words + words + words + "</p>";
        }
        write("n.fb2", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook>" + body + "</body></FictionBook>").getBytes("UTF-8"));
        write("n.html", ("<html>" + body + "</body></html>").getBytes("UTF-8"));
        write("n.epub", zip(new String[] {"c.opf", "n.html"}, new byte[][] {opf("n").getBytes(),
            ("<html>" + body + "</body></html>").getBytes("UTF-8")}));
        PageNavigator[] books = {new Fb2Parser("file:///root1/n.fb2"), new ChapterParser("file:///root1/n.html"),
            new HtmlParser("file:///root1/n.epub")};
        for (int b = 0; b < books.length; b++) {
            ScrollWindow window = window(books[b]);
            LayoutItem item = window.createItem(null);
            // seven paragraphs on, seven back, and again
            for (int step = 0; step < 28; step++) {
                // on is true for steps 0 to 6 and 14 to 20, so the walk goes 0 to 7, back to 0, to
                // 7 and back to 0, never leaving the book.
                boolean on = step / 7 % 2 == 0;
                // The expected index is the current paragraph's first run plus or minus one, so
                // any skipped or repeated paragraph fails the step.
                int next = Integer.parseInt(((TextRun) ((Paragraph) item).getSegments().elementAt(0)).text) + (on ? 1 : -1);
                item = on ? window.loadNext(item) : window.linkPrevious(item);
                assertEquals("book " + b + ", step " + step, next,
                    Integer.parseInt(((TextRun) ((Paragraph) item).getSegments().elementAt(0)).text));
            }
            books[b].close();
        }
    }

    @Test(expected = OpfException.class)
    public void anEpubWithoutItsOpfIsABadBook() throws Exception {
        // The archive holds only a page and no package file, so the constructor itself must throw.
        write("bad.epub", zip(new String[] {"n.html"}, new byte[][] {"<html><body><p>Text</p></body></html>".getBytes()}));
        new HtmlParser("file:///root1/bad.epub");
    }

    /**
     * getDeclaredField looks only at the object's own class, so the field must be declared by
     * ListRenderer or ScrollBuffer themselves.
     */
    static LayoutItem item(Object renderer, String field) throws Exception {
        Field f = renderer.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (LayoutItem) f.get(renderer);
    }

    static int first(Object renderer, String field) throws Exception {
        return item(renderer, field).position;
    }

    @Test
    public void turnsPagesAndScrolls() throws Exception {
        write("p.fb2", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook><body><p>" + words + words + words
            + words + "</p></body></FictionBook>").getBytes("UTF-8"));
        ListRenderer pages = new ListRenderer(new GameView(), new Fb2Parser("file:///root1/p.fb2"));
        pages.setViewWidth(240);
        pages.setViewHeight(100);
        pages.render();
        pages.onKeyPressed(5);
        int second = first(pages, "firstItem");
        // The book is one long paragraph on a 100-pixel view, so after key 5 its top must lie well
        // above the view.
        assertTrue("a later page shows later lines", second < -60);
        // Dragging by 200 must move the paragraph further up; key 2 after a small drag then brings
        // it back to the top, position 0.
        pages.onDragged(200);
        assertTrue(first(pages, "firstItem") < second);
        pages.onDragged(10);
        pages.onKeyPressed(2);
        assertEquals(0, first(pages, "firstItem"));

        ScrollBuffer scroll = new ScrollBuffer(new GameView(), new Fb2Parser("file:///root1/p.fb2"), null);
        scroll.setViewWidth(240);
        scroll.setViewHeight(100);
        // Anchoring at 90 then scrolling by 20 is expected to put the first item at 20 − 90 = −70.
        scroll.setAnchor(90);
        scroll.scrollBy(20);
        assertEquals(-70, first(scroll, "firstItem"));
        scroll.scrollBy(200);
        assertEquals("not above the start", 0, first(scroll, "firstItem"));
        // A huge upward scroll is held at the end: the last item's bottom rests on the view's
        // bottom edge, 100.
        scroll.scrollBy(-100000);
        LayoutItem end = item(scroll, "firstItem");
        assertEquals("the end stays at the bottom", 100, end.position + end.getHeight());
    }

    @Test
    public void aTurnedScreenLaysTheShownItemsOutAgain() throws Exception {
        write("w.fb2", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook><body><p>" + words
            + "</p><image l:href=\"#a.png\"/></body><binary id=\"a.png\">"
            + java.util.Base64.getEncoder().encodeToString(png) + "</binary></FictionBook>").getBytes("UTF-8"));
        // Both window kinds open the same book; fields holds the name of each one's first-item
        // field.
        ScrollWindow[] windows = {new ListRenderer(new GameView(), new Fb2Parser("file:///root1/w.fb2")),
            new ScrollBuffer(new GameView(), new Fb2Parser("file:///root1/w.fb2"), null)};
        String[] fields = {"firstItem", "firstItem"};
        for (int i = 0; i < 2; i++) {
            windows[i].setViewWidth(240);
            // A height of 1000 shows the text and the image together, so both are laid out at each
            // width.
            windows[i].setViewHeight(1000);
            windows[i].render();
            int wide = item(windows[i], fields[i]).getHeight();
            windows[i].setViewWidth(120);
            windows[i].setViewHeight(1000);
            windows[i].render();
            // Halving the width to 120 must rewrap the paragraph into more lines, making it
            // taller, and relayout the image item after it with the same width.
            assertTrue("the first item has the new width", item(windows[i], fields[i]).getHeight() > wide);
            assertEquals("the image is centred in it", 120, ((ImageItem) item(windows[i], fields[i]).next).areaWidth);
        }
    }

    @Test
    public void aNarrowLineKeepsEveryPartOfALongWord() {
        SettingsHolder.INSTANCE.getSettings().hyphenate = true;
        String text = "Одно слово достопримечательность и конец";
        Vector runs = new Vector();
        String[] words = text.split(" ");
        for (int i = 0; i < words.length; i++) {
            runs.addElement(new TextRun(words[i], null, new TextStyle()));
        }
        Paragraph paragraph = new Paragraph();
        paragraph.setParent(new BlockFormat(3, 0, 0, 0));
        paragraph.setSegments(runs);
        paragraph.setWidth(40);
        // Called only to lay the paragraph out; lines is read after it.
        paragraph.getHeight();
        String shown = "";
        for (int i = 0; i < paragraph.lines.size(); i++) {
            Vector segments = ((TextLine) paragraph.lines.elementAt(i)).items;
            assertTrue("no empty line", segments.size() > 0);
            for (int j = 0; j < segments.size(); j++) {
                TextSegment segment = (TextSegment) segments.elementAt(j);
                String part = segment.getText();
                // A hyphenated segment loses its final hyphen and joins the next part with no
                // space, others get a space, so the full text plus one space comes back only when
                // no part of the long word was lost.
                shown += segment.hyphenated ? part.substring(0, part.length() - 1) : part + " ";
            }
        }
        assertEquals(text + " ", shown);
    }
}
