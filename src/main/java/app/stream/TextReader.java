package app.stream;

import app.ui2.StringUtil;
import locale.CharDecoder;

/**
 * Abstract reading adapter for input sources.
 */
public abstract class TextReader {
    //Source location
    public String location = null;
    //Text encoding
    public String encoding = null;
    //Size of opened source
    public int length = 0;
    
    /**
     * Reusable array for read
     */
    private byte[] buffer = new byte[4];

    /**
     * The low surrogate of a character that had no room left in the last read, or 0
     */
    private char lowSurrogate = 0;
    
    /**
     * Init of reader
     * @param location Location
     * @param encoding Text encoding
     */
    protected TextReader(String location, String encoding) {
        super();
        this.location = location;
        this.encoding = encoding;
    }

    /**
     * Get TextReader for the given location
     * @param location Location
     * @param encoding Encoding
     * @return Instance of reader
     */
    public static TextReader open(String location, String encoding) {
        //Detect input source
        if (location.startsWith("zipfile:")) {
            //Detect zip file link
            return ZipTextReader.open(location, encoding);
        } else if (location.startsWith("text:")) {
            //The text itself stands in place of a location
            return ZipTextReader.ofText(location, encoding);
        } else if (GzipFileSource.isGzipPath(location)) {
            //Detect gzipped file
            return GzipFileSource.openGzip(location, encoding);
        } else {
            //By default, detect buffered input
            return BufferedSource.openBuffered(location, encoding);
        }
    }
    
    /**
     * Read characters into the given buffer, up to its length
     * @param c Char array for read
     * @return Count of chars read
     */
    public final int readChars(char[] c) {
        // The whole array length is requested, so the result can be any count up to c.length, or
        // -1 once nothing more is available.
        return readDecoded(c, c.length);
    }
    
    /**
     * Read 'length' of multibyte chars, decoded to wide program unicode
     * @param length How much characters to read
     * @param chars Buffer for chars
     * @return count of decoded characters, or -1 if end of stream
     */
    private int readDecoded(char[] chars, int length) {
        //Decode utf-8 input
        if ("utf-8".equals(encoding)) {
            // In UTF-8 mode any exception while decoding is reported as -1, the same as end of
            // stream.
            try {
                return decodeChars(chars, 0, length);
            } catch (Exception e) {
                return -1;
            }
        } else {
            //Read as 1:1 byte stream
            byte[] buffer = new byte[chars.length];
            // The temporary byte buffer is sized by chars.length, so length must not exceed
            // chars.length.
            int read;
            // A read of 0 bytes counts as end of stream and returns -1.
            if ((read = readBytes(buffer, 0, length)) == 0) {
                return -1;
            }
            //Convert bytes with the given encoding
            byte[] converted = new byte[read];
            // Trims the buffer to the bytes actually read, so the decoder never sees unused
            // trailing slots.
            System.arraycopy(buffer, 0, converted, 0, read);
            // Exactly read chars are copied, so the decoder must return at least one char per
            // input byte.
            System.arraycopy(CharDecoder.INSTANCE.decode(converted, encoding), 0, chars, 0, read); 
            return read;
        }
    }
    
