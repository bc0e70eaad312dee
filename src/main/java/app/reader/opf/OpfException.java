/*
 * Unchecked exception whose getMessage returns the text stored in its own field rather than the
 * superclass's.
 */
package app.reader.opf;

public final class OpfException extends RuntimeException {
	
	private String message;

	public final String getMessage() {
		
		return message;
	}
	
	public OpfException(String message) {

		this.message = message;
	}
}
