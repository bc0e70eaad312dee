package app.book.parse;

import app.image.loader.FileImageLoader;
import app.util.key.IntKey;
import app.util.key.Ordered;
import app.layout.ImageItem;
import app.layout.LayoutItem;
import app.layout.Paragraph;
import app.layout.TextRun;
import app.markup.parse.HtmlTag;
import app.markup.parse.HtmlTokenizer;
import app.model.Settings;
import app.style.TextStyle;
import app.storage.AppContext;

import java.util.Vector;

/**
 * A <code>PageNavigator</code> implementation that works on indexed html files
 * supplied via an <code>HtmlTokenizer</code> instance.
 * Token types returned by the tokenizer: 1 opening tag, 2 end of document,
 * 4 closing tag, 5 text.
 */

public final class ChapterParser implements PageNavigator {

	// XML tags that should be skipped
	private static String[] skipTags = new String[] {"style", "script"};
	
	// XML tags that are renderable blocks
	private String[] blockTags = new String[] {"p", "i", "h1", "h2", "h3", "h4", "h5", "a", "div","img"};
	private static String bodyTag = "body";

	private String source;
	private HtmlTokenizer tokenizer;
	/**
	 * Settings are read once, when the parser is built.
	 */
	private Settings styleContext = AppContext.instance.getSettings();

	/**
	 * A cache of parsed items from recent parsing activity. Note that the image elements in it, that
	 * do not have data is used as place holders to preserve the number of positioning indexes.
	 */
	private RingBuffer recentBuffer;
	
	// Tags which are currently open, in case we are in an indexable block while parsing.
	private Vector openTags;

	private FileImageLoader imageLoader; // Receives the image items found while parsing
	public ChapterParser(String source) {

		this.source = source;
		
		imageLoader=new FileImageLoader(source);
		
		
	}


	/**
	 * @see PageNavigator#forward(Ordered)
	 */

	public final LayoutItem forward(Ordered pos) {
		return readChapter(pos, 1);
	}
	
	/**
	 * Reads the chapter from a given position. The direction is 1 for
	 * forward and 2 for backward.
	 */
	
