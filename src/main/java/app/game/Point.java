/*
 * Mutable pair of integer coordinates, set when it is constructed.
 */
package app.game;

final class Point {
    public int y;
    public int x;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
