/*
 * Mutable value holder. PlayerState orders tiles by the key suit*16 + value.
 */
package net.melsalia.scmj;

/**
 * One tile: suit 0 万, 1 条, 2 筒 and value 1..9; 0/0 is no tile.
 */
public class MahjongTile {
	public char suit;
	public char value;
}
