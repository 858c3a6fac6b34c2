package net.melsalia.scmj;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.melsalia.utils.Utils;

/**
 * Surface view that draws the mahjong table: hands, melds, played tiles, banker marks and the
 * score screen.
 */
public class GameView extends SurfaceView implements
		SurfaceHolder.Callback {
	Bitmap[] cardFaces;
	Bitmap[] cardBacks;
	Bitmap[] backTileBitmaps;
	Bitmap arrowBitmap;
	Bitmap arrowSideBitmap;
	Bitmap[] avatars;
	Bitmap logoBitmap;
	Bitmap handBg;
	Bitmap[] digitBitmaps;
	Bitmap grayTileBitmap;
	Bitmap bankImage;
	BitButtonArray buttons;
	BitButton bitButton;
	Bitmap cursorImage;
	Bitmap overlayBitmap;
	Bitmap cachedBitmap;
	public int mjwidth;
	public int mjheight;
	public int nWidth;
	public int nHeight;
	public int nAllLeft;
	public int nAllTop;
	private boolean bShowSelectMark;
	private boolean[] canHuFlags;
	boolean bScoreShow;
	boolean bScoreDrawn;
	boolean bNeedScoreMessage;
	boolean bSelecting;
	GameEngine engine;
	Game game;
	int[] intValues;
	String[] fanNames;

	public void DrawFlatPS(Canvas canvas) {
		int arrowWidth = arrowBitmap.getWidth();
		int arrowHeight = arrowBitmap.getHeight();
		int bmpMjWidth = cardFaces[0].getWidth();
		int bmpMjHeight = cardFaces[0].getHeight();
		int py = nHeight - bmpMjHeight;
		// Centers 14 tile widths plus a 34-unit gap before the drawn tile.
		int px = (nWidth - bmpMjWidth * 13 - bmpMjWidth - changePix_X_1280(34, nWidth)) / 2;

		if (!game.m_bFapaiAni) {
			// Outside the deal animation the hand is shifted right by one tile per missing tile,
			// so 10 tiles shift it by 3 widths.
			px += (13 - game.players[0].CardNum) * bmpMjWidth;
		}

		MahjongTile currMjTile;
		// From deal step 20 on, every hand slot shows cursorImage instead of its face.
		if (game.m_bFapaiAni && game.m_nFapaiAni >= 20) {
			for (int i = 0; i < game.players[0].CardNum; i++) {
				JoyDraw(canvas, cursorImage, px + i * bmpMjWidth, py, null);
			}
			if (game.players[0].bHand) {
				JoyDraw(canvas, cursorImage,
						px + game.players[0].CardNum * bmpMjWidth + changePix_X_1280(34, nWidth), py, null);
			}
			return;
		}
		boolean bDrawHandLight = game.nPhase == 1;

		// Lift applied to the selected tile; it depends on engine.bSound.
		int nSeamlessHeight = changePix_Y(engine.bSound ? 25 : 40);

		// Button 16 hidden means single selection via SelectIndex. Button 16 shown means
		// multi-selection via m_bSelected, with a fixed lift.
		if (!buttons.GetButton(16).Visibled) {
			for (int i = 0; i < game.players[0].CardNum; i++) {
				if (i == game.players[0].SelectIndex && bSelecting) {
					currMjTile = game.players[0].Mj[i];
					DrawMj(canvas, currMjTile, px + i * bmpMjWidth, py - nSeamlessHeight,0);

					if (bShowSelectMark && canHuFlags[i]&&bDrawHandLight) {
						JoyDraw(canvas, cachedBitmap, px + i * bmpMjWidth + changePix_X(17),
								py - changePix_Y(22) - nSeamlessHeight, null);
					}
				} else {
					currMjTile = game.players[0].Mj[i];
					DrawMj(canvas, currMjTile, px + i * bmpMjWidth, py,0);
					if (!game.players[0].m_bEnabled[i]) {
						JoyDraw(canvas, grayTileBitmap, px + i * bmpMjWidth, py, null);
					}
					if (bShowSelectMark && canHuFlags[i]&&bDrawHandLight) {
						JoyDraw(canvas, cachedBitmap, px + i * bmpMjWidth + changePix_X(17),
								py - changePix_Y(22), null);
					}
				}
			}
		} else {
			for (int i = 0; i < game.players[0].CardNum; i++) {
				if (game.players[0].m_bSelected[i]) {
					currMjTile = game.players[0].Mj[i];
					DrawMj(canvas, currMjTile, px + i * bmpMjWidth, py - changePix_X(15),0);
				} else {
					currMjTile = game.players[0].Mj[i];
					DrawMj(canvas, currMjTile, px + i * bmpMjWidth, py,0);
				}
			}
		}
//  以下为刷碰杠牌
		int xend = px + game.players[0].CardNum * bmpMjWidth + changePix_X_1280(34, nWidth);
		// Each meld is three copies drawn side by side, sized by arrowBitmap, with a 10-unit gap
		// before the next meld.
		int x = 0;
		for (int i = 0; i < game.players[0].gMjNum; i++) {
			// 刷碰杠牌
			DrawCCMj(canvas, game.players[0].gMj[i].tile,
					x, nHeight
							- arrowBitmap.getHeight(), 0);
			DrawCCMj(canvas, game.players[0].gMj[i].tile,
					x + arrowBitmap.getWidth(), nHeight
							- arrowBitmap.getHeight(), 0);
			DrawCCMj(canvas, game.players[0].gMj[i].tile,
					x + arrowBitmap.getWidth() * 2, nHeight
							- arrowBitmap.getHeight(), 0);

			// 杠牌
			if (game.players[0].gMj[i].count == 4) {
				DrawCCMj(canvas, game.players[0].gMj[i].tile,
						x + arrowBitmap.getWidth(), nHeight
								- arrowBitmap.getHeight()
								- Utils.changePix_Y(12), 0);
			}
			x += arrowWidth * 3 + Utils.changePix_X(10);
		}

 
			if (buttons.GetButton(16).Visibled) {
				if (game.players[0].bHand) {
					if (game.players[0].m_bSelected[game.players[0].CardNum]) {
						DrawMj(canvas, game.players[0].HandMj,
								changePix_X(800, nWidth) -bmpMjWidth
										+ 0, py
										 - changePix_X(
												15),0);
					} else {
						DrawMj(canvas, game.players[0].HandMj,
								changePix_X(800,nWidth) -bmpMjWidth
										+ 0, py, 0);
					}
				}
			} else if (game.players[0].bhu
					&& (game.players[0].action == 3 || game.bxlch == 0)) {
				DrawMj(canvas, game.players[0].humj, xend, py, 0);
			} else if (game.players[0].bHand) {
				// The drawn tile uses index CardNum, so m_bEnabled, m_bSelected and canHuFlags
				// need CardNum + 1 entries.
				int nIdx = game.players[0].CardNum;
				if (nIdx == game.players[0].SelectIndex && bSelecting) {
									DrawMj(canvas, game.players[0].HandMj, xend,
									py
		 									- nSeamlessHeight, 0);
									if (bShowSelectMark && canHuFlags[nIdx]&&bDrawHandLight) {
										JoyDraw(canvas, cachedBitmap, 
												xend+ changePix_X(17),
												py
														- changePix_Y(22)
														- nSeamlessHeight, null);
									}
				} else {
								DrawMj(canvas, game.players[0].HandMj, xend, py, 0);
								if (!game.players[0].m_bEnabled[nIdx]) {
									JoyDraw(canvas, grayTileBitmap, xend, py, null);
								}
								if (bShowSelectMark && canHuFlags[nIdx]&&bDrawHandLight) {
									JoyDraw(canvas, cachedBitmap, xend
											+ changePix_X(17), py
											- changePix_Y(22), null);
								}
				}
			}
	}

	/**
	 * Draws player 3's melds and hand as a vertical column at a fixed x, with py advancing after
	 * each block.
	 */
	public void DrawFlatPW(Canvas canvas) {
		final int smallBmpHeight = changePix_Y(78, nHeight);
		final int smallArrowHeight = changePix_Y(23, nHeight);
		final int nMJHeight = changePix_Y_1280(30, nHeight);
		final int nPlayIntervalX = changePix_X(40, nWidth);
		final int nPlayIntervalY = changePix_Y(40, nHeight);
		int py = smallBmpHeight;
		int px = changePix_X(86, nWidth);

		for (int i = 0; i < game.players[3].gMjNum; i++) {
			// drawSmallCCMj
			drawSmallMj(canvas, game.players[3].gMj[i].tile, px, py, 3);
			drawSmallMj(canvas, game.players[3].gMj[i].tile, px, py + nMJHeight, 3);
			drawSmallMj(canvas, game.players[3].gMj[i].tile, px, py + nMJHeight * 2, 3);

			// draw gang flag
			if (game.players[3].gMj[i].count == 4) {
				drawSmallMj(canvas, game.players[3].gMj[i].tile, px, py + nMJHeight
						- Utils.changePix_Y(12), 3);
			}

			py += nMJHeight * 3 + Utils.changePix_Y(5);
		}

		// In phase 1 the tiles are backs. After a win they use cardBacks[1] at full tile spacing;
		// otherwise they use backTileBitmaps[3], overlapped at 22-unit spacing.
		if (game.nPhase == 1) {
			for (int i = 0; i < game.players[3].CardNum; i++) {
				if (game.players[3].bhu) {
					drawByScale(canvas, cardBacks[1], px, py + i * nMJHeight,
						0.8f, false, 0.0f);
				} else {
					drawByScale(canvas, backTileBitmaps[3], px, py
							+ changePix_Y_1280(22) * i, 0.8f, false, 0.0f);
				}
			}
			if (game.players[3].bhu) {
				py += game.players[3].CardNum * nMJHeight
						+ changePix_X_1280(5);
			} else {
				py += game.players[3].CardNum * Utils.changePix_Y(15)
						+ Utils.changePix_Y(5);
			}
		} else {
			py += Utils.changePix_Y(5);
			for (int i = 0; i < game.players[3].CardNum; i++) {
				drawSmallMj(canvas, game.players[3].Mj[i], px, py + i * nMJHeight, 3);
			}
			py += (game.players[3].CardNum - 2) * nMJHeight
					+ arrowSideBitmap.getHeight() + Utils.changePix_Y(5);
		}

		if (game.players[3].bhu
				&& (game.players[3].action == 3 || game.bxlch == 0)) {
			drawSmallMj(canvas, game.players[3].humj, px, py + Utils.changePix_Y(5), 3);
		} else if (game.players[3].bHand) {
			drawByScale(canvas, backTileBitmaps[3], px, py, 0.85f, false, 0.0f);
		}
	}

	public void DrawKaishi(Canvas canvas) {
		// Banker marks are drawn only while engine.bReplaying is set, and never in phase 1.
		// Players 1 to 3 also need bActive.
		if (!engine.bReplaying)
			return;
		if (game.players[0].bBanker&&game.nPhase!=1) {
			canvas.drawBitmap(bankImage, (nWidth - bankImage.getWidth()) / 2,
					nHeight + 0 - bankImage.getHeight() - (mjheight+changePix_Y(10)), null);
		}
		if (game.players[1].bActive&&game.players[1].bBanker&&game.nPhase!=1) {
			canvas.drawBitmap(bankImage, nWidth + 0
					- bankImage.getWidth() - changePix_X(85), 0 + changePix_Y(130)
					+ avatars[1].getHeight(), null);
		}
		if (game.players[2].bActive&&game.players[2].bBanker&&game.nPhase!=1) {
			canvas.drawBitmap(
					bankImage,
					(nWidth - bankImage.getWidth()) / 2,
					0 + changePix_Y(80), null);
		}
		if (game.players[3].bActive&&game.players[3].bBanker&&game.nPhase!=1) {
			// Both side seats are offset by avatars[1]'s height.
			canvas.drawBitmap(bankImage, 0 + bankImage.getWidth()
					+ changePix_X(50), 0 + changePix_Y(130)
					+ avatars[1].getHeight(), null);
		}
	}

	/**
	 * Maps a tile to its face bitmap: suit 1 starts at 9, suit 2 at 18, any other suit at 0, plus
	 * rank minus 1. For example, suit 2 rank 5 gives 22. A tile with suit 0 and rank 0 skips the
	 * mapping and keeps index 1.
	 */
	public void DrawMj(Canvas canvas, MahjongTile currMjTile, int x, int y, int ang) {

		int index = 1;

		// 每种花色九张牌
		if ((currMjTile.suit != 0) || (currMjTile.rank != 0)) {
			switch (currMjTile.suit) {
			case 1:
				index = 9;
				break;
			case 2:
				index = 18;
				break;
			default:
				index = 0;
				break;
			}
			index = index + currMjTile.rank - 1;
		}

		// Only indices 0..26 are drawn, and each face goes over the shared base bitmap
		// cardFaces[27]; a tile outside that range draws nothing.
		if (index >= 0  && index <27) {
			canvas.drawBitmap(cardFaces[27], x , y , null);
			canvas.drawBitmap(cardFaces[index], x , y , null);
		}
	}
	
	/**
	 * Negative numbers are drawn as white text. Values below 1,000,000 use digit bitmaps. Larger
	 * values are shown as whole ten-thousands with a 万 suffix, so 1,234,567 draws "123万".
	 */
	public void DrawNum(Canvas canvas, int number, int x, int y) {

		if (number<0) {
			Paint lpPaint = new Paint();
			lpPaint.setTextSize(Utils.changePix_Y(20));
			lpPaint.setAntiAlias(true);  
			lpPaint.setColor(Color.WHITE); 
			canvas.drawText(Integer.toString(number), x, y+Utils.changePix_Y(10), lpPaint);  
			return;
		}
		int nNum[] = new int[10];
		for (int i = 0; i < 10; i++) {
			nNum[i] = 0;
		}
		int nIndex = 0;
		if (number < 1000000) {
		    nNum[5] = number / 100000;
		    number = number - nNum[5] * 100000;
		    nNum[4] = number / 10000;
		    number = number - nNum[4] * 10000;
		    nNum[3] = number / 1000;
		    number = number - nNum[3] * 1000;
		    nNum[2] = number / 100;
		    number = number - nNum[2] * 100;
		    nNum[1] = number / 10;
		    nNum[0] = (number - nNum[1] * 10) % 10;			
			// Leading zeros are skipped, but the units digit is always drawn, so 4050 draws "4050"
			// and 0 draws "0".
			for (int ix = 5; ix >= 0; ix--) {
				if (nNum[ix] < 0 || nNum[ix] > 9) {continue;}
				if (nIndex > 0 || (nNum[ix] > 0) || ix==0) {
					canvas.drawBitmap(digitBitmaps[nNum[ix]], x
								+ digitBitmaps[0].getWidth() * nIndex, y, null);
					nIndex++;
				}
			}
		}else{
			number=(int) (number/10000);
			 Paint lpPaint = new Paint();
			 lpPaint.setTextSize(Utils.changePix_Y(20));
			 lpPaint.setAntiAlias(true);  
			 lpPaint.setColor(Color.WHITE); 
			 canvas.drawText(Integer.toString(number)+"万", x, y+Utils.changePix_Y(10), lpPaint);
		}
	}
	
	/**
	 * Redraws only the selected tile, raised by a full tile height. Widths of 800 or more use
	 * scaled coordinates; smaller screens use a fixed 480x320 layout.
	 */
	public void DrawPSSelect(Canvas canvas) {
		int px = 0;
		if (nWidth >= 800) {
			px = nAllLeft
					+ (Utils.changePix_X(800) - mjwidth
							* game.players[0].CardNum - mjwidth - Utils.changePix_X(20));
			// After a win there is no drawn-tile slot, so the hand is right-aligned with no gap.
			if (game.players[0].bhu) {
				px = nAllLeft
						+ (Utils.changePix_X(800) - mjwidth
								* game.players[0].CardNum);
			}
			int py = nAllTop + (Utils.changePix_Y(480) - mjheight);
			for (int i = 0; i < game.players[0].CardNum; i++) {
				if (bSelecting && game.players[0].SelectIndex == i) {
					DrawMj(canvas, game.players[0].Mj[i], px + i * mjwidth,
							py - mjheight,0);
				}
			}
				if (game.players[0].bHand && bSelecting
						&& game.players[0].SelectIndex == game.players[0].CardNum) {
					DrawMj(canvas, game.players[0].HandMj, nAllLeft
							+ (Utils.changePix_X(800) - mjwidth), py
							- mjheight,0);
				}
		} else {
			px = nAllLeft + 480 - mjwidth * game.players[0].CardNum - mjwidth
					- 10;

			if (game.players[0].bhu) {
				px = nAllLeft + (480 - mjwidth * game.players[0].CardNum);
			}
			int py = nAllTop + (320 - mjheight);
			for (int i = 0; i < game.players[0].CardNum; i++) {
				if (bSelecting && game.players[0].SelectIndex == i) {
					DrawMj(canvas, game.players[0].Mj[i], px + i * mjwidth,
							py - mjheight,0);
				}
			}
			if (game.players[0].bHand && bSelecting
					&& game.players[0].SelectIndex == game.players[0].CardNum) {
				DrawMj(canvas, game.players[0].HandMj,
						nAllLeft + (480 - mjwidth), py - mjheight,0);
			}
		}
	}

	public void DrawPlayCurrMj(Canvas canvas) {
		int px = 0, py = 0;

		px = (nWidth - cardFaces[0].getWidth()) / 2;
		py = changePix_Y(280, nHeight);

		for (int i = 0; i < 4; i++) {
			if (game.players[i].bDrawPlay) {
				switch (i) {
				case 0:
					px = (nWidth - cardFaces[0].getWidth()) / 2;
					py = changePix_Y(280, nHeight);
					break;
				case 1:
					px = changePix_X(615, nWidth);
					py = changePix_Y(150, nHeight);
					break;
				case 2:
					px = (nWidth - cardFaces[0].getWidth()) / 2;
					py = changePix_Y(88, nHeight);
					break;
				case 3:
					px = changePix_X(130, nWidth);
					py = changePix_Y(150, nHeight);
					break;
				default:
					break;
				};
				DrawMj(canvas, game.players[i].PlayedMj, px, py,0);
			}
		}
	}

	public void DrawScore(Canvas canvas) {
		// Reset every call so that button 5 and bScoreDrawn stay on only while phase 2 and
		// bScoreShow both hold.
		bScoreDrawn = false;
		buttons.GetButton(5).Visibled = false;
		if (game.nPhase == 2 && bScoreShow) {
			buttons.GetButton(5).Visibled = true;
			bScoreDrawn = true;
			// The background is decoded once and then reused.
			if (handBg==null) {
				handBg=From1280(getResources(), R.drawable.handbg);
			}
			// The <= bounds add one extra row and column to cover the partial tile at the edge. A
			// 1280 screen with 300-wide tiles gives 5 columns covering 1500.
			for (int xx = 0; xx <= engine.screenWidth / handBg.getWidth(); xx++) {
				for (int yy = 0; yy <= engine.screenHeight / handBg.getHeight(); yy++) {
					canvas.drawBitmap(handBg, xx*handBg.getWidth(),yy*handBg.getHeight(), null);
				}
			}
			canvas.drawBitmap(logoBitmap, (nWidth - logoBitmap.getWidth()) / 2,
					0+ changePix_Y_1280(20), null);
			int y = 0+ changePix_Y_1280(20);
			int x = (nWidth - logoBitmap.getWidth()) / 2;
			Paint mPaint =new Paint();
			mPaint.setColor(Color.WHITE);
			mPaint.setColor(Color.rgb(96,46,2));
			mPaint.setTextSize(changePix_X_1280(28));
			mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
			// Counts players who have not won; bNoWinner is true when two or more are still
			// without a win.
			int nWinCount = 0;
			for (int i = 0; i < 4; i++) {
				if (!game.players[i].bhu) {
					nWinCount++;
				}
			}
			boolean bNoWinner = nWinCount > 1;
			int rowY = 0;
			for (int i = 0; i < 4; i++) {
				switch (i) {
				case 0:
					rowY = y + Utils.changePix_Y(70);
					break;
				case 1:
					rowY = y + Utils.changePix_Y(122);
					break;
				case 2:
					rowY = y + Utils.changePix_Y(174);
					break;
				case 3:
					rowY = y + Utils.changePix_Y(226);
					break;
				};
				// While replaying, fixed seat labels replace the player names.
				if (!engine.bReplaying) {
					canvas.drawText(game.players[i].name, x+ changePix_X_1280(43), rowY+changePix_Y_1280(35), mPaint);
				}else{
				String strName = "我";
				if (i == 1) {
					strName = "下家";
				} else if (i == 2) { 
					strName = "对家";
				} else if (i == 3) {
					strName = "上家";
				}
					canvas.drawText(strName, x+ changePix_X_1280(43), rowY+changePix_Y_1280(35), mPaint);
				}
				
					canvas.drawText(Integer
							.toString(game.players[i].currscore), x+ changePix_X_1280(188), rowY+changePix_Y_1280(35), mPaint);

					if (game.players[i].bhu ) {
						// Copies the 12 win-type flags, then sets flag 11 when gen is positive.
						boolean[] types = new boolean[12];
						
						for (int j = 0; j <12; j++) {
							types[j] = game.players[i].gethutype[j];
			            }
						if (game.players[i].gen>0) {
							types[11] =true;
						}
						// Flag 1 suppresses flag 0, and flag 4 suppresses flag 3, so only one of
						// each pair is listed.
						if (types[1]) {
							types[0]=false;
						}
						if (types[4]) {
							types[3]=false;
						}
						
						// This holds a horizontal position, used as the x of the pattern text.
						int y2 = x+ changePix_X_1280(300);
						String strResult = "";					
						// Only flags 0..10 have names in fanNames; flag 11 is printed with the gen
						// count instead.
						for (int j = 0; j <= 10; j++) {
							if (types[j])
								strResult += fanNames[j] + " ";
						}	
						
						if (types[11]) {	
							strResult +=("带根:" + game.players[i].gen+" ");		
						}
						
			            if (game.players[i].bQiangGang) {
			        		strResult +=("抢杠  ");	
						}
			            if (game.players[i].bzimo ) {
			            	strResult +=("自摸 ");
						}
						// The pattern text is not drawn when bxlch is 1.
						if (game.bxlch!=1) {
							canvas.drawText(strResult, y2, rowY+changePix_Y_1280(35), mPaint); // 胡牌的牌型
						}
						
					}
					
					 // Status text appears only for players without a win, and only when more than
					 // one player has not won.
					 if (!game.players[i].bhu&&bNoWinner) {
						 String strResult;
						float y3;
						if (!game.players[i].bting) {
							if (game.players[i].bhuazhu) {
								strResult = "花猪";
								y3= x+changePix_X_1280(750);
							}else{
								strResult = "无叫";
								y3= x+changePix_X_1280(750);
							}
						}else{
								strResult = "有叫";
								y3= x+changePix_X_1280(750);
						}
  						 canvas.drawText(strResult, y3, rowY+Utils.changePix_Y(20), mPaint); // 对局结果
					 }
			}
			// Message 21 is sent once per request, because the flag is cleared right after
			// sending.
			if (bNeedScoreMessage) {
				engine.handler.sendEmptyMessage(21);
				bNeedScoreMessage = false;
			}
		}
	}

	public void DrawShuzi(Canvas canvas,int num,int x,int y) {
		Paint lpPaint = new Paint();
	    lpPaint.setTextSize(changePix_X_1280(28));
	    lpPaint.setAntiAlias(true);  
	    lpPaint.setColor(Color.WHITE);
	    lpPaint.setColor(Color.rgb(96,46,2));
	    canvas.drawText(Integer.toString(num),x, y+ changePix_Y_1280(28), lpPaint);
			}

	public void DrawSmallWinMj(Canvas canvas, MahjongTile currMjTile, int x,
			int y) {
		drawSmallMj(canvas, currMjTile, x, y, 0);
	}
}