    /**
     * Decode utf-8 coded chars to java characters
     * @param chars Output characters
     * @param begin Begin offset (unused, output starts at 0)
     * @param length Count of chars to decode
     * @return How much characters were decoded
     */
    private int decodeChars(char[] chars, int begin, int length) {
        // Characters are staged in a local array and only the first total of them reach chars.
        char[] output = new char[length];
        int[] decoded = new int[2];
        int cp = -1;
        int i = 0;
        int total = 0;
        try {
            for (i = 0; i < length; i++) {
                //Read code point, first the half character left over from the last read
                cp = lowSurrogate != 0 ? lowSurrogate : readCodePoint();
                lowSurrogate = 0;
                //If code point decoded
                if (cp != -1) {
                    total++;
                    //Java specific handling of chars
                    if (cp <= 0xFFFF) {
                        if (total != 1 || cp != 0xFEFF) {   //only first character, byte order mark FEFF is not stored
                            output[i] = (char) cp;
                        } else {
                            //nor counted: its slot takes the next character
                            total--;
                            i--;
                        }
                    } else {
                        //Split into surrogate pair
                        int plane = ((cp >> 16) & 0x1F) - 1;
                        // Example: cp 0x1F600 gives plane 0, high surrogate 0xD800 | 0x3D = 0xD83D
                        // and low surrogate 0xDC00 | 0x200 = 0xDE00.
                        decoded[0] = 0xD800 | (plane << 6) | ((cp >> 10) & 0x3F);
                        decoded[1] = 0xDC00 | (cp & 0x3FF);
                        output[i] = (char) decoded[0];
                        //The low surrogate takes the next slot, or waits for the next read
                        if (++i < length) {
                            output[i] = (char) decoded[1];
                            total++;
                        } else {
                            lowSurrogate = (char) decoded[1];
                        }
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e){
            //Keep characters decoded so far
        }
        // Only the counted characters are copied; chars beyond total keep their previous contents.
        System.arraycopy(output, 0, chars, 0, total);
        if (total == 0) {
            // Zero decoded characters becomes -1, so readLines-style loops stop on it.
            total = -1;
        }
        return total;
    }
    
    /**
     * Read code point, sized 1, 2, 3 or 4 bytes
     * @return code point of character, or -1 if none decoded
     */
    private int readCodePoint() {
        //Decoded code point, -1 if none
        int cp = -1;
        try {
            //Read loop variables
            int b = 0;
            int remaining = 0;
            int value = 0;
            // The loop ends after a full code point or when readByte returns -1. readByte yields a
            // signed byte, so a 0xFF data byte also reads as -1 and ends it. The masks below test
            // only the low 8 bits, so sign extension does not affect them.
            boolean done = false;
            
            //Read loop for one char
            while (!done && (b = readByte()) != -1) {
                //check remaining bytes state
                if (remaining > 0 && (b & 0xC0) == 0x80) {
                    // Continuation bytes count only while a multi-byte lead is pending. A stray
                    // continuation byte matches no lead pattern below and is skipped.
                    remaining--;
                    // Example: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
                    value |= (b & 0x3F) << (remaining * 6);
                    
                    if (remaining == 0) {
                        cp = value;
                        done = true;
                    }
                    continue;
                }
                
                //Reset remaining, reset current value (at first step)
                remaining = 0;
                // A new lead byte in the middle of a sequence drops the partial value and starts
                // over.
                value = 0;
                
                if ((b & 0x80) == 0) {
                    //Read single-byte char
                    cp = b;
                    done = true;
                } else if ((b & 0xE0) == 0xC0) {
                    //Read double-byte char
                    remaining = 1;
                    value = (b & 0x1F) << 6;
                } else if ((b & 0xF0) == 0xE0) {
                    //Read triple-byte char
                    remaining = 2;
                    value = (b & 0x0F) << 12;
                } else if ((b & 0xF8) == 0xF0) {
                    //Read four-byte char
                    remaining = 3;
                    value = (b & 0x7) << 18;
                }
            }
        } catch (Exception e) {
            //Return what was decoded so far
        }
        // If the stream ends inside a multi-byte sequence, cp stays -1 and the partial bytes are
        // lost.
        return cp;
    }

    /**
     * Read integer value from source (32-bits, low byte first)
     * @return The integer
     */
    public final int readInt() {
        //Read array of data
        buffer[0] = 0;
        // The bytes are zeroed first, so a short read leaves zeros in the missing high bytes. The
        // shared buffer is also used by readShort.
        buffer[1] = 0;
        buffer[2] = 0;
        buffer[3] = 0;
        readBytes(buffer, 0, 4);
        // Example: bytes 01 02 00 00 give 0x0201 = 513.
        return (buffer[0] & 0xFF) + ((buffer[1] & 0xFF) << 8) + ((buffer[2] & 0xFF) << 16) + ((buffer[3] & 0xFF) << 24);
    }
    
    /**
     * Read short value from source (16 bit, low byte first)
     * @return The short value
     */
    public final int readShort() {
        //Read data
        buffer[0] = 0;
        buffer[1] = 0;
        readBytes(buffer, 0, 2);
        // The result lies in 0..65535 and is never sign-extended.
        return (buffer[0] & 0xFF) + ((buffer[1] & 0xFF) << 8);
    }
    
    /**
     * Skip some bytes in stream
     * @param count Count of bytes to skip
     */
    public abstract void skip(int count);

    /**
     * Read similar with java.io.InputStream
     * @return Read byte
     */
    public abstract byte readByte();
    
    /**
     * Read many bytes from stream
     * @param buffer Buffer, where to put bytes
     * @param offset Offset in buffer to put bytes
     * @param length Length of data to read
     * @return Amount of bytes read
     */
    public abstract int readBytes(byte[] buffer, int offset, int length);
    
    /**
     * Read single byte from stream
     */
    public abstract int read();
    
    /**
     * Close the reader
     */
    public abstract void close();
    
    /**
     * Helper method, that loads file to string
     * @param location Location
     * @param encoding Encoding
     * @return Array of strings
     */
    public static String[] readLines(String location, String encoding) {
        //Open file source
        TextReader file = TextReader.open(location, encoding);
        
        //Process text
        char[] buffer = new char[512];
        int read = 0;
        StringBuffer text = new StringBuffer();
        read = file.readChars(buffer);
        // The loop stops on 0 or -1 from readChars.
        while (read > 0) {
            text.append(buffer, 0, read);
            read = file.readChars(buffer);
        }
        //Close file
        file.close();
        file = null;
        
        //Return array
        String[] array = StringUtil.split(text.toString(), "\n");
        for (int i = 0; i < array.length; i++) {
            // Strips the \r of CRLF endings. A lone \r is not treated as a line break.
            if (array[i].endsWith("\r")) {
                array[i] = array[i].substring(0, array[i].length() - 1);
            }
        }

        return array;
    }
    
}
