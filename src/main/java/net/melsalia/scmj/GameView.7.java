package net.melsalia.scmj;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	Bitmap[] cardFaces;
	Bitmap arrowBitmap;
	Bitmap arrowDownBitmap;
	Bitmap arrowUpBitmap;
	Bitmap arrowSideBitmap;
	Bitmap[] avatars;
	Bitmap bgBitmap;
	Bitmap flowerImage;
	Bitmap[] centerImages;
	Bitmap[] dingZhangIcons;
	BitButtonArray buttons;
	BitButton chowButton;
	Bitmap[] digitSprites;
	Bitmap[] bitmaps;
	Bitmap background;
	Bitmap spareBitmap;
	boolean isDrawing;
	Bitmap backBuffer;
	public int nWidth;
	public int nHeight;
	public int nAllLeft;
	public int nAllTop;
	boolean inputLocked;
	int buttonRowX;
	int buttonRowY;
	boolean bScoreShow;
	boolean bScoreDrawn;
	boolean bNeedScoreMessage;
	private boolean bLock;
	public boolean bneedredraw;
	GameEngine engine;
	Game game;
	char[] charTable;
	int[] intTable;

	public void drawSezi(Canvas canvas) {
		// bLock is cleared whenever the phase is not 3, so the dice sound and message 22 fire once
		// each time phase 3 is entered, not once per frame.
		if (game.nPhase != 3) {
			bLock = false;
			return;
		}
		if (game.nPhase == 3 && game.nDealer >= 0) {
			if (bLock == false) {
				bLock = true;
				if (engine.bInGame == true) { // 播放摇色子声音
					MelsaliaApplication.getInstance().soundPool.play(20);
				}
				bNeedScoreMessage = true;
				engine.handler.sendEmptyMessage(22);
			}
		}

		if (game.nPhase == 3 && game.nDealer >= 0) {
			// positions of the dice animation frames
			int[] xpos = new int[10];
			int[] ypos = new int[10];

			if (engine.screenWidth <= 480) {
				xpos[0] = 50;
				ypos[0] = 33;
				xpos[1] = 60;
				ypos[1] = 44;
				xpos[2] = 76;
				ypos[2] = 63;
				xpos[3] = 90;
				ypos[3] = 75;
				xpos[4] = 115;
				ypos[4] = 108;
				xpos[5] = 128;
				ypos[5] = 125;
				xpos[6] = 145;
				ypos[6] = 142;
				xpos[7] = 159;
				ypos[7] = 156;
				xpos[8] = 178;
				ypos[8] = 163;
				xpos[9] = 194;
				ypos[9] = 171;
			} else {
				xpos[0] = Utils.changePix_X(92);
				ypos[0] = Utils.changePix_Y(59);
				xpos[1] = Utils.changePix_X(114);
				ypos[1] = Utils.changePix_Y(76);
				xpos[2] = Utils.changePix_X(126);
				ypos[2] = Utils.changePix_Y(94);
				xpos[3] = Utils.changePix_X(141);
				ypos[3] = Utils.changePix_Y(130);
				xpos[4] = Utils.changePix_X(186);
				ypos[4] = Utils.changePix_Y(174);
				xpos[5] = Utils.changePix_X(212);
				ypos[5] = Utils.changePix_Y(202);
				xpos[6] = Utils.changePix_X(233);
				ypos[6] = Utils.changePix_Y(220);
				xpos[7] = Utils.changePix_X(258);
				ypos[7] = Utils.changePix_Y(238);
				xpos[8] = Utils.changePix_X(287);
				ypos[8] = Utils.changePix_Y(254);
				xpos[9] = Utils.changePix_X(325);
				ypos[9] = Utils.changePix_Y(255);
			}
			int ofscreen = Utils.changePix_X(120);

			// A dealer value of 0..9 picks the dice animation frame, indexing digitSprites, xpos
			// and ypos together. Values 10..14 show the final dice faces instead.
			if (game.nDealer < 10) {
				canvas.drawBitmap(digitSprites[game.nDealer], xpos[game.nDealer],
						ypos[game.nDealer], null);
				return;
			}
			if (game.nDealer >= 10 && game.nDealer < 15) {
				// Dice points 1..6 map to bitmaps[0..5]. Any other value draws nothing for that
				// die.
				if (game.sezipoint[0] > 0 && game.sezipoint[0] <= 6) {
					canvas.drawBitmap(bitmaps[game.sezipoint[0] - 1],
							Utils.changePix_X(218) + ofscreen,
							Utils.changePix_Y(221), null);
				}

				if (game.sezipoint[1] > 0 && game.sezipoint[1] <= 6) {
					canvas.drawBitmap(bitmaps[game.sezipoint[1] - 1],
							ofscreen + Utils.changePix_X(220),
							Utils.changePix_Y(272), null);
				}
			}
		}
	}

	public void drawSmallMj(Canvas canvas, MahjongTile mj, int px, int py,
			int pseat) {
		int ofscolor = 0;
		if (mj.suit != 0 || mj.value != 0)
			ofscolor = 1;
		int index = 1;
		if (ofscolor != 0) {
			switch (mj.suit) {
			case 1:
				ofscolor = 9;
				break;
			case 2:
				ofscolor = 18;
				break;
			case 3:
				ofscolor = 27;
				break;
			default:
				ofscolor = 0;
				break;
			}
			// Each suit takes 9 slots. For example, suit 2 with value 3 gives 3 - 1 + 18 = 20. A
			// tile with suit 0 and value 0 keeps index 1.
			index = mj.value - 1 + ofscolor;
		}
		boolean blight = false;
		// && binds tighter than ||, so this is two alternatives. One is a hand tile selected at
		// SelectIndex. The other, with SelectIndex equal to CardNum, is the held tile HandMj.
		if ((game.players[0].SelectIndex >= 0)
				&& (game.players[0].SelectIndex < game.players[0].CardNum)
				&& (game.players[0].Mj[game.players[0].SelectIndex].value == mj.value)
				&& (game.players[0].Mj[game.players[0].SelectIndex].suit == mj.suit)
				|| (game.players[0].SelectIndex == game.players[0].CardNum)
				&& (game.players[0].HandMj.value == mj.value)
				&& (game.players[0].HandMj.suit == mj.suit)) {
			blight = true;
		}
		// Only indexes 0..26 are drawn. Suit 3 starts at 27, so those tiles are skipped.
		if (index >= 0 && index < 27) {
			Bitmap back;
			float x;
			float y;

			switch (pseat) {
			case 0:
				drawByScale(canvas, arrowBitmap, px, py, 0.8f, blight, 0f);

				back = cardFaces[index];
				x = px;// 获得x坐标
				y = py - changePix_Y_1280(4);
				drawByScale(canvas, back, x, y, 0.4584f, blight, 0f);
				break;
			case 1:
				drawByScale(canvas, arrowSideBitmap, px, py, 0.8f, blight, 0f);

				back = cardFaces[index];
				x = changePix_X_1280(14, nWidth) + px;// 获得x坐标
				y = py - changePix_Y_1280(62, nHeight);
				drawByScale(canvas, back, x, y, 0.4584f, blight, 90f + 180);
				break;
			case 2:
				drawByScale(canvas, arrowUpBitmap, px, py, 0.8f, blight, 0f);

				back = cardFaces[index];
				x = px - changePix_X_1280(47);// 获得x坐标
				y = py - changePix_Y_1280(68, nHeight);// 获得y坐标
				drawByScale(canvas, back, x, y, 0.4584f, blight, 0f + (180));
				break;
			case 3:
				drawByScale(canvas, arrowDownBitmap, px, py, 0.8f, blight, 0f);

				back = cardFaces[index];
				x = px - changePix_X_1280(50, nWidth);// 获得x坐标
				y = py - changePix_Y_1280(14, nHeight);// 获得y坐标
				drawByScale(canvas, back, x, y, 0.4584f, blight, 90f);
				break;
			}
		}
	}

	public int getnextplayer(int p) {
		// j is bumped once more before the first test, so the first seat checked is two past p.
		// For p = 0 that is seat 2, then seat 3.
		int j = p + 1;
		for (int i = 0; i < 2; i++) {
			j++;
			if (j >= 4)
				j = 0;
			if (game.players[j].bhu != true) {
				return j;
			}
		}

		// Falls back to seat 0 when both checked seats have already won (bhu).
		return 0;
	}

	public void myDraw() {
		Canvas canvas = null;
		try {
			// lockCanvas returns null while the surface is not ready. Only a canvas that was
			// actually locked is posted back.
			canvas = getHolder().lockCanvas(null);
			synchronized (getHolder()) {
				onDraw(canvas);
			}
		} finally {
			if (canvas != null) {
				getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}

	public void newavatar() {
		avatars = new Bitmap[4];
		if (engine.bReplaying) {
			avatars[0] = From1280(getResources(), 2131099838);
			avatars[1] = From1280(getResources(), 2131099746);
			avatars[2] = InitRole(3);
			avatars[3] = InitRole(4);
		} else {
			// InitRole takes a 1-based role, hence seats[i] + 1.
			avatars[0] = InitRole(engine.seats[0] + 1);
			avatars[1] = InitRole(engine.seats[1] + 1);
			avatars[2] = InitRole(engine.seats[2] + 1);
			avatars[3] = InitRole(engine.seats[3] + 1);
		}
	}

	public boolean noaction() {

		// True only when none of the four players has a pending action.
		for (int i = 0; i < 4; i++) {
			if (game.players[i].action != 0) {
				return false;
			}
		}
		return true;

	}

	@Override
	protected void onDetachedFromWindow() {
		TLog.e("GameView", "onDetachedFromWindow");
		// The engine lets go of this view before its bitmaps are destroyed.
		engine.releaseGameView();
		destroyBitmap();
		super.onDetachedFromWindow();

	}

	/**
	 * Frame order is layer order: each call paints over the ones before it, so the buttons and
	 * score overlay come last to stay on top. Any exception drops the rest of the frame, but
	 * myDraw still unlocks the canvas.
	 */
	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {

		if (canvas == null) {
			return;
		}
		try {

			bneedredraw = false;

			canvas.drawColor(Color.BLACK);
			// While seats are reassigned or resources load, only the splash and a notice are
			// drawn. The table is skipped entirely.
			if (isDrawing) {
				if (MelsaliaApplication.getInstance().splashBitmap != null)
					canvas.drawBitmap(
							MelsaliaApplication.getInstance().splashBitmap,
							0, 0, null);
				Paint tpaint = new Paint();
				tpaint.setColor(Color.GRAY);
				int fontSize = Utils.changePix_Y(22);
				tpaint.setTextSize(fontSize);
				tpaint.setAntiAlias(true);
				Typeface font = Typeface.create(Typeface.SANS_SERIF,
						Typeface.BOLD);
				tpaint.setTypeface(font);
				tpaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText("正在重新分配座位，请稍后...", this.nAllLeft
						+ Utils.changePix_X(400),
						this.nAllTop + Utils.changePix_Y(430), tpaint);

				return;
			}
			if (inputLocked == true) {
				if (MelsaliaApplication.getInstance().splashBitmap != null)
					canvas.drawBitmap(
							MelsaliaApplication.getInstance().splashBitmap,
							0, 0, null);
				Paint tpaint = new Paint();
				tpaint.setColor(Color.GRAY);
				int fontSize = Utils.changePix_Y(22);
				tpaint.setTextSize(fontSize);
				tpaint.setAntiAlias(true);
				Typeface font = Typeface.create(Typeface.SANS_SERIF,
						Typeface.BOLD);
				tpaint.setTypeface(font);
				tpaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText("正在加载资源文件，请稍候...", this.nAllLeft
						+ Utils.changePix_X(400),
						this.nAllTop + Utils.changePix_Y(430), tpaint);

				return;
			}

			int cx = (nWidth - background.getWidth()) / 2;
			int cy = (nHeight - background.getHeight()) / 2;
			canvas.drawBitmap(background, cx, cy, null);

			canvas.drawBitmap(centerImages[0],
					(nWidth - centerImages[0].getWidth()) / 2,
					(nHeight - centerImages[0].getHeight()) / 2, null);
			if ((game.nPhase == 1) && (game.nCurrentSeat >= 0) && (game.nCurrentSeat < 4)) {
				float angle = 0;
				// Rotates the turn indicator toward the current seat: seat 0 is 0°, 3 is 90°, 2 is
				// 180°, 1 is 270°.
				if (game.nCurrentSeat == 3)
					angle = 90;
				else if (game.nCurrentSeat == 2)
					angle = 180;
				else if (game.nCurrentSeat == 1)
					angle = 270;
				drawRotateBitmap(canvas, centerImages[1],
						(nWidth - centerImages[1].getWidth()) / 2,
						(nHeight - centerImages[1].getHeight()) / 2, angle);
			}

			DrawFlatAvatar(canvas);
			int cardnum = 0;
			for (int i = 0; i < 68; i++) {
				cardnum = cardnum + game.deck[i];
			}
			Paint localPaint1 = new Paint();
			localPaint1.setColor(Color.rgb(8, 50, 9));
			localPaint1.setColor(Color.GRAY);
			int remainfontSize = Utils.changePix_Y(22);
			localPaint1.setTextSize(remainfontSize);
			localPaint1.setAntiAlias(true);
			Typeface font = Typeface.create(Typeface.SANS_SERIF,
					Typeface.BOLD);
			localPaint1.setTypeface(font);
			localPaint1.setColor(Color.rgb(17, 73, 54));

			String remainstr = "剩余张数:";
			if (game.nPhase == 3) {
				remainstr = remainstr + "--";
				canvas.drawText(
						remainstr,
						(nWidth - getTextWidth(localPaint1, remainstr)) / 2,
						nHeight / 2 + changePix_Y_1280(82), localPaint1);
			} else {
				// During the deal animation the deck counts are not yet final. The remainder is
				// taken from 108 minus tiles in hands and held tiles. For example, 4 × 13 plus one
				// held tile gives 108 − 53 = 55.
				if (game.m_bFapaiAni) { // 在播放发牌动画
					cardnum = 108;// 4*27;
					for (int i = 0; i < 4; i++) {
						cardnum = cardnum - game.players[i].CardNum;
						if (game.players[i].bHand == true) {
							cardnum--;
						}
					}
				}
				remainstr = remainstr + cardnum;
				canvas.drawText(
						remainstr,
						(nWidth - getTextWidth(localPaint1, remainstr)) / 2,
						nHeight / 2 + changePix_Y_1280(82), localPaint1);
			}

			if (game.bxlch == 1)
				remainstr = "血流成河";
			else
				remainstr = "血战到底";
			canvas.drawText(
					remainstr,
					(nWidth - getTextWidth(localPaint1, remainstr)) / 2,
					nHeight / 2 - changePix_Y_1280(55), localPaint1);

			if (((engine.bReplaying != true) || (game.bDingQue == true))
					&& (buttons.GetButton(10).Visibled == false)
					&& ((game.nPhase == 2) || (game.nPhase == 1))) {

				for (int i = 0; i < 4; i++) {
					int ti, tx;
					switch (i) {
					case 0:
						ti = changePix_Y(290, nHeight);
						tx = changePix_X(10, nWidth);
						break;
					case 1:
						ti = changePix_Y(220, nHeight);
						tx = changePix_X(740, nWidth);
						break;
					case 2:
						ti = changePix_Y(5, nHeight);
						tx = changePix_X(518, nWidth);
						break;
					case 3:
						ti = changePix_Y(80, nHeight);
						tx = changePix_X(10, nWidth);
						break;
					default:
						ti = 0;
						tx = 0;
					}
					// DingZhangColor 0..2 indexes dingZhangIcons. Other values draw no icon.
					if ((game.bDingQue == true)
							&& (game.players[i].DingZhangColor >= 0)
							&& (game.players[i].DingZhangColor < 3)) {

						canvas.drawBitmap(
								this.dingZhangIcons[game.players[i].DingZhangColor],
								tx, ti, null);
					}
				}
			}

			DrawFlatPE(canvas);
			DrawFlatPN(canvas);
			DrawFlatPW(canvas);
			DrawWinMj(canvas);
			DrawFlatGived(canvas);
			DrawFlatPS(canvas);
			DrawFlatAction(canvas);
			DrawPlayCurrMj(canvas);
			DrawScore(canvas);
			DrawKaishi(canvas);
			drawSezi(canvas);
			if (buttons.GetButton(16).Visibled) {
				// Loaded on first use and then kept for later frames.
				if (backBuffer == null) {
					backBuffer = From1280(getResources(), 2131099854);
				}
				canvas.drawBitmap(
						backBuffer,
						(engine.screenWidth - backBuffer.getWidth()) / 2,
						changePix_Y(260), null);

			}

			buttons.GetButton(3);
			if (buttons.GetButton(10).Visibled) {
				canvas.drawBitmap(flowerImage, buttonRowX, buttonRowY, null);

			} else if ((game.bAllDingQue == false)
					&& (game.nPhase == 1)
					&& (game.bDingQue == true)
					&& (engine.bReplaying == true)) {

				canvas.drawBitmap(bgBitmap,
						(nWidth - bgBitmap.getWidth()) / 2,
						buttonRowY + Utils.changePix_Y(60), null);
			}

			// Buttons 13, 14 and 17 are hidden on every frame and shown again only when this
			// frame's conditions hold.
			buttons.GetButton(13).Visibled = false;

			buttons.GetButton(14).Visibled = false;

			buttons.GetButton(17).Visibled = false;

			if (buttons.GetButton(5).Visibled
					&& (engine.bReplaying != true)
					&& (engine.m_bLoadVideoSuc == true)
					&& (engine.m_bUseHsz == false)) {
				buttons.GetButton(17).Visibled = true;
			}

			if (engine.bReplaying == true) {
				if ((game.nPhase == 1) && (game.players[0].bhu == true)) {
					buttons.GetButton(13).Visibled = true;
				}

				if (game.nPhase != 1) {
					buttons.GetButton(13).Visibled = true;
				}
			}

			drawMayHu(canvas);
			buttons.Draw(canvas);

			// Once the score has been drawn, messages 61 and 63 are no longer sent.
			if (bScoreDrawn == true) {

				if (engine.bReplaying == false) {
					engine.handler.sendEmptyMessage(60);
				}
				engine.handler.sendEmptyMessage(64);

				return;
			}

			engine.handler.sendEmptyMessage(61);
			if (bScoreShow) {
				engine.handler.sendEmptyMessage(63);
			}

			return;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
