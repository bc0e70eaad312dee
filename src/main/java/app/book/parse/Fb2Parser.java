/*
 * Turns the body of an FB2-style book, given as a file or as the first entry of a zip, into layout
 * blocks for paging: paragraphs for p, v, title, subtitle and text-author elements, and image
 * items for image elements. findFragment drives one HtmlTokenizer forward through the body.
 * Meanwhile trackTag keeps the names of open tags in openTags, which flushText and the paragraph
 * code read to pick styles. Finished blocks go into a small RingBuffer cache. A request is served
 * from that cache when it can be; otherwise parsing resumes, restarting from the file start when
 * the offset lies behind the reader.
 */
package app.book.parse;

import app.util.key.IntKey;
import app.util.key.Ordered;
import app.layout.ImageItem;
import app.layout.LayoutItem;
import app.layout.Paragraph;
import app.layout.TextRun;
import app.markup.parse.HtmlTag;
import app.markup.parse.HtmlTokenizer;
import app.image.buffer.DefaultBuffer;
import app.image.loader.BinaryImageLoader;
import app.storage.AppContext;
import app.stream.ZipTextReader;
import app.model.Settings;
import app.style.TextStyle;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class Fb2Parser implements PageNavigator {
  private static String bodyTag = "body";
  /**
   * Tag names that start a layout block; any other opening tag only updates openTags. image yields
   * an ImageItem and the rest a Paragraph.
   */
  private String[] blockTags = { "p", "v", "title", "subtitle", "text-author", "image" };
  /**
   * Names of the open tags in opening order, pushed and popped by trackTag; style choices only
   * test membership, so nesting depth does not matter.
   */
  private Vector openTags;
  private String source;
  private HtmlTokenizer reader;
  private Settings styles = AppContext.instance.getSettings();
  /**
   * Cache of recently built blocks, created with size 5 by resetReader and replaced on each
   * restart, so it only holds blocks from the current pass.
   */
  private RingBuffer fragments;
  /**
   * Built over the same source string as the tokenizer; every ImageItem that gets built is
   * enqueued here.
   */
  private BinaryImageLoader loader;

  /**
   * A ".zip" path is read through its first entry, the book it holds.
   */
  public Fb2Parser(String source) {
    // The lower-cased name is only used for the test, so ".ZIP" matches too while the path keeps
    // its case; the result has the form zipfile:<zip>,<first entry>.
    this.source = source.toLowerCase().endsWith(".zip")
        ? "zipfile:" + source + "," + ZipTextReader.listEntries(source)[0] : source;
    this.loader = new BinaryImageLoader(this.source);
    new DefaultBuffer();
  }

  public final LayoutItem forward(Ordered offset) {
    // direction 1: forward, 2: backward
    return findFragment(offset, 1);
  }

  /**
   * Returns the block for the hint in the given direction, or null at the end of body or on any
   * exception. Forward returns the first newly built block that ends past the hint; backward
   * returns bestFit, the block built just before that one.
   */
  private LayoutItem findFragment(Ordered offset, int direction) {
    try {
      // The reader is created lazily on first use, which also positions it just after the opening
      // body tag.
      if (this.reader == null) {
        resetReader();
      }
      // A null offset means the reader's current position, so forward then returns the next block
      // parsed from where the reader stands.
      IntKey requestedHint = offset == null ? new IntKey(this.reader.getCharCount()) : (IntKey) offset;
      LayoutItem next = null;
      // Backward scans the cache from index 0 and takes the first block starting at or before the
      // hint; forward scans from the last index for the first block starting at or after it.
      if (direction == 2) {
        Vector fragmentList = this.fragments.toVector();
        for (int i = 0; i < fragmentList.size(); i++) {
          LayoutItem candidate;
          if ((candidate = (LayoutItem) fragmentList.elementAt(i)).start.isAtMost(requestedHint)) {
            next = candidate;
            break;
          }
        }
      } else {
        Vector fragmentList = this.fragments.toVector();
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
          LayoutItem candidate;
          if ((candidate = (LayoutItem) fragmentList.elementAt(i)).start.isAtLeast(requestedHint)) {
            next = candidate;
            break;
          }
        }
      }
      if (next != null) {
        return next;
      }
      // A hint behind the reader cannot be reached by reading on, so the file is parsed again from
      // the start of body; this also empties the cache and openTags.
      if (requestedHint.value < this.reader.getCharCount()) {
        resetReader();
      }
      int windowStart = 0;
      // The window applies only after a restart, when the cache is empty. A hint of 4500 gives
      // 1500, and a hint of 1000 gives 0. With cached blocks, every block from the reader's place
      // is built, so the cache holds no gap.
      if (!this.fragments.hasItems()) {
        int floorAtZero = requestedHint.value - SearchWindow.getWindowSize();
        windowStart = floorAtZero < 0 ? 0 : floorAtZero;
      } else {
        windowStart = 0;
      }
      LayoutItem bestFit = null;
      int tagType;
      // token types: 1 opening tag, 2 end of input, 4 closing tag, 5 text
      while ((tagType = trackTag()) != 2
          && (tagType != 4 || !bodyTag.equals(this.reader.readTag().getName()))) {
        if (tagType == 1) {
          String tagName = this.reader.readTag().getName();
          for (int j = 0; j < this.blockTags.length; j++) {
            if (this.blockTags[j].equals(tagName)) {
              // Blocks opening before windowStart are still tokenized, so openTags stays correct,
              // but no block is built for them.
              if (this.reader.getCharCount() >= windowStart) {
                LayoutItem block;
                if (tagName.equals("image")) {
                  HtmlTag imgTag = this.reader.readTag();
                  ImageItem img = null;
                  Hashtable attributes = imgTag.getAttributes();
                  Enumeration iterator = attributes.keys();
                  String href = "";
                  while (iterator.hasMoreElements()) {
                    Object key;
                    // Any attribute key containing href is accepted, whichever the table yields
                    // first. An image with no such attribute leaves block null, so nothing is
                    // cached for it.
                    if ((key = iterator.nextElement()).toString().indexOf("href") != -1) {
                      href = imgTag.getAttribute(key.toString());
                      break;
                    }
                  }
                  if (!"".equals(href)) {
                    img = new ImageItem();
                    img.label = href;
                    // The image spans from the tag's own char count to the reader's position after
                    // the tag.
                    img.start = new IntKey(imgTag.charCount);
                    img.end = new IntKey(this.reader.getCharCount());
                    this.loader.enqueue(img);
                  }
                  block = img;
                } else {
                  // closeName is the block's own tag name; the paragraph ends at the first closing
                  // tag with that name.
                  String closeName = this.reader.readTag().getName();
                  Paragraph narrativePara = new Paragraph();
                  // Block format follows the same precedence as the text runs: title, subtitle,
                  // text-author, poem, cite, annotation, epigraph, then the base style.
                  narrativePara.setParent(
                          this.openTags.contains("title") ? this.styles.titleStyle
                              .getBlockFormat() : this.openTags.contains("subtitle") ? this.styles.subtitleStyle
                              .getBlockFormat() : this.openTags.contains("text-author") ? this.styles.nameAuthorStyle
                              .getBlockFormat() : this.openTags.contains("poem") ? this.styles.poemStyle
                              .getBlockFormat() : this.openTags.contains("cite") ? this.styles.citeStyle
                              .getBlockFormat() : this.openTags.contains("annotation") ? this.styles.annotationStyle
                              .getBlockFormat() : this.openTags.contains("epigraph") ? this.styles.epigraphStyle
                              .getBlockFormat() : this.styles.baseStyle.getBlockFormat());
                  int innerToken = trackTag();
                  Vector segments = new Vector();
                  // Start is taken after the first inner token has been read, so it is the reader
                  // position past that token, not the opening tag.
                  narrativePara.start = new IntKey(this.reader.getCharCount());
                  boolean metContent = false;
                  Paragraph paragraph = null;
                  while (true) {
                    // End of input inside a paragraph still closes it with the runs gathered so
                    // far.
                    if (innerToken == 2) {
                      narrativePara.end = new IntKey(this.reader.getCharCount());
                      narrativePara.setSegments(segments);
                      paragraph = narrativePara;
                      break;
                    } else if (innerToken == 4 &&
                        this.reader.readTag().getName().equals(closeName)) {
                      narrativePara.end = new IntKey(this.reader.getCharCount());
                      narrativePara.setSegments(segments);
                      paragraph = narrativePara;
                      break;
                    } else if (innerToken == 5) {
                      int wordStart = this.reader.getCharCount();
                      int textStart = wordStart;
                      String text;
                      if ((text = this.reader.readText()) != null && !"".equals(text)) {
                        metContent = true;
                      } else if (!metContent) {
                        break;
                      }
                      // Text is split on spaces and newlines into one run per word. Each word
                      // starts at the reader position of its index k within this text.
                      if (text.trim().length() > 0) {
                        StringBuffer rawText = new StringBuffer();
                        for (int k = 0; k < text.length(); k++) {
                          char ch;
                          if ((ch = text.charAt(k)) != ' ' && ch != '\n') {
                            if (rawText.length() == 0) {
                              // For text " ab cd" read at 200, ab starts at 201 (k = 1) and cd at
                              // 204 (k = 4).
                              wordStart = textStart + k;
                            }
                            rawText.append(ch);
                          } else {
                            // A space or newline ends the current word; flushText emits it and
                            // hands back an empty buffer.
                            rawText = flushText(segments, rawText, wordStart);
                          }
                        }
                        // The last word has no separator after it, so it is flushed here.
                        flushText(segments, rawText, wordStart);
                      }
                    }
                    innerToken = trackTag();
                  }
                  block = paragraph;
                }
                if (block != null) {
                  this.fragments.add(block);
                  // Only a block ending past the hint stops the search; earlier blocks stay
                  // cached, and the latest of them is kept as bestFit.
                  if (this.reader.getCharCount() > requestedHint.value && direction == 1) {
                    return block;
                  } else if (this.reader.getCharCount() > requestedHint.value &&
                      direction == 2) {
                    return bestFit;
                  }
                  bestFit = block;
                }
              }
              // The block tag was handled, so the rest of blockTags is not checked.
              break;
            }
          }
        }
      }
      return null;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Restarts parsing from the file start. It closes the old tokenizer, clears openTags and the
   * cache, and leaves the new reader just after the opening body tag.
   */
  private void resetReader() {
    if (this.reader != null) {
      this.reader.close();
    }
    this.openTags = new Vector();
    this.fragments = new RingBuffer(5);
    this.reader = new HtmlTokenizer(this.source);
    skipToBody();
  }

  /**
   * Reads with nextToken rather than trackTag, so tags before body never enter openTags. Without a
   * body tag it stops at end of input.
   */
  private void skipToBody() {
    int token;
    while ((token = this.reader.nextToken()) != 2) {
      if (token == 1 && bodyTag.equals(this.reader.readTag().getName())) {
        break;
      }
    }
  }

  /**
   * Turns a non-empty word buffer into one TextRun keyed at start and styled from openTags; an
   * empty buffer adds nothing. Returns a new empty buffer so the caller resets its word in one
   * step.
   */
  private StringBuffer flushText(Vector vector, StringBuffer buf, int start) {
    String text;
    if ((text = buf.toString()).length() > 0) {
      IntKey key = new IntKey(start);
      // Section style: the first open section tag in this order wins.
      TextStyle baseStyle = this.styles.baseStyle.copy();
      baseStyle = this.openTags.contains("title") ? this.styles.titleStyle.copy()
          : this.openTags.contains("subtitle") ? this.styles.subtitleStyle.copy()
              : this.openTags.contains("text-author") ? this.styles.nameAuthorStyle.copy()
                  : this.openTags.contains("poem") ? this.styles.poemStyle.copy()
                      : this.openTags.contains("cite") ? this.styles.citeStyle.copy()
                          : this.openTags.contains("annotation") ? this.styles.annotationStyle.copy()
                              : this.openTags.contains("epigraph") ? this.styles.epigraphStyle.copy()
                                  : baseStyle;
      // Inline flags are applied to a copy of the chosen style. sup is applied after sub, so a
      // word inside both gets script 1.
      TextStyle textStyle = baseStyle.copy();
      if (this.openTags.contains("strong")) {
        textStyle.setBold(true);
      }
      if (this.openTags.contains("emphasis")) {
        textStyle.setItalic(true);
      }
      if (this.openTags.contains("strikethrough")) {
        textStyle.setStrikethrough(true);
      }
      if (this.openTags.contains("sub")) {
        textStyle.setScript(-1);
      }
      if (this.openTags.contains("sup")) {
        textStyle.setScript(1);
      }
      if (this.openTags.contains("a")) {
        textStyle.setUnderline(true);
        textStyle.setColor(0xFF);
      }
      vector.addElement(new TextRun(text, key, new TextStyle(textStyle)));
    }
    return new StringBuffer();
  }

  /**
   * Reads the next token and keeps openTags in step. An opening tag is pushed only when its open
   * flag is set. A closing tag removes the most recent matching name, and an unmatched close
   * changes nothing. Returns the token type unchanged.
   */
  private int trackTag() {
    int tag;
    if ((tag = this.reader.nextToken()) == 1) {
      String tagName = this.reader.readTag().getName();
      if (this.reader.readTag().open) {
        this.openTags.addElement(tagName);
      }
    } else if (tag == 4 && this.openTags.size() > 0) {
      for (int i = this.openTags.size() - 1; i >= 0; i--) {
        if (this.openTags.elementAt(i).equals(this.reader.readTag().getName())) {
          this.openTags.removeElementAt(i);
          break;
        }
      }
    }
    return tag;
  }

  public final LayoutItem forward(LayoutItem current) {
    IntKey currentEnd = (IntKey) current.end;
    // One past the current end, so the next block built is the first that ends beyond it.
    return findFragment(new IntKey(currentEnd.value + 1), 1);
  }

  public final LayoutItem backward(LayoutItem current) {
    IntKey currentStart = (IntKey) current.start;
    // One before the current start, so backward returns the block built just before the first
    // block that ends past that point.
    return findFragment(new IntKey(currentStart.value - 1), 2);
  }

  public final void close() {
    if (this.reader != null) {
      this.reader.close();
    }
    // The loader is disposed and dropped, so no image can be queued after close.
    this.loader.dispose();
    this.loader = null;
  }
}
