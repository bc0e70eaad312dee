/*
 * Pulls a book's title, first author, language and annotation out of an FB2 file's title-info by
 * walking HtmlTokenizer tokens with a stack of open tag names. An opening tag pushes its name, and
 * a closing tag cuts the stack back to its last match, so text is credited to the innermost open
 * tag. Annotation text is gathered paragraph by paragraph, while other title-info text is
 * collapsed and sorted by its tag. The walk stops at the end of title-info or at body, and only
 * then are the author and the annotation written to the book.
 */
package app.storage.parser;

import java.util.Vector;

import app.book.model.records.BookDetails;
import app.markup.parse.HtmlTag;
import app.markup.parse.HtmlTokenizer;

/**
 * Reads the description of an FB2 book (its title-info: book title, first author, language and
 * annotation) into the book's record. The body is not read.
 */
public final class Fb2Parser {

    public void parse(BookDetails book) {
        HtmlTokenizer reader = new HtmlTokenizer(book.path);
        // The names of the open tags, outermost first.
        Vector open = new Vector();
        String author = null;
        StringBuffer name = new StringBuffer();
        StringBuffer annotation = new StringBuffer();
        StringBuffer paragraph = new StringBuffer();
        try {
            int token;
            // Token 2 ends the walk. The other branches read a tag (1 or 4) or text (5) from the
            // same reader.
            while ((token = reader.nextToken()) != 2) {
                if (token == 1) {
                    HtmlTag tag = reader.readTag();
                    if ("body".equals(tag.getName())) {
                        break;
                    }
                    if (tag.open) {
                        open.addElement(tag.getName());
                    }
                } else if (token == 4) {
                    String tag = reader.readTag().getName();
                    if ("title-info".equals(tag)) {
                        break;
                    }
                    // The first author wins: once author is set, neither this branch nor the name
                    // branch below fires again. For example, first-name "A" and last-name "B"
                    // collect "A B " in name, which trims to "A B".
                    if ("author".equals(tag) && author == null && open.contains("title-info")) {
                        author = name.toString().trim();
                    }
                    // Each closing p inside annotation ends one paragraph, so the annotation
                    // becomes one collapsed line per paragraph.
                    if ("p".equals(tag) && open.contains("annotation")) {
                        annotation.append(collapse(paragraph.toString())).append('\n');
                        paragraph.setLength(0);
                    }
                    // Cutting to the last match also drops any inner tags that were never closed.
                    // With [description, title-info, author, first-name], closing first-name gives
                    // size 3. A closing tag with no match leaves the stack unchanged.
                    int at = open.lastIndexOf(tag);
                    if (at >= 0) {
                        open.setSize(at);
                    }
                } else if (token == 5 && open.contains("title-info")) {
                    String text = reader.readText();
                    // open holds at least title-info here, so lastElement always has an element.
                    String tag = (String) open.lastElement();
                    if (open.contains("annotation")) {
                        paragraph.append(text);
                        continue;
                    }
                    // Annotation text skips this step: it is collapsed per paragraph at the
                    // closing p instead, so text split across several tokens joins correctly.
                    text = collapse(text);
                    if ("book-title".equals(tag)) {
                        book.title = text;
                    } else if ("lang".equals(tag)) {
                        book.setLanguage(text);
                    } else if (author == null && open.contains("author") && text.length() > 0
                            && ("first-name".equals(tag) || "middle-name".equals(tag)
                            || "last-name".equals(tag))) {
                        name.append(text).append(' ');
                    }
                }
            }
        } finally {
            reader.close();
        }
        if (author != null) {
            book.author = author;
        }
        book.setText(annotation.toString().trim());
    }

    /** The text with each run of white space made one space, and none at the ends. */
    private static String collapse(String text) {
        StringBuffer out = new StringBuffer();
        boolean space = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                // space is set only after something has been written, so leading white space is
                // dropped. A pending space is written only before the next character, so trailing
                // white space is dropped too: "  a \n b " gives "a b".
                space = out.length() > 0;
            } else {
                if (space) {
                    out.append(' ');
                    space = false;
                }
                out.append(c);
            }
        }
        return out.toString();
    }
}
