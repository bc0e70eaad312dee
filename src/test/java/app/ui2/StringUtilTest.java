/*
 * Tests StringUtil helpers: splitting, charset names, wrapping text to a font width, scroll steps
 * and number and file-name formatting. The wrap test starts the test host before it asks for a
 * platform Font.
 */
package app.ui2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.TestHost;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void splitKeepsEmptyParts() {
		// VersionCheckAction counts the parts of "major:version"; TextReader.readLines keeps
		// blank lines.
		assertArrayEquals(new String[] {"4", "4.0"}, StringUtil.split("4:4.0", ":"));
		// Unlike String.split, a trailing delimiter yields a trailing empty string, and "\n\n"
		// yields an empty part between.
		assertArrayEquals(new String[] {"a", "", "b", ""}, StringUtil.split("a\n\nb\n", "\n"));
		assertArrayEquals(new String[] {"x"}, StringUtil.split("x", ":"));
	}

	@Test
	public void extractCharsetGivesTheEncodingKey() {
		// What HtmlTokenizer collects after "charset" or "encoding".
		assertEquals("windows-1251", StringUtil.extractCharset("=\"windows-1251\" /><ti"));
		assertEquals("utf-8", StringUtil.extractCharset("=utf-8></head><body>"));
		// Quotes, spaces around "=" and the alias cp1251 are accepted, an unknown name gives null,
		// and charsetOf lowercases the charset it finds.
		assertEquals("windows-1251", StringUtil.extractCharset(" = 'cp1251'?>"));
		assertNull(StringUtil.extractCharset("=\"x-unknown\">"));
		assertEquals("koi8-r", StringUtil.charsetOf("text/html; charset=KOI8-R"));
		assertNull(StringUtil.charsetOf("text/html"));
	}

	@Test
	public void wrapCutsOneLineAndWrapTextBreaksLines() {
		TestHost.start();
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		String text = "A rather long title of a book that does not fit";
		// The width is exactly that of "A rather long", so the whole title can't fit and wrap must
		// cut it, end it with "..." and stay within the width.
		int width = font.stringWidth("A rather long");
		String line = StringUtil.wrap(text, font, width);
		assertTrue(line.endsWith("...") && font.stringWidth(line) <= width);
		assertEquals("Short", StringUtil.wrap("Short", font, width));

		// The explicit newline keeps "End" on its own line. Joining the lines with spaces must
		// give back the text, so wrapText breaks only at spaces.
		String[] lines = StringUtil.split(StringUtil.wrapText(text + "\nEnd", font, width), "\n");
		assertTrue(lines.length > 2);
		assertEquals("End", lines[lines.length - 1]);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], font.stringWidth(lines[i]) <= width);
			joined.append(i > 0 ? " " : "").append(lines[i]);
		}
		assertEquals(text + " End", joined.toString());
	}

	@Test
	public void stepsCoverTheDistanceLargestLast() {
		// makeSteps(100) starts with 0, never decreases, and the later steps sum to 100.
		int[] steps = StringUtil.makeSteps(100);
		int sum = 0;
		for (int i = 1; i < steps.length; i++) {
			sum += steps[i];
			assertTrue(steps[i] >= steps[i - 1]);
		}
		assertEquals(0, steps[0]);
		assertEquals(100, sum);
	}

	@Test
	public void formatsSizesAndDecimals() {
		assertEquals("900 B", StringUtil.formatSize(900));
		// 1536 is 1.5 × 1024, giving "1.5 KB"; below 1024 bytes the size stays in B.
		assertEquals("1.5 KB", StringUtil.formatSize(1536));
		assertEquals("3.0 MB", StringUtil.formatSize(3 * 1024 * 1024));
		// 4.06 kept to one decimal rounds up to "4.1".
		assertEquals("4.1", StringUtil.formatDecimal(4.06f, 1));
		assertEquals("book.fb2", StringUtil.fileNameOf("http://h/files/book.fb2?id=2"));
		// normalizeUrl escapes the space as %20, and fileNameOf takes the last path segment and
		// drops the query after "?".
		assertEquals("a%20b.fb2", StringUtil.fileNameOf(StringUtil.normalizeUrl("h/a b.fb2")));
	}
}
