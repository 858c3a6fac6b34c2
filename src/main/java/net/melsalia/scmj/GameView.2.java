package net.melsalia.scmj;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.melsalia.utils.Utils;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	public int nWidth;
	public int nHeight;
	public int nAllLeft;
	public int nAllTop;
	int baseOffset;
	int maxDelay;
	int frameDelay;
	Bitmap arrowUpBitmap;
	Bitmap arrowDownBitmap;
	Bitmap arrowSideBitmap;
	Bitmap[] cardBacks;
	Bitmap bitmapOverlay;
	Bitmap[] backTileBitmaps;
	GameEngine engine;
	Game game;
	int[] cardX;
	int[] cardY;

	// Each wall slot holds 1 for a single tile or 2 for a stacked pair.
	public void DrawFlatCC(Canvas canvas, char[] tiles) {
		// Centres 14 tiles. For example, a width of 800 with 40-pixel tiles starts at (800 - 560)
		// / 2 = 120.
		int x = ((this.nWidth - (this.cardBacks[0].getWidth() * 14)) / 2);
		// Slots 27..40 run left to right along the top. Slots 13..0 run reversed along the bottom,
		// 26..14 down the left side, and 41..53 down the right side, so tiles needs at least 54
		// entries. Any other slot value draws nothing.
		for (int i = 0; i < 14; i++) {
			if (tiles[27 + i] == 2) {
				canvas.drawBitmap(this.cardBacks[0],
						x + (this.cardBacks[0].getWidth() * i), this.nAllTop
								+ this.maxDelay + 62, null);
				// The upper tile of a pair is raised 5 pixels, and 8 on the side walls.
				canvas.drawBitmap(this.cardBacks[0],
						x + (this.cardBacks[0].getWidth() * i), (this.nAllTop
								+ this.maxDelay + 62) - 5, null);
			} else if (tiles[27 + i] == 1) {
				canvas.drawBitmap(this.cardBacks[0],
						x + (this.cardBacks[0].getWidth() * i), this.nAllTop
								+ this.maxDelay + 62, null);
			}
		}
		for (int i2 = 0; i2 < 14; i2++) {
			if (tiles[13 - i2] == 2) {
				canvas.drawBitmap(this.cardBacks[0],
						x + (this.cardBacks[0].getWidth() * i2), this.nAllTop
								+ this.maxDelay + 300, null);
				canvas.drawBitmap(this.cardBacks[0],
						x + (this.cardBacks[0].getWidth() * i2),
						(this.nAllTop + this.maxDelay + 300) - 5, null);
			} else if (tiles[13 - i2] == 1) {
				canvas.drawBitmap(this.cardBacks[0],
						x + (this.cardBacks[0].getWidth() * i2), this.nAllTop
								+ this.maxDelay + 300, null);
			}
		}
		int y = (this.nAllTop + 90) + this.maxDelay;
		for (int i3 = 0; i3 < 13; i3++) {
			if (tiles[26 - i3] == 2) {
				canvas.drawBitmap(this.cardBacks[1], this.nAllLeft + 142,
						y + (i3 * 15), null);
				canvas.drawBitmap(this.cardBacks[1], this.nAllLeft + 142, (y + (i3 * 15)) - 8, null);
			} else if (tiles[26 - i3] == 1) {
				canvas.drawBitmap(this.cardBacks[1], this.nAllLeft + 142,
						y + (i3 * 15), null);
			}
		}
		for (int i4 = 0; i4 < 13; i4++) {
			if (tiles[41 + i4] == 2) {
				canvas.drawBitmap(this.cardBacks[1], this.nAllLeft + 620,
						y + (i4 * 15), null);
				canvas.drawBitmap(this.cardBacks[1], this.nAllLeft + 620, (y + (i4 * 15)) - 8, null);
			} else if (tiles[41 + i4] == 1) {
				canvas.drawBitmap(this.cardBacks[1], this.nAllLeft + 620,
						y + (i4 * 15), null);
			}
		}
	}

	// Discards of every seat are laid out in rows; each further row holds two tiles fewer.
	public void DrawFlatGived(Canvas canvas) {
		int xx = this.frameDelay + 235 - 20;
		int y = changePix_Y(333, this.nHeight);
		changePix_X(xx, this.nWidth);
		changePix_X(xx, this.nWidth);
		int tileW = changePix_X_1280(51, this.nWidth);
		int tileH = changePix_Y_1280(76, this.nHeight);
		int x = (this.nWidth - (tileW * 11)) / 2;
		int x0 = x;
		int nIdxMin = 11;
		int num = 11;
		for (int i = 0; i < this.game.players[0].GivedMjNum; i++) {
			// Row capacities shrink 11, 9, 7, 5, 3, 1, so new rows start at indexes 11, 20, 27,
			// 32, 35 and 36. Once num drops to zero or below, every later tile opens its own row.
			if (i == nIdxMin) {
				num -= 2;
				if (num <= 0) {
					nIdxMin++;
				} else {
					nIdxMin += num;
				}
				// Rows step up by a tile height less 10 scaled pixels, so neighbouring rows
				// overlap.
				y -= tileH - changePix_Y(10, this.nHeight);
				if (num > 0) {
					// Indenting by one tile keeps a row two tiles shorter centred on the row
					// below. Rows of one tile or fewer keep the previous start.
					x = x0 + tileW;
				}
				x0 = x;
			} else if (i != 0) {
				x += tileW;
			}
			// cardX and cardY are shared scratch for seats 0 and 1 and must hold at least
			// GivedMjNum entries.
			this.cardX[i] = x;
			this.cardY[i] = y;
		}
		// Drawn back to front so that nearer rows overlap the farther ones
		for (int i2 = this.game.players[0].GivedMjNum - 1; i2 >= 0; i2--) {
			x = this.cardX[i2];
			y = this.cardY[i2];
			DrawCCMj(canvas, this.game.players[0].GivedMj[i2], x, y, 0);
		}
		int x2 = this.frameDelay + 500 - 5 + 40;
		int y2 = changePix_Y(121, this.nHeight);
		changePix_X(x2, this.nWidth);
		changePix_X(x2, this.nWidth);
		int tileW2 = changePix_X_1280(51, this.nWidth);
		int tileH2 = changePix_Y_1280(76, this.nHeight);
		int rowX = (this.nWidth - (tileW2 * 11)) / 2 + tileW2 * 10;
		int x1 = rowX;
		int nIdxMin2 = 11;
		int num2 = 11;
		for (int i3 = 0; i3 < this.game.players[2].GivedMjNum; i3++) {
			if (i3 == nIdxMin2) {
				num2 -= 2;
				if (num2 <= 0) {
					nIdxMin2++;
				} else {
					nIdxMin2 += num2;
				}
				y2 += tileH2 - changePix_Y(10, this.nHeight);
				// This seat fills right to left, and each new row starts one tile further left and
				// lower.
				x1 = rowX - tileW2;
				rowX = x1;
			} else if (i3 != 0) {
				x1 -= tileW2;
			}
			DrawCCMj(canvas, this.game.players[2].GivedMj[i3], x1, y2, 2);
		}
		int y3 = changePix_Y(this.maxDelay + 100 - 40, this.nHeight);
		int rowY3 = changePix_Y(this.maxDelay + 100 - 40, this.nHeight);
		int x3 = changePix_X(this.frameDelay + 175 - 50, this.nWidth);
		changePix_X(this.frameDelay + 175 - 50, this.nWidth);
		changePix_X_1280(51, this.nWidth);
		int tileH3 = changePix_Y_1280(76, this.nHeight);
		int nIdxMin4 = 9;
		int num4 = 9;
		for (int i4 = 0; i4 < this.game.players[3].GivedMjNum; i4++) {
			if (i4 == nIdxMin4) {
				num4 -= 2;
				if (num4 <= 0) {
					nIdxMin4++;
				} else {
					nIdxMin4 += num4;
				}
				x3 += this.arrowSideBitmap.getWidth();
				// A new column starts one step below where the previous column started, and sits
				// one side-arrow width to the right. Rows here hold 9, 7, 5, ... tiles.
				y3 = rowY3 + (tileH3 - changePix_Y_1280(36, this.nHeight));
				rowY3 = y3;
			} else if (i4 != 0) {
				y3 += tileH3 - changePix_Y_1280(36, this.nHeight);
			}
			DrawCCMj(canvas, this.game.players[3].GivedMj[i4], x3, y3, 3);
		}
		int x4 = changePix_X(this.frameDelay + 570 + 50);
		changePix_X(this.frameDelay + 570 + 50);
		int y4 = changePix_Y(this.maxDelay + 255 - 10 + 20);
		int rowY4 = changePix_Y(this.maxDelay + 255 - 10 + 20);
		int nIdxMin3 = 9;
		int num3 = 9;
		for (int i6 = 0; i6 < this.game.players[1].GivedMjNum; i6++) {
			if (i6 == nIdxMin3) {
				num3 -= 2;
				if (num3 <= 0) {
					nIdxMin3++;
				} else {
					nIdxMin3 += num3;
				}
				// Columns of this seat move left and upward, mirroring seat 3.
				x4 -= this.arrowDownBitmap.getWidth();
				rowY4 -= tileH3 - changePix_Y_1280(36, this.nHeight);
				y4 = rowY4;
			} else if (i6 != 0) {
				y4 -= tileH3 - changePix_Y_1280(36, this.nHeight);
			}
			this.cardX[i6] = x4;
			this.cardY[i6] = y4;
		}
		// Drawn from the last tile back so earlier tiles end up on top.
		for (int i7 = this.game.players[1].GivedMjNum - 1; i7 >= 0; i7--) {
			int x5 = this.cardX[i7];
			int y5 = this.cardY[i7];
			DrawCCMj(canvas, this.game.players[1].GivedMj[i7], x5, y5, 1);
		}
	}

	public void DrawFlatPE(Canvas canvas) {
		int x;
		int y;
		int x1;
		if (this.game.nPhase == 2) {
			x1 = 682;
			y = 60;
		} else {
			x1 = 702;
			y = 80;
		}
		int y1 = changePix_Y(y, this.nHeight);
		int y2 = changePix_Y_1280(30, this.nHeight);
		changePix_Y(43, this.nHeight);
		changePix_Y(40, this.nHeight);
		int x2 = changePix_X(x1, this.nWidth);
		// The winning tile is shown when the seat has won and either its action is 3 or bxlch is
		// 0. Otherwise a single back tile marks a held draw.
		if (this.game.players[1].bhu && (this.game.players[1].action == 3 || this.game.bxlch == 0)) {
			y1 += Utils.changePix_Y(20);
			int y3 = (y1 - y2) - Utils.changePix_Y(5);
			if (this.game.nPhase == 2) {
				x = x2;
				y = y3;
			} else {
				x = x2 - changePix_X_1280(28, this.nWidth);
				y = y3;
			}
			drawSmallMj(canvas, this.game.players[1].humj, x, y, 1);
		} else if (this.game.players[1].bHand) {
			drawByScale(canvas, this.backTileBitmaps[1], x2 - Utils.changePix_X(0),
					y1 - Utils.changePix_Y(21), 0.8f, false, 0.0f);
		}
		// In phase 1 the hand stays hidden. After a win it uses cardBacks[1] spaced by y2,
		// otherwise back tiles spaced by 22 scaled pixels.
		if (this.game.nPhase == 1) {
			for (int i = 0; i < this.game.players[1].CardNum; i++) {
				float f;
				float f2;
				Bitmap bitmap;
				if (this.game.players[1].bhu) {
					bitmap = this.cardBacks[1];
					f = x2 - changePix_X_1280(28, this.nWidth);
					f2 = y1 + (i * y2);
				} else {
					bitmap = this.backTileBitmaps[1];
					f = x2;
					f2 = y1 + (i * changePix_Y_1280(22));
				}
				drawByScale(canvas, bitmap, f, f2, 0.8f, false, 0.0f);
			}
			if (this.game.players[1].bhu) {
				y = y1 + this.game.players[1].CardNum * y2;
				y += changePix_X_1280(6);
			} else {
				y = (y1 + ((this.game.players[1].CardNum - 1) * changePix_Y_1280(22)))
						+ Utils.changePix_Y(26);
			}
		} else {
			for (int i2 = 0; i2 < this.game.players[1].CardNum; i2++) {
				drawSmallMj(canvas, this.game.players[1].Mj[i2], x2, y1 + (i2 * y2), 1);
			}
			y = y1 + ((this.game.players[1].CardNum - 1) * y2) + Utils.changePix_Y(22);
			y += Utils.changePix_Y(5);
		}
		int num = 0;
		int i4 = y;
		int x3 = x2;
		if (this.game.nPhase == 1) {
			x3 = x2 - changePix_X_1280(28, this.nWidth);
		}
		// Exposed melds: three tiles, plus a fourth on top for a kong
		while (true) {
			int i3 = num;
			x = x3;
			y = i4;
			if (i3 >= this.game.players[1].gMjNum) {
				return;
			}
			drawSmallMj(canvas, this.game.players[1].gMj[i3].tile, x, y, 1);
			drawSmallMj(canvas, this.game.players[1].gMj[i3].tile, x, y + y2, 1);
			drawSmallMj(canvas, this.game.players[1].gMj[i3].tile, x, y + (y2 * 2), 1);
			if (this.game.players[1].gMj[i3].count == 4) {
				// A kong's fourth tile sits on the middle one, 12 scaled pixels higher.
				drawSmallMj(canvas, this.game.players[1].gMj[i3].tile, x,
						(y + y2) - Utils.changePix_Y(12), 1);
			}
			// The next meld starts three tiles plus a 5-pixel gap further down.
			i4 = y + (y2 * 3) + Utils.changePix_Y(5);
			num = i3 + 1;
			x3 = x;
		}
	}

	public void DrawFlatPN(Canvas canvas) {
		// With a hidden hand in phase 1, the start moves 15 left per exposed meld to leave room
		// for them. For example, 2 melds start at 240, and 4 or more start at 200.
		int x = (this.game.nPhase != 1 || this.game.players[2].bhu) ? 200
				: this.game.players[2].gMjNum == 0 ? 270
						: this.game.players[2].gMjNum == 1 ? 255
								: this.game.players[2].gMjNum == 2 ? 240
										: this.game.players[2].gMjNum == 3 ? 225
												: this.game.players[2].gMjNum == 4 ? 210 : 200;
		int y = changePix_Y(78, this.nHeight);
		changePix_X(32, this.nWidth);
		changePix_X(32, this.nWidth);
		changePix_Y(48, this.nHeight);
		int x2 = changePix_X(x, this.nWidth);
		changePix_X(15, this.nWidth);
		changePix_Y(43, this.nHeight);
		int width = this.arrowUpBitmap.getWidth();
		int nHandWidth = 0;
		if (this.game.players[2].bhu && (this.game.players[2].action == 3 || this.game.bxlch == 0)) {
			DrawCCMj(canvas, this.game.players[2].humj, x2, y, 2);
			x2 += width + Utils.changePix_X(10);
		} else if (this.game.players[2].bHand) {
			canvas.drawBitmap(this.backTileBitmaps[2],
					(x2 - width) - Utils.changePix_X(3), y,
					null);
		}
		if (this.game.nPhase == 1) {
			for (int i1 = 0; i1 < this.game.players[2].CardNum; i1++) {
				if (this.game.players[2].bhu) {
					canvas.drawBitmap(this.cardBacks[0],
							x2 + (this.cardBacks[0].getWidth() * i1), y, null);
				} else {
					canvas.drawBitmap(this.backTileBitmaps[2],
							x2 + (this.backTileBitmaps[2].getWidth() * i1), y, null);
				}
			}
			// Hand width follows the bitmap actually drawn, so the melds start right after it.
			if (!this.game.players[2].bhu) {
				nHandWidth = this.backTileBitmaps[2].getWidth()
						* this.game.players[2].CardNum;
			} else {
				nHandWidth = this.cardBacks[0].getWidth()
						* this.game.players[2].CardNum;
			}
		} else {
			for (int i = 0; i < this.game.players[2].CardNum; i++) {
				DrawCCMj(canvas, this.game.players[2].Mj[i],
						x2 + (i * width), y, 2);
			}
			nHandWidth = this.game.players[2].CardNum * width;
		}
		int num = x2 + nHandWidth + Utils.changePix_X(10);
		for (int i3 = 0; i3 < this.game.players[2].gMjNum; i3++) {
			DrawCCMj(canvas, this.game.players[2].gMj[i3].tile, num, y, 2);
			DrawCCMj(canvas, this.game.players[2].gMj[i3].tile, num + width, y, 2);
			DrawCCMj(canvas, this.game.players[2].gMj[i3].tile, num + (width * 2), y, 2);
			if (this.game.players[2].gMj[i3].count == 4) {
				DrawCCMj(canvas, this.game.players[2].gMj[i3].tile,
						num + width, y - Utils.changePix_Y(11), 2);
			}
			// Each meld is three tiles wide plus a 10-pixel gap. A kong's fourth tile is raised 11
			// pixels over the middle tile.
			num += (width * 3) + Utils.changePix_X(10);
		}
	}

}
