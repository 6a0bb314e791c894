/*
 * Mutable x and y integer pair, both zero until assigned.
 */
package unnamed;

public final class Position {
	public int x;
	public int y;
}
