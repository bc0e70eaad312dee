package app.stream;

import java.io.IOException;
import java.io.InputStream;

import com.jcraft.jzlib.GZIPInputStream;

/**
 * A gzip input stream: reads the decoded data of a gzip-compressed stream.
 */
public final class Decoder extends GZIPInputStream {
	public Decoder(InputStream in) throws IOException {
		super(in);
	}
}