	private LayoutItem readChapter(Ordered pos, int direction) {

		// Any exception ends the search and the method returns null, the same as reaching the end
		// of the body.
		try {

			if (tokenizer == null) {
				reset();
			}
			
			IntKey index;

			// A null position means the tokenizer's current offset.
			if (pos == null) {
				index = new IntKey(tokenizer.getCharCount());
			} else {
				index = (IntKey)pos;
			}

			// Check in cache
			LayoutItem item = null;
			Vector items;
			
			
			// toVector lists the newest item first, so backward takes the most recent cached item
			// that starts at or before the target.
			if (direction == 2) {
				items = recentBuffer.toVector();				
				for (int i = 0; i < items.size(); i++) {
					item = (LayoutItem)items.elementAt(i); 
					if (item.start.isAtMost(index)) {
						return item;
					}
				}
			} else {
				items = recentBuffer.toVector();
				// This scans the oldest item first, so forward takes the earliest cached item that
				// starts at or after the target.
				for (int i = items.size() - 1; i >= 0; i--) {
					item = (LayoutItem)items.elementAt(i); 
					if (item.start.isAtLeast(index)) {
						return item;
					}
				}
			}		
			
			// If we've specified one to be bigger than what we're looking for, 
			// reset tokenizer and start from the top.
			if (index.value < tokenizer.getCharCount()) {
				// The tokenizer only reads forward, so a target before its current offset needs a
				// fresh pass from the body. This also empties the cache and openTags.
				reset();
			}
			int minOffset;
			LayoutItem last = null;
			int type;

			// If cache is empty, then for performance we must set the starting
			// offset to an arbitrary position before the position we are looking for.
			// This will help not to parse the entire book.

			if (!recentBuffer.hasItems()) {
				// With an empty cache, blocks are built from one window before the target, clamped
				// at 0. With a window of 1000 and a target of 400, blocks are kept from offset 0.
				minOffset = index.value - SearchWindow.getWindowSize();
				if (minOffset < 0) minOffset = 0;
			} else {
				// With cached items every block from the tokenizer's place is built, so the cache
				// holds no gap.
				minOffset = 0;
			}
			// Parsing stops at the end of the document or at the closing body tag.
			while ((type = advance()) != 2 && !(type == 4 && bodyTag.equals(tokenizer.readTag().getName()))) {
				if (type == 1) {	
					String name = tokenizer.readTag().getName();
					for (int i=0; i<blockTags.length; i++) {
						if (blockTags[i].equals(name)) {
							// Blocks before minOffset are not built, but their tags still pass
							// through advance, so openTags stays in step.
							if (tokenizer.getCharCount() >= minOffset) {
								if(!name.equals("img")){
									item = new Paragraph();
									item =readElement((Paragraph)item);
								}
								else{
									HtmlTag image=tokenizer.readTag();
									String filename;
									// An img without a src yields no item, so the block built
									// before it is not added or returned again.
									item=null;
									filename=image.getAttribute("src");
									if(filename!=null&&!"".equals(filename)){ // if a source is given
										item=new ImageItem();
										((ImageItem)item).label=filename;
										item.start= new IntKey(image.charCount);
										item.end=new IntKey(tokenizer.getCharCount()); //default value
										imageLoader.enqueue((ImageItem)item);//insert item into image holder
									}
								}
								if (item != null) {
									// Add this value to the cache, even if it doesn't contain text
									recentBuffer.add(item);
									// Only break if we've just finished it the first time.
									if (tokenizer.getCharCount() > index.value 
											&& direction == 1) {
										// Forward returns the first block that ends past the
										// target.
										return item;
									} else if (tokenizer.getCharCount() > index.value 
											&& direction == 2) {
										// Backward returns the block before the one that crosses
										// the target. This is null when no earlier block was built
										// on this pass.
										return last;
									} else { 
										last = item;
									}
								}
							}
							// A tag name matches at most one block name.
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any parse failure ends the search
		}

		// Have run out of xml really.
		return null;
	}

	/**
	 * Resets the tokenizer to the first character in the file.
	 * This is required if seeking backwards, but can be detrimental
	 * for performance.
	 */

	private void reset() {

		if (tokenizer != null) {
			tokenizer.close();
		}
		openTags = new Vector();
		// Holds the last five items and is discarded on every reset.
		recentBuffer	= new RingBuffer(5); 
		tokenizer = new HtmlTokenizer(source);
		// Head content is skipped, so its images and tags never reach the cache.
		skipToBody();
	}

	/**
	 * Moves the cursor ahead to the body tag so that we don't process
	 * any images in the header information/title.
	 */

	private void skipToBody() {

		// Uses nextToken directly, so tags before the body never enter openTags.
		int type;
		while ((type = tokenizer.nextToken()) != 2 && !(type == 1 && bodyTag.equals(tokenizer.readTag().getName()))) ;
	}

	/**
	 * Collects the words of one block up to the first closing tag with the block's own name, or to
	 * the end of the document. Returns null when the first text token is empty.
	 */
	private Paragraph readElement(Paragraph item) {
		
			Vector textRuns = new Vector();
			String type = tokenizer.readTag().getName();

			item.setParent(styleContext.baseStyle.getBlockFormat());
			int ntype = advance();
			StringBuffer textStr = new StringBuffer();
			int offset;
			int textStart;
			String text;
			int i;
			char c;
			boolean hasValue = false;

			item.start = new IntKey(tokenizer.getCharCount());

			// Read the tags and resulting text.
			while (ntype != 2) {
				if (ntype == 4 && tokenizer.readTag().getName().equals(type)) {
					break;
				}
				if (ntype == 5) {
					offset = tokenizer.getCharCount();
					textStart = offset;
					if ((text = tokenizer.readText()) == null || "".equals(text)) {
						if (!hasValue) {
							// If we are at the end of a block, return an empty value
							// else skip it
							return null;
						}
					}
					hasValue = true;
					if (text.trim().length() > 0) {
						for (i = 0; i < text.length(); i++) {

							c = text.charAt(i);

							// Build a complete word
							if (c == ' ' || c == '\n') {
								// Only space and newline split words. Repeated separators add no
								// runs, because flushText drops empty text.
								textStr = flushText(textRuns, textStr, offset);
							} else {
								if (textStr.length() == 0) {
									offset = textStart + i;
								}
								textStr.append(c);
							}
						}

						// Process anything left over
						textStr = flushText(textRuns, textStr, offset);
					}
				}
				// Process the next tag
				ntype = advance();
			}
			
			item.end = new IntKey(tokenizer.getCharCount());
			item.setSegments(textRuns);
			return item;
	}

	private StringBuffer flushText(Vector textRuns, StringBuffer textStr, int offset) {

		String value = textStr.toString();

		if (value.length() >0 ) {

			IntKey key = new IntKey(offset);

			TextStyle baseStyle = this.styleContext.baseStyle.copy();

			// Apply current text modifiers
			if (this.openTags.contains("b")) {
				baseStyle.setBold(true);
			}
			if (this.openTags.contains("i")) {
				baseStyle.setItalic(true);
			}
			if (this.openTags.contains("strike")) {
				baseStyle.setStrikethrough(true);
			}
			if (this.openTags.contains("u")) {
				baseStyle.setUnderline(true);
			}
			if (this.openTags.contains("sub")) {
				baseStyle.setScript(-1); // subscript
			}
			// This is checked after sub, so sup wins when both are open.
			if (this.openTags.contains("sup")) {
				baseStyle.setScript(1); // superscript
			}
				
			// Links override any earlier underline and color.
			if (this.openTags.contains("a")) {
				baseStyle.setUnderline(true);
				baseStyle.setColor(0x0000FF);
			}
			textRuns.addElement(new TextRun(value, key, new TextStyle(baseStyle)));
		}
		// This always returns a fresh buffer, so the caller starts the next word empty.
		return new StringBuffer();
	}

	/**
	 * Advances to the next tag.
	 */
	
	private int advance() {

		int type = tokenizer.nextToken();
		boolean skipProcessing;
		String name;
		HtmlTag tag;
		int skipType;
		
		if (type == 1) {
			name = tokenizer.readTag().getName();
			skipProcessing = false;
			for (int i = 0; i < skipTags.length; i++) {
				if (skipTags[i].equals(name)) {
					skipProcessing = true;
					break;
				}
			}
			// If we've encountered explicit tag to skip processing, then just advance to the next close tag.
			if (skipProcessing) {
				tag = tokenizer.readTag();
				while ((skipType = tokenizer.nextToken()) != 2 && !(skipType == 4 && tag.getName().equals(tokenizer.readTag().getName()))) ;
			}
			// If not an opening and closing tag, then it needs a closing tag when encountered.
			if (tokenizer.readTag().open && !tokenizer.readTag().getName().startsWith("!")) {
				openTags.addElement(name);
			}
		} else if (type == 4 && openTags.size() > 0) {
			// Removes only the most recent open tag of that name. Unmatched close tags are
			// ignored.
			for (int i = openTags.size() - 1; i >= 0; i--) {
				if (openTags.elementAt(i).equals(tokenizer.readTag().getName())) {
					openTags.removeElementAt(i);
					break;
				}
			}
		}
		
		return type;
	}

	/**
	 * @see PageNavigator#forward(LayoutItem)
	 */

	public final LayoutItem forward(LayoutItem item) {

		IntKey start = (IntKey)item.end;

		// Starting one past the end keeps the same item from being returned again.
		return readChapter(new IntKey(start.value + 1), 1);
	}

	/**
	 * @see PageNavigator#backward(LayoutItem)
	 */

	public final LayoutItem backward(LayoutItem item) {

		IntKey end = (IntKey)item.start;
		
		// Starting one before the start makes backward land on an earlier item.
		return readChapter(new IntKey(end.value - 1), 2);
		
	}

	/**
	 * Closes any streams/resources in use.
	 */
	
	public final void close() {
		
		if (tokenizer != null) {
			tokenizer.close();
		}
		
		// Release the image loader
		imageLoader.dispose();
		imageLoader=null;
	}
}
