/*
 * Lays out an HTML book as paragraphs and image items. The book is split into chapters listed by
 * an OpfParser, and all blocks share one offset space that runs across every chapter. Each
 * chapter's tokenizer counts from zero, so chunkOffset, the summed size of the chapters before the
 * current one, is added to every start and end. findFragment serves blocks from a small cache or
 * parses onward. It asks readerAt for the chapter holding an offset, and for the next chapter when
 * one ends. Open tag names tracked by trackTag decide the inline styles applied in flushText.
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
import app.image.loader.ResourceImageLoader;
import app.reader.opf.ManifestItem;
import app.reader.opf.OpfParser;
import app.storage.AppContext;
import app.model.Settings;
import app.style.TextStyle;

import java.util.Vector;

public final class HtmlParser implements PageNavigator {
  private static String bodyTag = "body";
  /**
   * Every listed tag starts a block, including inline ones such as a and i; img yields an
   * ImageItem and the rest a Paragraph.
   */
  private String[] blockTags = { "p", "i", "h1", "h2", "h3", "h4", "h5", "a", "div", "img" };
  private Vector openTags;
  private String source;
  private HtmlTokenizer reader;
  private Settings styles = AppContext.instance.getSettings();
  private RingBuffer fragments;
  /**
   * Supplies the ordered chapters whose sizes build the offset space; the image loader is built
   * over it as well.
   */
  private OpfParser chunkSource;
  /**
   * The chapter the reader is tokenizing now; readerAt compares its id to decide whether the
   * reader can be kept.
   */
  private ManifestItem currentChunk;
  private int chunkOffset; // in characters (16-bit each)
  private ResourceImageLoader loader;

  public HtmlParser(String source) {
    this.source = source;
    this.fragments = new RingBuffer(5);
    this.chunkSource = new OpfParser(this.source);
    this.loader = new ResourceImageLoader(this.chunkSource);
  }

  public final LayoutItem forward(Ordered offset) {
    // direction 1: forward, 2: backward
    return findFragment(offset, 1);
  }

  /**
   * Cached blocks are checked first. On a miss after a restart, blocks are built from up to one
   * window before the offset, else from where the reader stands. Forward returns the first block
   * that ends past the offset, and backward returns the block just before it. Any exception yields
   * null.
   */
  private LayoutItem findFragment(Ordered offset, int direction) {
    try {
      // A null offset is treated as offset 0.
      IntKey position = offset == null ? new IntKey(0) : (IntKey) offset;
      LayoutItem next = null;
      // The cache is used only when it holds blocks. Backward takes the first block from index 0
      // that starts at or before the offset; forward takes the first from the last index that
      // starts at or after it.
      if (this.fragments != null && this.fragments.toVector().size() != 0) {
        if (direction == 2) {
          Vector fragmentList = this.fragments.toVector();
          for (int i = 0; i < fragmentList.size(); i++) {
            LayoutItem candidate;
            if ((candidate = (LayoutItem) fragmentList.elementAt(i)).start.isAtMost(position)) {
              next = candidate;
              break;
            }
          }
        } else {
          Vector fragmentList = this.fragments.toVector();
          for (int i = fragmentList.size() - 1; i >= 0; i--) {
            LayoutItem candidate;
            if ((candidate = (LayoutItem) fragmentList.elementAt(i)).start.isAtLeast(position)) {
              next = candidate;
              break;
            }
          }
        }
      }
      if (next != null) {
        return next;
      }
      // readerAt keeps the current tokenizer when the offset is ahead of it in the same chapter.
      // Otherwise it opens the chapter holding the offset, which also empties the cache.
      this.reader = readerAt(position);
      if (this.reader == null) {
        return null;
      }
      int searchUpperBound = position.value;
      // Blocks that open before windowStart are skipped. Offset 5000 gives 2000, and offset 1000
      // clamps to 0. That is only after a restart, when the cache is empty: with cached blocks
      // every block from the reader's place is built, so the cache holds no gap.
      int floorAtZero = position.value - SearchWindow.getWindowSize();
      int windowStart = floorAtZero < 0 || this.fragments.hasItems() ? 0 : floorAtZero;
      LayoutItem bestFit = null;
      while (true) {
        // token types: 1 opening tag, 2 end of input, 4 closing tag, 5 text
        int tagType = trackTag();
        // End of input or a closing body ends the chapter. With a first chapter of size 4000 at
        // offset 0 and the reader at or before 4001, the request is 4001. That is outside [0,
        // 4000], so the second chapter is chosen, with chunkOffset 4000.
        if (tagType == 2 || tagType == 4 && bodyTag.equals(this.reader.readTag().getName())) {
          // continue in the following chunk
          this.reader = readerAt(new IntKey(this.currentChunk.size + this.chunkOffset + 1));
          if (this.reader == null) {
            return null;
          }
        } else if (tagType == 1) {
          String tagName = this.reader.readTag().getName();
          for (int j = 0; j < this.blockTags.length; j++) {
            if (this.blockTags[j].equals(tagName)) {
              // The window test works on absolute offsets, so chunkOffset is added to the
              // chapter-local count.
              if (this.reader.getCharCount() + this.chunkOffset >= windowStart) {
                LayoutItem block;
                if (!tagName.equals("img")) {
                  // closeName is the block's own tag name; the paragraph ends at the first closing
                  // tag with that name.
                  String closeName = this.reader.readTag().getName();
                  Paragraph paragraph = new Paragraph();
                  // Every paragraph takes the base block format; inline tags only change the
                  // styles of its text runs.
                  paragraph.setParent(this.styles.baseStyle.getBlockFormat());
                  int innerToken = trackTag();
                  Vector segments = new Vector();
                  // Start is taken after the first inner token has been read, shifted into the
                  // shared offset space.
                  paragraph.start = new IntKey(this.chunkOffset + this.reader.getCharCount());
                  boolean metContent = false;
                  Paragraph paragraph2 = null;
                  while (true) {
                    if (innerToken == 2) {
                      paragraph.end = new IntKey(this.chunkOffset + this.reader.getCharCount());
                      paragraph.setSegments(segments);
                      paragraph2 = paragraph;
                      break;
                    } else if ((innerToken == 4 &&
                        this.reader.readTag().getName().equals(closeName))
                        || (innerToken == 1 &&
                        this.reader.readTag().getName().equals("br"))) {
                      // An opening br also ends the paragraph, so each br-separated line becomes
                      // its own block.
                      paragraph.end = new IntKey(this.chunkOffset + this.reader.getCharCount());
                      paragraph.setSegments(segments);
                      paragraph2 = paragraph;
                      break;
                    } else if (innerToken == 5) {
                      int wordStart = this.reader.getCharCount();
                      int textStart = wordStart;
                      String text;
                      if ((text = this.reader.readText()) != null && !"".equals(text)) {
                        metContent = true;
                      } else if (!metContent) {
                        // An empty or null first text abandons the paragraph, leaving paragraph2
                        // null, so nothing is cached.
                        break;
                      }
                      if (text.trim().length() > 0) {
                        StringBuffer rawText = new StringBuffer();
                        for (int k = 0; k < text.length(); k++) {
                          char ch;
                          if ((ch = text.charAt(k)) != ' ' && ch != '\n') {
                            if (rawText.length() == 0) {
                              // The word start is the reader position of index k in this text.
                              wordStart = textStart + k;
                            }
                            rawText.append(ch);
                          } else {
                            // A space or newline ends the word; flushText emits it and returns a
                            // fresh buffer.
                            rawText = flushText(segments, rawText, wordStart);
                          }
                        }
                        // The final word has no separator after it, so it is flushed here.
                        flushText(segments, rawText, wordStart);
                      }
                    }
                    innerToken = trackTag();
                  }
                  block = paragraph2;
                } else {
                  HtmlTag imgTag = this.reader.readTag();
                  ImageItem img = null;
                  String src;
                  // Only the src attribute is read; a missing or empty src leaves img null, and
                  // the image is skipped.
                  if ((src = imgTag.getAttribute("src")) != null && !"".equals(src)) {
                    img = new ImageItem();
                    img.label = src;
                    // Image offsets are chapter-local tokenizer counts shifted by chunkOffset.
                    img.start = new IntKey(imgTag.charCount + this.chunkOffset);
                    img.end = new IntKey(this.reader.getCharCount() + this.chunkOffset);
                    this.loader.enqueue(img);
                  }
                  block = img;
                }
                if (block != null) {
                  this.fragments.add(block);
                  // Search ends once the requested offset is passed; parsed
                  // blocks stay cached.
                  if (this.reader.getCharCount() + this.chunkOffset > searchUpperBound
                      && direction == 1) {
                    return block;
                  } else if (this.reader.getCharCount() + this.chunkOffset > searchUpperBound
                      && direction == 2) {
                    return bestFit;
                  }
                  // bestFit is the latest block that did not pass the offset. For offset 120 with
                  // blocks ending at 100 and 150, forward gets the second block and backward the
                  // first.
                  bestFit = block;
                }
              }
              // The block tag was handled, so the rest of blockTags is not scanned.
              break;
            }
          }
        }
      }
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Returns a tokenizer for offset and sets currentChunk and chunkOffset. When the offset lies
   * behind the reader, the lookup point moves one window earlier so the blocks before it are
   * rebuilt: 3500 looks up 500, and 2000 clamps to 0.
   */
  private HtmlTokenizer readerAt(IntKey offset) {
    int windowStart = offset.value;
    if (this.reader != null &&
        offset.value < this.reader.getCharCount() + this.chunkOffset) {
      int floorAtZero = windowStart - SearchWindow.getWindowSize();
      windowStart = floorAtZero < 0 ? 0 : floorAtZero;
    }
    ManifestItem nextChunk = null;
    int accumulatedSize = 0;
    for (int i = 0; i < this.chunkSource.getChapters().size(); i++) {
      ManifestItem candidate = (ManifestItem) this.chunkSource.getChapters().elementAt(i);
      // The chapter is the first whose range [accumulatedSize, accumulatedSize + size] contains
      // windowStart. Both ends count, so a point on a boundary maps to the earlier chapter.
      if (windowStart >= accumulatedSize && windowStart <= accumulatedSize + candidate.size) {
        this.chunkOffset = accumulatedSize;
        nextChunk = candidate;
        break;
      }
      accumulatedSize += candidate.size;
    }
    // The tokenizer is kept only for the same chapter and an offset at or past its absolute
    // position, since it cannot go back; otherwise it is closed and dropped.
    if (this.currentChunk == null || this.reader == null ||
        !(this.currentChunk.id.equals(nextChunk.id) && offset.value >= this.reader.getCharCount() + this.chunkOffset)) {
      this.currentChunk = nextChunk;
      if (this.reader != null) {
        this.reader.close();
      }
      this.reader = null;
    }
    if (this.reader == null) {
      // A fresh tokenizer starts outside every tag, so the inline-tag stack is reset with it; the
      // cache too, which must hold the blocks of one pass in order.
      this.openTags = new Vector();
      this.fragments = new RingBuffer(5);
      this.reader = new HtmlTokenizer(this.currentChunk.path);
      // The new tokenizer is left just after the opening body tag.
      skipToBody();
    }
    return this.reader;
  }

  /**
   * Reads with nextToken up to and including the opening body tag, so tags before it never enter
   * openTags; it stops at end of input if there is none.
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
   * Builds one TextRun for a non-empty word at absolute offset chunkOffset + start, styled from
   * the base style plus the open inline tags. Returns an empty buffer for the caller to reuse.
   */
  private StringBuffer flushText(Vector vector, StringBuffer buf, int start) {
    String text;
    if ((text = buf.toString()).length() > 0) {
      IntKey key = new IntKey(this.chunkOffset + start);
      TextStyle textStyle = this.styles.baseStyle.copy();
      if (this.openTags.contains("b")) {
        textStyle.setBold(true);
      }
      if (this.openTags.contains("i")) {
        textStyle.setItalic(true);
      }
      if (this.openTags.contains("strike")) {
        textStyle.setStrikethrough(true);
      }
      if (this.openTags.contains("u")) {
        textStyle.setUnderline(true);
      }
      // sup is applied after sub, so a word inside both gets script 1.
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
   * Reads the next token and maintains openTags. An opening tag is pushed when its open flag is
   * set and its name does not begin with "!", as declarations do. A closing tag removes the latest
   * matching entry, and an unmatched close changes nothing.
   */
  private int trackTag() {
    int tag;
    if ((tag = this.reader.nextToken()) == 1) {
      String tagName = this.reader.readTag().getName();
      if (this.reader.readTag().open && !this.reader.readTag().getName().startsWith("!")) {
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
    // One past the current end, so the next block is the first that ends beyond it, possibly in
    // the following chapter.
    return findFragment(new IntKey(currentEnd.value + 1), 1);
  }

  public final LayoutItem backward(LayoutItem current) {
    IntKey currentStart = (IntKey) current.start;
    // One before the current start, so backward returns the block built just before the one that
    // passes it.
    return findFragment(new IntKey(currentStart.value - 1), 2);
  }

  public final void close() {
    if (this.reader != null) {
      this.reader.close();
    }
    // The loader is disposed and cleared; the reader is closed but not cleared.
    this.loader.dispose();
    this.loader = null;
  }
}
