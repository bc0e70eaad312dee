/*
 * Pull tokenizer over a text file. nextToken reports what kind of input comes next; the caller
 * then reads that tag or text, or calls nextToken again to skip it. readChar drives everything: it
 * sets the state from each character it returns. Along the way it looks for a declared charset
 * near the start of the file and switches the reader's encoding. The first nextToken returns the
 * initial state 3 without reading, and once the input ends every call returns 2.
 */
package app.markup.parse;

import app.book.parse.SearchWindow;
import app.ui2.StringUtil;
import app.stream.TextReader;

/**
 * This class implements a finite state machine, and emits tokens.
 * This class only processes HTML tags, and emits tokens to indicate an open tag, a close tag, text or the end of input
 */
public final class HtmlTokenizer {
    // 1 open tag, 4 close tag, 5 text, 2 end of input, 10 plain character
    private int state = 3;
    /**
     * A state that differs from lastState marks a token that has been found but not yet reported.
     */
    private int lastState = 10;
    /**
     * Reads go 8 chars at a time until a charset is found; then the buffer grows to the search
     * window size.
     */
    private int bufferSize = 8;
    private char[] buffer = new char[this.bufferSize];
    private int bufferPos = 0;
    private TextReader reader;
    private int bufferLen;
    /**
     * The char read ahead after '<' to tell a close tag; 0 means none.
     */
    private char pushedChar = 0;
    private HtmlTag currentTag;
    private String currentText = null;
    private int charCount = 0;
    private String encoding;
    private String[] metaNames = new String[]{"charset", "encoding"};
    private int[] metaMatches = new int[this.metaNames.length];
    private boolean charsetFound = false;
    private String metaBuffer = "";

    public HtmlTokenizer(String filename) {
        this.reader = TextReader.open(filename, "iso");
    }

    private int fillBuffer() {
        if (this.encoding != null && this.buffer.length < SearchWindow.getWindowSize()) {
            this.bufferSize = SearchWindow.getWindowSize();
            this.buffer = new char[this.bufferSize];
        }
        return this.reader.readChars(this.buffer);
    }

    public final int nextToken() {
        if (this.state == 2) {
            return this.state;
        }
        this.currentTag = null;
        this.currentText = null;
        // readChar already found this token while the previous one was being read, so it is
        // reported without reading. Otherwise characters are skipped until one changes the state,
        // which drops any tag or text the caller did not read.
        if (this.state != this.lastState) {
            this.lastState = this.state;
            return this.state;
        }
        this.lastState = this.state;
        this.readChar();
        while (this.state == 10) {
            this.readChar();
        }
        return this.state;
    }

    public final String readText() {
        if (this.currentText != null) {
            return this.currentText;
        }
        if (this.state == 5) {
            this.lastState = this.state;
            char currentChar = this.readChar();
            StringBuffer sb = new StringBuffer();
            // Stops at '<', which readChar has already turned into a tag state, so the next
            // nextToken reports that tag.
            while (currentChar != '<') {
                if (currentChar == 0) {
                    break;
                }
                sb.append(currentChar);
                currentChar = this.readChar();
            }
            this.currentText = sb.toString();
            return this.currentText;
        }
        return null;
    }

    public final HtmlTag readTag() {
        if (this.currentTag != null) {
            return this.currentTag;
        }
        char lastChar = 0;
        if (this.state == 1 || this.state == 4) {
            this.lastState = this.state;
            int type;
            // The '<' was consumed earlier; a close tag also drops its '/'.
            if (this.state == 4) {
                type = 4;
                this.readChar();
            } else {
                type = 1;
            }
            char currentChar = this.readChar();
            StringBuffer sb = new StringBuffer();
            this.currentTag = new HtmlTag();
            while (currentChar != '>') {
                if (currentChar == 0) {
                    break;
                }
                // Splits on spaces: the first piece names the tag and each later piece is an
                // attribute. The space starts the next piece and is trimmed off in addAttribute.
                if (currentChar == ' ') {
                    addAttribute(sb.toString(), this.currentTag);
                    sb = new StringBuffer();
                }
                sb.append(currentChar);
                lastChar = currentChar;
                currentChar = this.readChar();
            }
            addAttribute(sb.toString(), this.currentTag);
            // A '/' or '\' just before '>' marks a self-closing tag.
            if (lastChar == '/' || lastChar == '\\') {
                this.currentTag.open = false;
            }
            this.currentTag.type = type;
            // Records the position just past '>'.
            this.currentTag.charCount = this.charCount;
            return this.currentTag;
        }
        return null;
    }

    private static void addAttribute(String attribute, HtmlTag tag) {
        if (attribute.length() > 0) {
            if (tag.getName() == null) {
                tag.setName(attribute.trim());
            } else {
                tag.parseAttribute(attribute.trim());
            }
        }
    }

    private char readChar() {
        boolean eof = false;
        char result;
        // Past the end of input there is nothing more: char 0 stops readText and readTag.
        if (this.state == 2) {
            return 0;
        }
        if (this.pushedChar != 0) {
            result = this.pushedChar;
            this.pushedChar = 0;
        } else {
            if (this.charCount == 0) {
                this.bufferLen = this.fillBuffer();
            }
            result = this.buffer[this.bufferPos];
            this.bufferPos++;
            this.charCount++;
            if (this.charCount > this.reader.length) {
                eof = true;
            } else {
                // A short fill means the stream ran out, so the end of this buffer is the end of
                // input.
                if (this.bufferPos >= this.bufferLen) {
                    this.bufferPos = 0;
                    if (this.bufferLen == this.bufferSize) {
                        this.bufferLen = this.fillBuffer();
                        // An empty refill makes this character the last one.
                        eof = this.bufferLen <= 0;
                    } else {
                        eof = true;
                    }
                }
            }
        }

        if (result == '<') {
                // Reads one char ahead to tell '</' from '<'; that char is returned on the next
                // call.
                this.pushedChar = this.readChar();
            if (this.pushedChar == '/') { // close tag
                this.state = 4;
            } else {
                this.state = 1;
            }
        } else if (result == '>') {
            this.state = 5;
        } else {
            this.state = 10;
        }
        // The last character ends the input whatever it is, the '>' of a final tag included.
        if (eof) {
            this.state = 2;
        }

        // sniff the charset declared near the start of the file
        if (this.encoding == null && this.charCount < 2000) {
            char lower = Character.toLowerCase(result);

            if (!this.charsetFound) {
                // Each keyword keeps its own match count, and a mismatch sets it back to 0.
                for (int i = 0; i < this.metaNames.length; ++i) {
                    if (this.metaNames[i].charAt(this.metaMatches[i]) == lower) {
                        this.metaMatches[i] = this.metaMatches[i] + 1;
                    } else {
                        this.metaMatches[i] = 0;
                    }
                    if (this.metaMatches[i] >= this.metaNames[i].length()) {
                        this.charsetFound = true;
                    }
                }
            } else {
                // After a keyword matches, the next 20 characters are collected. On the 21st, they
                // go to extractCharset, and its result becomes the reader's encoding.
                if (this.metaBuffer.length() < 20) {
                    this.metaBuffer = this.metaBuffer + lower;
                } else {
                    this.encoding = StringUtil.extractCharset(this.metaBuffer);
                    this.reader.encoding = this.encoding;
                }
            }
        }
        return result;
    }

    public final int getCharCount() {
        return this.charCount;
    }

    public final void close() {
        this.reader.close();
    }
}
