/*
 * The tile is allocated when the Meld is created, so it is never null.
 */
package net.melsalia.scmj;

/**
 * An exposed meld: count 3 for 碰, 4 for 杠, all of one tile.
 */
public class Meld {
	public int count;
	public MahjongTile tile = new MahjongTile();
}
