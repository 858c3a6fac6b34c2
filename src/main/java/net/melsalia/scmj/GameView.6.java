package net.melsalia.scmj;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.Utils;

import java.util.Timer;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	public int nHeight;
	public int nWidth;
	private boolean[] canHuFlags;
	private boolean bShowSelectMark;
	boolean inputLocked = false;
	private int mayHuCount;
	private int[] mayHuFan;
	private int[] mayHuRemain;
	private MahjongTile[] mayHuTiles;
	private int[] lastPlayed;
	private int[] lastTiles;
	GameEngine engine;
	Game game;
	int anchorTop;
	int baseOffset;
	int countD;
	int countG;
	public boolean bneedredraw;
	Bitmap bgBitmap2;
	Bitmap handBg;
	Bitmap logoBitmap;
	Bitmap cachedBitmap;
	Bitmap backBuffer;
	Bitmap scoreImage;
	Bitmap bankImage;
	Bitmap[] bitmaps;
	Bitmap tableBitmap;
	Bitmap bgBitmap;
	Bitmap defenDigits;
	Bitmap[] digitSprites;
	BitButtonArray buttons;
	BitButtonArray buttonArray;
	Bitmap[] backTileBitmaps;
	Bitmap[] cardFaces;
	Bitmap bitmapOverlay;
	Bitmap background;
	Bitmap overlayImage;
	Bitmap[] actionImages;
	Bitmap iconImage;
	Bitmap drawSignBitmap;
	Bitmap[] dingZhangIcons;
	Bitmap[] cardBacks;
	Bitmap[] avatars;
	Bitmap[] centerImages;
	Bitmap[] digitBitmaps;
	Bitmap arrowBitmap;
	Bitmap arrowDownBitmap;
	Bitmap arrowUpBitmap;
	Bitmap arrowSideBitmap;
	Bitmap cursorImage;
	Bitmap frameBitmap;
	Timer timer;
	int lastX;
	boolean isWaiting;
	BitButton chowButton;

	/**
	 * Runs on every timer tick and does real work only every few ticks. anchorTop lowers countG
	 * once per 3 ticks. baseOffset gates everything below: it rises by 1 per tick, or 2 in phase
	 * 3, and must reach 5 during the deal animation or engine.nSpeed otherwise. With nSpeed 10
	 * that is every 10th tick, or every 5th in phase 3.
	 */
	public void OnTimer() {
		char[] msg;
		anchorTop += 1;
		if (anchorTop >= 3) {
			anchorTop = 0;
			if (countG > 0) {
				countG -= 1;
				engine.bneedgameredraw = true;
			}
		}
		baseOffset += 1;
		if (game.nPhase == 3) {
			baseOffset += 1;
		}
		if (game.m_bFapaiAni) {
			if (baseOffset < 5) {
				return;
			} else {
				baseOffset = 0;
			}
		} else if (baseOffset < engine.nSpeed) {
			return;
		} else {
			baseOffset = 0;
		}

		if (engine.bReplaying) {
			// Replay advances the engine only once per 5 gated ticks.
			countD += 1;
			if (countD >= 5) {
				countD = 0;
				lastX = engine.ontime();
				bneedredraw = true;
				// When engine.ontime returns 0, the view itself acts for seat 0 during replay.
				if (lastX == 0) {
					if (buttons.GetButton(9).Visibled) {
						Log.v("123", "auto dingque");
						msg = new char[129];
						for (int i = 0; i < 129; i += 1)
							msg[i] = 0;
						msg[0] = 7;
						int c0 = 0;
						int c1 = 0;
						int c2 = 0;
						for (int i = 0; i < game.players[0].CardNum; i += 1) {
							if (game.players[0].Mj[i].suit == 0)
								c0 += 1;
							else if (game.players[0].Mj[i].suit == 1)
								c1 += 1;
							else if (game.players[0].Mj[i].suit == 2)
								c2 += 1;
						}
						if (game.players[0].bHand) {
							if (game.players[0].HandMj.suit == 0)
								c0 += 1;
							else if (game.players[0].HandMj.suit == 1)
								c1 += 1;
							else if (game.players[0].HandMj.suit == 2)
								c2 += 1;
						}
						// Picks the suit with the fewest tiles, counting the drawn tile. Ties go
						// to the lower suit, so counts 4, 4, 6 choose suit 0 and 5, 3, 3 choose
						// suit 1.
						if (c0 <= c1 && c0 <= c2)
							msg[3] = 0;
						else if (c1 <= c0 && c1 <= c2)
							msg[3] = 1;
						else
							msg[3] = 2;
						engine.sendmsg(msg);
						GetGameInfo();
						// Returning here skips the onnettimer poll below for this tick.
						return;
					} else if (game.nPhase == 1) {
						int p = game.nCurrentSeat;
						if (p == 0) {
							if (buttons.GetButton(3).Visibled) {
								msg = new char[129];
								for (int i = 0; i < 129; i += 1)
									msg[i] = 0;
								msg[0] = 1;
								msg[3] = 0;
								engine.sendmsg(msg);
								GetGameInfo();
							} else if (game.bStarted) {
								// The default discard is the drawn tile. Under bDingQue, if the
								// drawn tile is not of DingZhangColor, the first hand tile of that
								// suit is discarded instead; if the hand has none, the drawn tile
								// stays.
								game.players[0].PlayedMj.value = game.players[0].HandMj.value;
								game.players[0].PlayedMj.suit = game.players[0].HandMj.suit;
								if (game.bDingQue) {
									if (game.players[0].HandMj.suit != game.players[0].DingZhangColor) {
										for (int i = 0; i < game.players[0].CardNum; i += 1) {
											if (game.players[0].Mj[i].suit == game.players[0].DingZhangColor) {
												game.players[0].PlayedMj.value = game.players[0].Mj[i].value;
												game.players[0].PlayedMj.suit = game.players[0].Mj[i].suit;
												break;
											}
										}
									}
								}
								msg = new char[129];
								for (int i = 0; i < 129; i += 1)
									msg[i] = 0;
								msg[0] = 2;
								msg[3] = (char) MjToChar(game.players[0].PlayedMj);
								engine.sendmsg(msg);
								GetGameInfo();
							}
						} else if (buttons.GetButton(3).Visibled) {
							msg = new char[129];
							for (int i = 0; i < 129; i += 1)
								msg[i] = 0;
							msg[0] = 1;
							msg[3] = 0;
							engine.sendmsg(msg);
							GetGameInfo();
						}
					}
				}
				bneedredraw = true;
			}
			// Polled on every gated tick in replay, not only when countD reaches 5.
			int onnettimer = engine.onnettimer();
			if (onnettimer == 2) {
				msg = new char[10];
				engine.getplayeraction(msg);
				// Only the first four entries are read, one per seat.
				for (int i = 0; i < 4; i += 1) {
					game.players[i].action = msg[i];
				}
				GetGameInfo();
			}

		} else {
			int onnettimer = engine.ontimer();
			if (onnettimer == 1) {
				GetGameInfo();
				ProcessTingList();
				if (bShowSelectMark)
					engine.bneedgameredraw = true;
				return;
			} else if (onnettimer == 2) {
				msg = new char[10];
				engine.getplayeraction(msg);
				for (int i = 0; i < 4; i += 1) {
					game.players[i].action = msg[i];
				}
				GetGameInfo();
				return;
			}
		}
		return;
	}

	public void PlayActionSound() {
	}

	public void PlayBdrawPlaySound() {
	}

	/**
	 * Always returns the engine's result r. Sound plays only when input is not locked, the sound
	 * pool exists and r is 1. sound[1] is a seat index; engine.seats values of 6 or more pick the
	 * isZhenRen clip set, whose ids are 60 above the other set (131/71, 128/68, 121/61).
	 */
	public int PlaySoundList() {
		int isZhenRen = 0;
		char[] sound = new char[10];
		int r = engine.getsoundlist(sound);
		if (!inputLocked) {
			if (MelsaliaApplication.getInstance().soundPool != null) {
				if (r == 1) {
					char p = sound[1];
					int s = engine.seats[p];
					if (s < 6) {
						isZhenRen = 0;
					} else {
						isZhenRen = 1;
					}
					// Type 18 carries the tile's suit and value in sound[2] and sound[3] and plays
					// even outside a game. Type 17 is silent, and the other types need
					// engine.bInGame.
					if (sound[0] == 18) {
						MahjongTile m = new MahjongTile();
						m.suit = sound[2];
						m.value = sound[3];
						if (isZhenRen != 0)
							zhenrenyuyin(m.suit, m.value, true);
						else
							zhenrenyuyin(m.suit, m.value, false);
					} else {
						if (sound[0] == 17) {
							return r;
						} else {
							if (sound[0] == 0) {
								if (!engine.bInGame)
									return r;
								if (isZhenRen != 0)
									MelsaliaApplication.getInstance().soundPool
											.play(131);
								else
									MelsaliaApplication.getInstance().soundPool
											.play(71);
							} else if (sound[0] == 1) {
								if (!engine.bInGame)
									return r;
								if (isZhenRen != 0)
									MelsaliaApplication.getInstance().soundPool
											.play(128);
								else
									MelsaliaApplication.getInstance().soundPool
											.play(68);
							} else if (sound[0] == 2) {
								if (!engine.bInGame)
									return r;
								if (isZhenRen != 0)
									MelsaliaApplication.getInstance().soundPool
											.play(127);
								else
									MelsaliaApplication.getInstance().soundPool
											.play(67);
							} else if (sound[0] == 3) {
								if (!engine.bInGame)
									return r;
								// Counts the other seats that have not yet won; c is 3 only when
								// none of the three has.
								int c = 0;
								for (int i = 0; i < 4; i++)
									if (p != i && !game.players[i].bhu)
										c++;
								if (c == 3) {
									if (isZhenRen != 0)
										MelsaliaApplication.getInstance().soundPool
												.play(124);
									else
										MelsaliaApplication.getInstance().soundPool
												.play(64);
								} else {
									if (isZhenRen != 0)
										MelsaliaApplication.getInstance().soundPool
												.play(123);
									else
										MelsaliaApplication.getInstance().soundPool
												.play(63);
								}

							} else if (sound[0] == 4) {
								if (!engine.bInGame)
									return r;
								if (isZhenRen != 0)
									MelsaliaApplication.getInstance().soundPool
											.play(121);
								else
									MelsaliaApplication.getInstance().soundPool
											.play(61);
							}
						}
					}
				}
			}
		}
		return r;
	}

	/**
	 * Runs only once the game has started and engine.bHintHu is set. The engine query runs only
	 * when GetgMjCount(0) or GetCCCount() differs from the cached lastPlayed[0] or lastTiles[0].
	 * isWaiting stays true while this runs.
	 */
	public void ProcessTingList() {
		if (game.bStarted && engine.bHintHu) {
			isWaiting = true;
			if (game.nCurrentSeat == 0 && game.players[0].bHand) {
				int n1 = GetgMjCount(0);
				if (n1 != lastPlayed[0] || lastTiles[0] != GetCCCount()) {
					lastPlayed[0] = n1;
					Log.v("123",
							"n1!=nLastgMj[PS] || nLastCC[PS]!=GetCCCount()");
					mayHuCount = 0;
					bShowSelectMark = false;
					if (!game.players[0].bhu) {
						// The engine fills suit/value pairs, so 40 chars hold at most 20 tiles; n1
						// is the pair count.
						char[] msg = new char[40];
						Log.v("123", "gettingmj");
						n1 = engine.gettingmj(msg);
						if (n1 > 0) {
							// The bound is inclusive: index CardNum flags the drawn tile HandMj,
							// so canHuFlags needs CardNum + 1 entries.
							for (int i = 0; i <= game.players[0].CardNum; i += 1)
								canHuFlags[i] = false;
							for (int i = 0; i < n1; i += 1) {
								for (int j = 0; j < game.players[0].CardNum; j += 1) {
									if (game.players[0].Mj[j].suit == msg[i * 2])
										if (game.players[0].Mj[j].value == msg[i * 2 + 1])
											canHuFlags[j] = true;
								}
								if (game.players[0].bHand) {
									if (game.players[0].HandMj.suit == msg[i * 2])
										if (game.players[0].HandMj.value == msg[i * 2 + 1])
											canHuFlags[game.players[0].CardNum] = true;
								}

							}

							// Set only when the engine returned at least one tile; otherwise it
							// stays false from the reset above.
							bShowSelectMark = true;
						}
					} else {
						bShowSelectMark = false;

					}
				}
			}

			isWaiting = false;
		}
	};

	/**
	 * Maps an 800-wide design coordinate with integer math, e.g. 76 on a 1280-wide screen gives
	 * 121.
	 */
	public int changePix_X(int number) {
		int with = MelsaliaApplication.getInstance().screenWidth;
		return with * number / 800;
	}

	public int changePix_X(int number, int w) {
		int with = w;
		return with * number / 800;
	}

	public int changePix_X_1280(int number) {
		return changePix_X_1280(number, nWidth);
	}

	/**
	 * Uses a 1280x720 design. The width factor applies unless the screen is taller than 16:9
	 * (height/width above 0.5625); then the height factor is used. For example, 1920x1080 gives
	 * 1.5 and 1024x768 gives about 1.067.
	 */
	public int changePix_X_1280(int number, int w) {
		float dpScaleX = MelsaliaApplication.getInstance().screenWidth
				/ (float) 1280;
		float dpScaleY = MelsaliaApplication.getInstance().screenHeight
				/ (float) 720;
		float scale = dpScaleX;
		float wh = MelsaliaApplication.getInstance().screenHeight
				/ (float) MelsaliaApplication.getInstance().screenWidth;
		if (wh > 0.5625)
			scale = dpScaleY;
		return (int) (number * scale);
	}

	/**
	 * Maps a 480-high design coordinate, e.g. 232 on a 720-high screen gives 348.
	 */
	public int changePix_Y(int number) {
		int h = MelsaliaApplication.getInstance().screenHeight;
		return h * number / 480;
	}

	public int changePix_Y(int number, int h1) {
		int h = h1;
		return h * number / 480;
	}

	public int changePix_Y_1280(int number) {
		return changePix_Y_1280(number, nHeight);
	}

	public int changePix_Y_1280(int number, int h1) {
		float dpScaleX = MelsaliaApplication.getInstance().screenWidth
				/ (float) 1280;
		float dpScaleY = MelsaliaApplication.getInstance().screenHeight
				/ (float) 720;
		float scale = dpScaleX;
		float wh = MelsaliaApplication.getInstance().screenHeight
				/ (float) MelsaliaApplication.getInstance().screenWidth;
		if (wh > 0.5625) {
			scale = dpScaleY;
		}
		return (int) (number * scale);
	}

	/**
	 * Each resource is null-checked, so this can run after partial loading.
	 */
	public void destroyBitmap() {
		if (buttons != null)
			buttons.destroy();
		if (buttonArray != null)
			buttonArray.destroy();
		Utils.recycle(backBuffer);
		Utils.recycle(scoreImage);
		if (bankImage != null) {
			bankImage.recycle();
		}
		if (frameBitmap != null) {
			frameBitmap.recycle();
		}

		Utils.recycle(cachedBitmap);
		if (logoBitmap != null) {
			logoBitmap.recycle();
		}
		if (handBg != null) {
			handBg.recycle();
		}
		if (background != null) {
			background.recycle();
		}
		if (bgBitmap2 != null) {
			bgBitmap2.recycle();
		}

		if (bitmapOverlay != null) {
			bitmapOverlay.recycle();
		}
		if (overlayImage != null) {
			overlayImage.recycle();
		}
		if (iconImage != null) {
			iconImage.recycle();
		}
		if (drawSignBitmap != null) {
			drawSignBitmap.recycle();
		}

		if (tableBitmap != null) {
			tableBitmap.recycle();
		}
		if (bgBitmap != null) {
			bgBitmap.recycle();
		}
		if (defenDigits != null) {
			defenDigits.recycle();
		}

		int i;
		if (digitSprites != null) {
			for (i = 0; i < digitSprites.length; i += 1) {
				if (digitSprites[i] != null)
					digitSprites[i].recycle();
			}
		}
		if (bitmaps != null) {
			for (i = 0; i < bitmaps.length; i += 1) {
				if (bitmaps[i] != null)
					bitmaps[i].recycle();
			}
		}

		if (cardFaces != null) {
			for (i = 0; i < cardFaces.length; i += 1) {
				if (cardFaces[i] != null)
					cardFaces[i].recycle();
			}
		}
		if (backTileBitmaps != null) {
			for (i = 0; i < backTileBitmaps.length; i += 1) {
				if (backTileBitmaps[i] != null)
					backTileBitmaps[i].recycle();
			}
		}
		if (actionImages != null) {
			for (i = 0; i < actionImages.length; i += 1) {
				if (actionImages[i] != null)
					actionImages[i].recycle();
			}
		}
		Utils.recycle(centerImages);
		if (dingZhangIcons != null) {
			for (i = 0; i < dingZhangIcons.length; i += 1) {
				if (dingZhangIcons[i] != null)
					dingZhangIcons[i].recycle();
			}
		}
		if (avatars != null) {
			for (i = 0; i < avatars.length; i += 1) {
				if (avatars[i] != null)
					avatars[i].recycle();
			}
		}
		if (cardBacks != null) {
			for (i = 0; i < cardBacks.length; i += 1) {
				if (cardBacks[i] != null)
					cardBacks[i].recycle();
			}
		}
		if (digitBitmaps != null) {
			for (i = 0; i < digitBitmaps.length; i += 1) {
				if (digitBitmaps[i] != null)
					digitBitmaps[i].recycle();
			}
		}

		Utils.recycle(arrowBitmap);
		Utils.recycle(arrowDownBitmap);
		Utils.recycle(arrowUpBitmap);
		Utils.recycle(arrowSideBitmap);
		Utils.recycle(cursorImage);
	}

	/**
	 * Draws a scaled temporary copy at (x, y), or rotated when degrees is nonzero; the copy is
	 * recycled afterwards. The rotation pivot comes from the unscaled size. Alpha 120 of 255 draws
	 * at roughly 47% opacity.
	 */
	public void drawByScale(Canvas mCanvas, Bitmap bitmap, float x, float y,
			float f, boolean alpha, float degrees) {
		if(mCanvas == null) {
			return;
		}
		if(bitmap == null) {
			return;
		}
		if(bitmap.isRecycled()) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(f, f);
		Bitmap dstBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		Paint paint = null;
		Matrix firstMatrix = new Matrix();
		int midx = bitmap.getWidth() / 2;
		int midy = bitmap.getHeight() / 2;
		firstMatrix.postTranslate(-midx, -midy);
		firstMatrix.postRotate(degrees);
		firstMatrix.postTranslate(midx + x, midy + y);
		if (alpha) {
			paint = new Paint();
			paint.setAlpha(120);
			if (degrees == 0.0f) {
				mCanvas.drawBitmap(dstBitmap, x, y, paint);
			} else {
				mCanvas.drawBitmap(dstBitmap, firstMatrix, paint);
			}
		} else {
			if (degrees == 0.0f) {
				mCanvas.drawBitmap(dstBitmap, x, y, paint);
			} else {
				mCanvas.drawBitmap(dstBitmap, firstMatrix, paint);
			}
		}
		dstBitmap.recycle();
	}

	/**
	 * Shows the possible winning tiles, ten per row, each with its fan and remaining counts. The
	 * panel grows 68 design units per started row, so 11 tiles make 2 rows. Under 10 tiles it is
	 * centred with 76 per tile plus 40 padding; 5 tiles give x = (800 - 380) / 2 - 20 = 190.
	 */
	public void drawMayHu(Canvas c) {
		if (mayHuCount == 0) {
			return;
		}
		int xoffset = changePix_X(76);
		int width = changePix_X(100);
		int height = changePix_Y(232);
		int delta = changePix_Y(68) * (mayHuCount / 10);
		int y = height - delta;
		// Counts of 20 or more, or 3 or fewer, anchor at 300 instead of 232.
		if (mayHuCount >= 20 || mayHuCount <= 3) {
			delta = changePix_Y(68) * (mayHuCount / 10);
			height = changePix_Y(300);
			y = height - delta;
		}
		int x1 = changePix_X(800);
		int x = 0;
		if (mayHuCount < 10) {
			x = (changePix_X(800) - changePix_X(76) * mayHuCount) / 2
					- changePix_X(20);
			x1 = changePix_X(76) * mayHuCount + changePix_X(40);
		}
		// The background is loaded on first use and kept.
		if (handBg == null)
			handBg = From1280(getResources(), R.drawable.showhand);
		int h = changePix_Y(68);
		h = handBg.getHeight();
		Matrix m = new Matrix();
		// Both scale factors use integer division
		m.postScale(x1 / handBg.getWidth(),
				changePix_Y(68)
						* (((mayHuCount - 1) / 10) + 1)
						/ handBg.getHeight());
		Bitmap dstBitmap = Bitmap.createBitmap(handBg, 0, 0,
				handBg.getWidth(), handBg.getHeight(), m, true);
		JoyDraw(c, dstBitmap, x, y, null);
		dstBitmap.recycle();
		int startY = changePix_Y(10) + y;
		int startX;
		if (mayHuCount >= 10) {
			startX = changePix_X(20);
		} else {
			startX = (changePix_X(800) - changePix_X(76) * mayHuCount) / 2;
		}
		Paint p = new Paint();
		p.setTextSize(Utils.changePix_Y(16));
		p.setAntiAlias(true);
		p.setColor(0xffffffff);
		int tileX = startX;
		// mayHuTiles, mayHuFan and mayHuRemain must each hold at least mayHuCount entries.
		for (int i = 0; i < mayHuCount; i++) {
			// ten tiles per row
			int tileY = startY + i / 10
					* Utils.changePix_Y(60);
			if (i % 10 == 0)
				tileX = startX;
			 DrawCCMj(c, mayHuTiles[i], tileX , tileY, 0);
			 c.drawText(Integer.toString(mayHuFan[i])
						+ "番", tileX
						+ Utils.changePix_X(35),
						Utils.changePix_Y( 20) + tileY,p);
			 c.drawText(Integer.toString(mayHuRemain[i])
						+ "張", tileX
						+ Utils.changePix_X(35),
						tileY + Utils.changePix_Y( 40), p);
			tileX += xoffset;
		}
	};
	/**
	 * Rotates about the bitmap's centre, with its unrotated top-left at (x, y).
	 */
	public void drawRotateBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float degrees) {
		if(canvas == null) {
			return;
		}
		if(bitmap == null) {
			return;
		}
		if(bitmap.isRecycled()) {
			return;
		}
		
		Paint paint = null;
		Matrix matrix = new Matrix();
		int midx = bitmap.getWidth() / 2;
		int midy = bitmap.getHeight() / 2;
		matrix.postTranslate(-midx, -midy);
		matrix.postRotate(degrees);
		matrix.postTranslate(midx + x, midy + y);
		canvas.drawBitmap(bitmap, matrix, paint);
	}
}
