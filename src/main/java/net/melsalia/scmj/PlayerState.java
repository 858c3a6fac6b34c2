/*
 * Per-seat record that the engine fills and the views read for drawing; within the class only Sort
 * changes it. Every array is allocated full size at construction, so no slot is ever null. The
 * counts (CardNum, gMjNum, GivedMjNum, m_nWinMj) say how many slots are in use.
 */
package net.melsalia.scmj;

/**
 * One seat as GameView.GetGameInfo and GetGameScore read it from the engine. The hand holds at
 * most 13 tiles plus the drawn one (HandMj); m_bEnabled and m_bSelected have a slot for each
 * hand tile and one more (index CardNum) for the drawn tile.
 */
public class PlayerState {
	String name;
	int score;
	int currscore;
	int gen;
	int defen;
	boolean bhuazhu;
	boolean bting;
	boolean bzimo;
	boolean bQiangGang;
	boolean bGangShangPao;
	boolean bGangShangHua;
	boolean[] gethutype = new boolean[12];
	boolean[] hutype = new boolean[7];
	int CardNum;
	MahjongTile[] Mj = newTiles(14);
	boolean bHand;
	MahjongTile HandMj = new MahjongTile();
	boolean bhu;
	MahjongTile humj = new MahjongTile();
	int gMjNum;
	Meld[] gMj = new Meld[4];
	int GivedMjNum;
	MahjongTile[] GivedMj = newTiles(56);
	boolean[] m_bEnabled = new boolean[14];
	boolean[] m_bSelected = new boolean[14];
	boolean bDrawPlay;
	MahjongTile PlayedMj = new MahjongTile();
	int action;
	char DingZhangColor = 3;
	boolean bDiscarded;
	int m_nWinMj;
	MahjongTile[] winMj = newTiles(56);
	int SelectIndex = -1;
	boolean bVisible;
	boolean bActive;
	boolean bBanker;
	boolean bNetOnline;
	boolean bNetReady;

	public PlayerState() {
		for (int i = 0; i < gMj.length; i++)
			gMj[i] = new Meld();
	}

	private static MahjongTile[] newTiles(int n) {
		MahjongTile[] tiles = new MahjongTile[n];
		for (int i = 0; i < n; i++)
			tiles[i] = new MahjongTile();
		return tiles;
	}

	/**
	 * Orders the hand by suit, then value; tiles of the missing suit (DingZhangColor) go last.
	 */
	public void Sort() {
		for (int i = 1; i < CardNum; i++) {
			MahjongTile t = Mj[i];
			int j = i - 1;
			// Insertion sort over the first CardNum tiles. It is stable, so equal tiles keep their
			// order, and it leaves the drawn tile HandMj alone.
			while (j >= 0 && key(Mj[j]) > key(t)) {
				Mj[j + 1] = Mj[j];
				j--;
			}
			Mj[j + 1] = t;
		}
	}

	private int key(MahjongTile t) {
		// Example: with DingZhangColor 1, a 3条 keys 3*16+3 = 51, above 9筒 at 2*16+9 = 41, so 条
		// goes last. The default 3 matches no suit, so no tile is moved to the end.
		return (t.suit == DingZhangColor ? 3 : t.suit) * 16 + t.value;
	}
}
