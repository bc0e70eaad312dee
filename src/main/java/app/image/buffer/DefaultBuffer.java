/*
 * Final subclass of BufferBase that adds no members of its own.
 */
package app.image.buffer;

public final class DefaultBuffer extends BufferBase {
}
