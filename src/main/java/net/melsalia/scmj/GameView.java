/*
 * Draws a four-seat mahjong table on a SurfaceView and turns touches into engine commands.
 * GetGameInfo copies the engine's flat char buffer into the shared Game model and the button
 * states. onDraw then layers the background, each seat's hand, melds and discards, the dice, the
 * score panel and the buttons from that model. onTouchEvent and OnTimer send moves to the engine
 * and call GetGameInfo again to refresh. OnTimer runs from a 20 ms Timer set up in surfaceCreated,
 * and in a net game it acts for seat 0 when engine.ontime returns 0. Layout values are written in
 * 800x480 or 1280x720 design units and scaled by the changePix helpers.
 */
package net.melsalia.scmj;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

import java.util.Timer;

// Mahjong table view: draws tiles, score digits and player avatars and handles tile selection.
/**
 * Surface view that draws the mahjong table: hands, melds, played tiles, banker marks and the
 * score screen.
 * A SurfaceView that holds the table's bitmaps and button layout and provides the drawing helpers.
 * Game table view. Touches run on the UI thread, while drawing runs on GameRedrawThread and a 20
 * ms timer between surfaceCreated and surfaceDestroyed. SelectIndex uses -1 for no card,
 * 0..CardNum-1 for Mj, and CardNum for the drawn HandMj.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Suit codes as stored in MahjongTile.suit. A face index is a per-suit base plus value minus
	 * 1, with bases 0, 9 and 18 for WAN, TIAO and TONG, so TONG 5 is face 22. DrawCCMj and
	 * drawSmallMj give ZI a base of 27, which their 0..26 range check then rejects, so those two
	 * helpers draw nothing for it.
	 */
	public static final int WAN = 0;
	public static final int TIAO = 1;
	public static final int TONG = 2;
	public static final int ZI = 3;
	/**
	 * Screen orientation codes passed as the type or pseat argument of DrawCCMj and drawSmallMj.
	 * PS is the bottom seat, PN the top, and PE and PW the two sides. Each picks its own flat tile
	 * bitmap, face offset and rotation; DrawCCMj turns PN faces 180 degrees, PW faces 90 and PE
	 * faces 270.
	 */
	public static final int PE = 1;
	public static final int PN = 2;
	public static final int PS = 0;
	public static final int PW = 3;
	/**
	 * Action codes read into each player's action by GetGameInfo. DrawFlatAction shows
	 * actionImages[action - 1] only for codes 1 to 4, so atchi has no banner there. noaction
	 * treats any code other than atnothing as pending.
	 */
	public static final int atnothing = 0;
	public static final int atpeng = 1;
	public static final int atgang = 2;
	public static final int athu = 3;
	public static final int atdianpao = 4;
	public static final int atchi = 5;
	/**
	 * Tile images loaded in InitBitmap. Entries 0 to 26 are suit faces in the order the index math
	 * uses, and entry 27 is drawn under every face by DrawMj as the tile body. mjwidth and
	 * mjheight are taken from entry 0.
	 */
	Bitmap[] cardFaces;
	/**
	 * Two small back images. Entry 0 serves horizontal rows, such as the wall in DrawFlatCC and
	 * the top seat's hand after a win; entry 1 serves side columns.
	 */
	Bitmap[] cardBacks;
	/**
	 * Hidden-hand backs indexed by seat number, drawn for opponents' hands during Game.gsPlay and
	 * for their drawn tile.
	 */
	Bitmap[] backTileBitmaps;
	/**
	 * Flat tile bodies laid under faces. DrawCCMj and drawSmallMj use flatTileSeat0 for PS,
	 * flatTileSeat1 for PE, flatTileSeat2 for PN and flatTileSeat3 for PW.
	 */
	Bitmap flatTileSeat0;
	Bitmap flatTileSeat3;
	Bitmap flatTileSeat2;
	Bitmap flatTileSeat1;
	/**
	 * Four avatars indexed by screen position and built by newavatar. DrawFlatAvatar reads them
	 * and destroyBitmap recycles them.
	 */
	Bitmap[] avatars;
	/**
	 * Four action banners; entry n is shown for action code n + 1.
	 */
	Bitmap[] actionImages;
	Bitmap scorePanel;
	Bitmap handBg;
	Bitmap showHandBg;
	/**
	 * Digit images 0 to 9 that DrawNum places side by side, stepping by the width of
	 * digitBitmaps[0].
	 */
	Bitmap[] digitBitmaps;
	Bitmap dingQueWait;
	Bitmap tableBitmap;
	/**
	 * One strip of 12 equal cells for DrawDefen. Cell 0 is drawn before a non-negative change,
	 * cell 1 before a negative one, and cells 2 to 11 hold digits 0 to 9.
	 */
	Bitmap defenDigits;
	Bitmap dingQuePanel;
	Bitmap spareBitmap;
	Bitmap bankImage;
	Bitmap grayTileBitmap;
	Bitmap frameBitmap;
	Bitmap[] centerImages;
	Bitmap[] dingZhangIcons;
	/**
	 * Drawing thread, created and started in surfaceCreated, then stopped and joined in
	 * surfaceDestroyed.
	 */
	private GameRedrawThread animator;
	/**
	 * Per-seat anchors in 800x480 units plus the centring offsets, set in InitBitmap.
	 * actionPositions place the action banners and defenPositions the floating score changes; both
	 * are scaled with Utils.changePix at draw time.
	 */
	IntPair[] actionPositions;
	IntPair[] defenPositions;
	/**
	 * Runs FrameTimerTask every 20 ms from surfaceCreated; surfaceDestroyed cancels it first.
	 */
	Timer timer;
	/**
	 * The 18 table buttons from InitButton, addressed by index. The handlers here use 0 to 3 as
	 * btnPeng, btnGang, btnHu and btnGuo, and 5 to start the next round from the score screen. 6
	 * opens the exit prompt, and 7 and 8 share one slot where 8 turns sound on and swaps back to
	 * 7. 9 to 11 send suit 0, 1 or 2 with command 7, 13 requests a new table, 14 saves, 16 submits
	 * the tiles marked in m_bSelected and 17 opens the unlock dialog.
	 */
	BitButtonArray buttons;
	BitButton btnHu;
	BitButton btnGang;
	BitButton btnPeng;
	BitButton btnGuo;
	BitButton btnSettings;
	BitButton btnChupai;
	BitButton btnMenu;
	/**
	 * Five buttons positioned in InitBitmap; entries 1 to 4 share one image.
	 */
	BitButtonArray netButtons;
	Bitmap[] diceFaces;
	Bitmap[] diceFrames;
	Bitmap background;
	Bitmap bgBitmap2;
	Bitmap scoreImage;
	Bitmap handTileBack;
	Bitmap scoreBox;
	Bitmap overlayImage;
	Bitmap iconImage;
	Bitmap drawSignBitmap;
	/**
	 * Set when button 13 requests a new table; while it is true, onDraw paints only the reseating
	 * notice.
	 */
	boolean isReseating;
	boolean[] handFlags = new boolean[4];
	Bitmap hszHint;
	Bitmap tingMark;
	/**
	 * Last result of engine.ontime in a net game; a 0 lets OnTimer act for seat 0.
	 */
	int ontimeResult;
	int lastY;
	/**
	 * Placeholder sizes until InitBitmap copies the size of cardFaces[0]. ChooseMj, GetChoose and
	 * DrawPSSelect measure the hand with them.
	 */
	public int mjwidth = 45;
	public int mjheight = 71;
	/**
	 * The constructor overwrites these with the application's screen size.
	 */
	public int nWidth = 480;
	public int nHeight = 320;
	/**
	 * Offsets that centre a 480x320 layout on screens narrower than 800 pixels; they are zero on
	 * wider screens. A 640x400 screen gives 80 and 40, and negative results are clamped to 0.
	 */
	public int nAllLeft;
	public int nAllTop;
	/**
	 * Per-seat caches that let ProcessTingList skip the engine query until the meld count or wall
	 * count changes. InitLast sets them to -1 so the next call always queries.
	 */
	private int lastDeckCount[] = new int[4];
	private int lastMeldCount[] = new int[4];
	/**
	 * Set by ProcessTingList when engine.gettingmj returns at least one tile. It gates the
	 * tingMark drawing and the GetMayHu lookup on touch.
	 */
	private boolean bShowSelectMark;
	/**
	 * One flag per hand slot marking tiles named by engine.gettingmj, with index CardNum standing
	 * for the drawn tile. The 20 slots bound CardNum at 19.
	 */
	private boolean canHuFlags[] = new boolean[20];
	// 听牌时可胡的牌及其相关数据
	private int mayHuCount;
	/**
	 * Up to 40 tiles filled by GetMayHu, with mayHuFan, mayHuRemain and mayHuFlag at the same
	 * index. drawMayHu shows the first mayHuCount of them.
	 */
	private MahjongTile mayHuTiles[];
	private int mayHuRemain[] = new int[40];
	private int mayHuFan[] = new int[40];
	private int mayHuFlag[] = new int[40];
	/**
	 * True after a first tap on a hand tile. With engine.bTapTwice set, a second tap on the same
	 * slot, tracked by nLastSelect, plays the tile.
	 */
	boolean cardPicked;
	/**
	 * Starts true. While it is true, onDraw paints only the loading screen, onTouchEvent swallows
	 * every touch, and PlaySoundList and zhenrenyuyin stay silent.
	 */
	boolean inputLocked = true;
	/**
	 * Runnable that the constructor starts on a new thread as its last step.
	 */
	private Runnable initTask = new GameViewInitTask(this);
	/**
	 * True only while ProcessTingList runs.
	 */
	boolean isWaiting;
	/**
	 * Row origin set in InitBitmap. onDraw draws dingQuePanel at it and dingQueWait 60 units below
	 * it.
	 */
	int buttonRowX;
	int buttonRowY;
	int countC;
	/**
	 * Counts gated ticks in a net game; engine.ontime runs each time it reaches 5.
	 */
	int ontimeTick;
	int countE;
	/**
	 * Tick counter that OnTimer compares against 5 or engine.nSpeed before any engine call.
	 */
	int speedTick;
	/**
	 * Steps left in the floating score animation. GetGameInfo sets it to 10 when nDefenTimer is 9,
	 * OnTimer lowers it every third tick, and DrawFlatAction draws while it is above 1.
	 */
	int defenFloatSteps;
	/**
	 * Sub-counter that lets OnTimer lower defenFloatSteps once per 3 ticks, about every 60 ms with
	 * the 20 ms timer.
	 */
	int defenFloatTick;
	/**
	 * Unscaled offsets added to the wall positions in DrawFlatCC and to the discard rows in
	 * DrawFlatGived.
	 */
	int tableOffsetY = 50;
	int tableOffsetX = 8;
	int stepDelay = 5;
	/**
	 * Lets DrawScore show the score panel. On the score screen ACTION_DOWN clears it and ACTION_UP
	 * sets it again, so the panel hides while a finger rests on the table. The new-game button
	 * also sets it.
	 */
	boolean bScoreShow = true;
	/**
	 * Set by DrawScore when the panel was drawn this frame. onDraw then sends messages 60 and 64
	 * and returns, instead of sending 61 and 63.
	 */
	boolean bScoreDrawn;
	/**
	 * Lets DrawScore send handler message 21 once per score screen; drawSezi re-arms it when the
	 * dice phase begins.
	 */
	boolean bNeedScoreMessage = true;
	/**
	 * Set once for each entry into the dice phase.
	 */
	private boolean seziStarted;
	/**
	 * True from an ACTION_DOWN that hit a playable tile until the next ACTION_UP. MOVE then
	 * retargets the selection, and UP plays the tile if the finger is still over one.
	 */
	boolean bSelecting;
	/**
	 * Set after a model change or touch to ask for a repaint; onDraw clears it.
	 */
	public boolean bneedredraw = true;
	/**
	 * Hand slot of the last tap, or -1 for none, compared on the next tap to detect a second tap.
	 */
	public int nLastSelect = -1;
	GameEngine engine;
	Game game;
	/**
	 * Shared 2000-char buffer that engine.getgameinfo fills and GetGameInfo parses on every
	 * refresh.
	 */
	char[] textBuffer;
	/**
	 * Scratch positions for DrawFlatGived, which computes seat 0 and seat 1 positions first and
	 * then draws them in reverse. Each of those seats' GivedMjNum must stay at or below 52.
	 */
	int[] cardX;
	int[] cardY;
	/**
	 * Twelve display names indexed by engine.seats values; the constructor and DrawFlatAvatar read
	 * them.
	 */
	public String[] RoleName;
	/**
	 * Fourteen hand-pattern names. DrawScore uses entries 0 to 10 as labels for the matching
	 * gethutype flags and writes flag 11 with the gen count instead.
	 */
	String[] fanNames;
	/**
	 * Ten chat lines, of which the constructor fills the first four.
	 */
	public String[] talkstr;
	/**
	 * Copy of the tile under the finger during selection, passed to GetMayHu.
	 */
	MahjongTile draggedMj;

	/**
	 * A selected tile goes through JoyDrawBlend at alpha 120 of 255; other tiles are drawn opaque.
	 */
	private void drawTile(Canvas canvas, Bitmap B, int x, int y,boolean isSelected)
	{
		if (isSelected) 
			JoyDrawBlend(canvas, B, x, y, null);
		else 
			JoyDraw(canvas, B, x, y, null);
	}
	/**
	 * Adds the rounded-up width of every character, so widths 10.2 and 9.5 give 11 + 10 = 21. Null
	 * or empty text gives 0. onDraw uses the result to centre the remaining-count and rule lines.
	 */
	public static int getTextWidth(Paint p, String str)
	{
		int iRet = 0;
		if (str != null && str.length() > 0)
		{
			int len = str.length();
			float[] widths = new float[len];
			p.getTextWidths(str, widths);
			for (int j = 0; j < len; j++)
			{
				iRet += (int)Math.ceil(widths[j]);
			}
		}
		return iRet;
	}
	/**
	 * Hit test for a discard: returns true when (x, y) falls on an enabled hand tile or on the
	 * drawn tile. In both cases the touched tile is first copied into seat 0's PlayedMj, which the
	 * later play commands send. Because the copy comes before the enabled check, PlayedMj can
	 * change even when false is returned.
	 */
	public boolean ChooseMj(int x, int y)
	{
		int drawnX, ty, TotalWidth;
		int realCardW = mjwidth;
		// Fourteen tile widths plus a 34-unit gap, centred; each tile below 13 moves the hand
		// start right by one width. On a 1280 screen at scale 1 with 89-pixel tiles, TotalWidth is
		// 1280 and xoff is 0, so a 10-tile hand starts at 267.
		TotalWidth = changePix_X_1280(34, nWidth) + 14 * realCardW;
		int xoff = (nWidth - TotalWidth) / 2;
		int startx = xoff + realCardW * (13 - game.players[0].CardNum);
		int realbottom_show = changePix_Y_1280(720);
		int realbottomH = mjheight;
		int realbottommask = nHeight - realbottomH;
		// No tile can be chosen while btnGuo shows, when seat 0 is not the current seat, or before
		// the round has started.
		if (btnGuo.Visibled) return false;

		if (game.nCurrentSeat != 0) return false;
		if (!game.bStarted) return false;
		if (x < startx) return false;
		// To the right of the last hand tile, only the drawn tile can be hit, and it sits after
		// the 34-unit gap.
		if (x > startx + mjwidth * game.players[0].CardNum) //摸到的牌
		{
			drawnX = startx + game.players[0].CardNum * realCardW + changePix_X_1280(34, nWidth);
			if (game.players[0].bHand && x >= drawnX + 0 && x <= drawnX + mjwidth)
			{
				CopyMj(game.players[0].PlayedMj, game.players[0].HandMj);
				if (!game.players[0].m_bEnabled[game.players[0].CardNum]) return false;
				ty = realbottommask;
				if (y >= ty && y <= ty + mjheight + 0) return true;
			}
			return false;
		}

		ty = realbottommask;
		// Column of the touch within the hand: with the start at 267, x = 400 gives 133 / 89 =
		// slot 1.
		int mjindex = (x - startx) / mjwidth;
		CopyMj(game.players[0].PlayedMj, game.players[0].Mj[mjindex]);
		if (!game.players[0].m_bEnabled[mjindex]) return false;
		if (mjindex < 0 || mjindex >= game.players[0].CardNum) return false;
		if (y < ty || y > ty + mjheight + 0) return false;

		return true;
	}
	/**
	 * Copies value and suit field by field, leaving target a separate object.
	 */
	public void CopyMj(MahjongTile target,MahjongTile source)
	{
		target.value=source.value;
		target.suit=source.suit;
	}
	/**
	 * Draws a face-up flat tile for the given orientation at (x, y). The flat body goes first,
	 * then the face scaled to 0.573 and shifted and rotated for that orientation. Every tile equal
	 * to seat 0's selected hand tile or drawn tile is drawn translucent, so all visible copies of
	 * the chosen tile stand out.
	 */
	public void DrawCCMj(Canvas c, MahjongTile mj, int x, int y, int type)
	{
		boolean highlight;
		int value, index, cardtype = 0;
		// A tile whose suit and value are both 0 skips the suit math and keeps index 1.
		if ((mj.suit != 0) || (mj.value != 0)) cardtype = 1;
		if (cardtype != 0)
		{
			switch (mj.suit)
			{
			case TIAO:
				index = 9;
				break;
			case TONG:
				index = 18;
				break;
			case ZI:
				index = 27;
				break;
			default:
				index = 0;
				break;
			}
			value = mj.value;
			// For example, TIAO 3 gives 9 + 2 = 11.
			index += (value - 1);
		}
		else index = 1;
		highlight = false;
		// A SelectIndex in 0..CardNum-1 compares with that hand slot, a SelectIndex equal to
		// CardNum compares with HandMj, and -1 matches nothing.
		if (((game.players[0].SelectIndex >= 0) && (game.players[0].SelectIndex < game.players[0].CardNum) && //选中手牌
				game.players[0].Mj[game.players[0].SelectIndex].value == mj.value && game.players[0].Mj[game.players[0].SelectIndex].suit == mj.suit) || //数值相同
				(game.players[0].SelectIndex == game.players[0].CardNum && game.players[0].HandMj.value == mj.value && game.players[0].HandMj.suit == mj.suit)) //选中摸牌
		{
			highlight = true;
		}
		if (index < 0 || index >= 27) return;
		switch (type)
		{
		case PS:
			drawTile(c,flatTileSeat0, x , y, highlight);
			drawByScale(c,cardFaces[index], x, y - changePix_Y_1280(10), 0.573f, highlight, 0f);
			break;
		case PN:
			drawTile(c,flatTileSeat2, x, y , highlight);
			drawByScale(c,cardFaces[index], x - changePix_X_1280(38),y - changePix_Y_1280(53,nHeight), 0.573f, highlight, 180f);
			break;
		case PW:
			drawTile(c,flatTileSeat3, x, y , highlight);
			drawByScale(c,cardFaces[index], x - changePix_X_1280(35) , y-changePix_Y_1280(12,nHeight), 0.573f, highlight,
					90f);
			break;
		case PE:
			drawTile(c,flatTileSeat1, x, y , highlight);
			drawByScale(c,cardFaces[index], x + changePix_X_1280(12,nWidth), y-changePix_Y_1280(48,nHeight), 0.573f, highlight,
					270f);
			break;
		}
	}
	/**
	 * Draws a signed score change from the defenDigits strip at the given alpha. Each cell is
	 * drawn by clipping to one cell width and shifting the whole strip left, so the wanted cell
	 * lands inside the clip. For -35, sign cell 1 is drawn, then digits 3 and 5 from cells 5 and
	 * 7. Leading zeros are skipped, but a lone 0 is still drawn.
	 */
	public void DrawDefen(Canvas c, int defen, int x, int y, int alpha)
	{
		Paint P = new Paint();
		P.setAlpha(alpha);
		if (defen < 0)
		{
			defen = 0 - defen;
			c.save();
			c.clipRect(x, y, x + defenDigits.getWidth() / 12, y + defenDigits.getHeight());
			// Shifting the strip left by one cell puts cell 1 inside the clip.
			c.drawBitmap(defenDigits, x - defenDigits.getWidth()/12 * 1, y, P);
			c.restore();
			x = x + defenDigits.getWidth() / 12;
		}
		else
		{
			c.save();
			c.clipRect(x, y, x + defenDigits.getWidth() / 12, y + defenDigits.getHeight());
			c.drawBitmap(defenDigits, x, y, P);
			c.restore();
			x = x + defenDigits.getWidth() / 12;
		}
		int NumArray[] = new int[10];
		int NumIndex = 0, ii, NumVal;
		for (ii = 0; ii < 10; ii++)
		{
			NumArray[ii] = 0;
		}
		// For changes of 1,000,000 or more in size, only the sign cell is drawn.
		if (defen >= 1000000) return;
		// Splits the value into six decimal digits with the highest in NumArray[5]; 1203 leaves
		// NumArray[3] down to NumArray[0] as 1, 2, 0, 3.
		NumArray[5] = defen / 100000;
		defen -= NumArray[5] * 100000;
		NumArray[4] = defen / 10000;
		defen -= NumArray[4] * 10000;
		NumArray[3] = defen / 1000;
		defen -= NumArray[3] * 1000;
		NumArray[2] = defen / 100;
		defen -= NumArray[2] * 100;
		NumArray[1] = defen / 10;
		NumArray[0] = (defen - NumArray[1] * 10) % 10;
		for (ii = 5; ii >= 0; ii--)
		{
			NumVal = NumArray[ii];
			if ((NumVal >= 0) && (NumVal <= 9))
			{
				if (NumIndex > 0 || NumVal > 0 || ii==0)
				{
					c.save();
					c.clipRect(x + defenDigits.getWidth() / 12 * (NumIndex), y, x + defenDigits.getWidth() / 12 * (NumIndex+1), y + defenDigits.getHeight());
					// Cell NumVal + 2 holds digit NumVal, hence the shift of NumVal + 2 cells.
					c.drawBitmap(defenDigits, x + defenDigits.getWidth() / 12 * (NumIndex) - defenDigits.getWidth() / 12 * (NumVal + 2) , y, P);
					c.restore();
					NumIndex++;
				}
			}
		}
	}
	public void DrawFlatAction(Canvas c)
	{
		int nCIndex;
		int ii;
		for (nCIndex = 0; nCIndex < 4; nCIndex++)
		{
			// Only codes 1 to 4 have banners. Seats 0 and 2 are centred by the width of
			// actionImages[0] and use only the y anchor.
			if (game.players[nCIndex].action > atnothing && game.players[nCIndex].action <= atdianpao)
			{
				if (nCIndex == 0 || nCIndex == 2)
				{
					c.drawBitmap(actionImages[game.players[nCIndex].action - 1], (nWidth - actionImages[0].getWidth()) / 2, Utils.changePix_Y(actionPositions[nCIndex].y), null);
				}
				else
				{
					c.drawBitmap(actionImages[game.players[nCIndex].action - 1], Utils.changePix_X(actionPositions[nCIndex].x), Utils.changePix_Y(actionPositions[nCIndex].y), null);
				}
			}
		}
		// defenFloatSteps counts down as the score change floats up. At defenFloatSteps=10 there is
		// no offset and alpha is 100. At defenFloatSteps=2 the offset is 8 scaled steps up and alpha
		// is 20. Zero changes are not drawn.
		if (defenFloatSteps > 1)
		{
			for (ii = 0; ii < 4; ii++)
			{
				if (game.players[ii].defen == 0) continue;
				DrawDefen(c,game.players[ii].defen, Utils.changePix_X(defenPositions[ii].x), Utils.changePix_Y(defenPositions[ii].y) - Utils.changePix_Y(5) * (10 - defenFloatSteps), 100 - (10 - defenFloatSteps) * 10);
			}

		}
	}
	/**
	 * Draws each seat's avatar, name and score box at fixed 800x480-unit spots. The numeric
	 * suffixes do not follow seats: left2/top2, NameLeft2 and ScoreLeft2 place seat 1 at the right
	 * edge, and the values ending in 1 place seat 2 at the top. Locally, names come from RoleName
	 * by engine.seats. In a net game only visible players are drawn, using engine.playerNames.
	 */
	public void DrawFlatAvatar(Canvas c)
	{
		int left0 = 0, top0 = 329, left2 = 740, top2 = 110, left1 = 542, top1 = 0, left3 = 0, top3 = 110;
		int left4=changePix_X(left0, nWidth), top4 = changePix_Y(top0, nHeight);
		int left5=changePix_X(left2, nWidth), top5 = changePix_Y(top2, nHeight);
		int left6=changePix_X(left1,nWidth), top6 =changePix_Y(top1, nHeight);
		int left7=changePix_X(left3, nWidth), top7 =changePix_Y(top3, nHeight);
		int NameLeft0 = left0 +55, NameTop0=329+10;
		int NameLeft2 = left2 -15, NameTop2=170;
		int NameLeft1 = 542+58, NameTop1=0;
		int NameLeft3 = 0, NameTop3=170;
		NameLeft0 = changePix_X(NameLeft0,nWidth); NameTop0 = changePix_Y(NameTop0, nHeight);
		NameLeft2 = changePix_X(NameLeft2,nWidth); NameTop2 = changePix_Y(NameTop2, nHeight);
		NameLeft1 = changePix_X(NameLeft1, nWidth); NameTop1 = changePix_Y(NameTop1, nHeight);
		NameLeft3 = changePix_X(NameLeft3, nWidth); NameTop3 = changePix_Y(NameTop3, nHeight);
		int ScoreLeft0 = 55, ScoreTop0=364;
		int ScoreLeft2 = 800, ScoreTop2=170+25;
		int ScoreLeft1 = 600+0, ScoreTop1=25;
		int ScoreLeft3 = 0, ScoreTop3=170+25;
		ScoreLeft0 = changePix_X(ScoreLeft0, nWidth); ScoreTop0=changePix_Y(ScoreTop0, nHeight);
		// Right-aligned, so the box ends at x = 800 units.
		ScoreLeft2 = changePix_X(ScoreLeft2,nWidth) - scoreBox.getWidth(); ScoreTop2=changePix_Y(ScoreTop2,nHeight);
		ScoreLeft1 = changePix_X(ScoreLeft1, nWidth); ScoreTop1=changePix_Y(ScoreTop1, nHeight);
		ScoreLeft3 = changePix_X(ScoreLeft3, nWidth); ScoreTop3=changePix_Y(ScoreTop3, nHeight);
		if (!engine.bNetGame)
		{
			c.drawBitmap(avatars[0], left4, top4, null);
			c.drawBitmap(avatars[1], left5, top5, null);
			c.drawBitmap(avatars[2], left6, top6, null);
			c.drawBitmap(avatars[3], left7, top7, null);
			Paint Pname = new Paint();
			Pname.setColor(Color.WHITE);
			Pname.setTextSize(Utils.changePix_Y(22));
			Pname.setAntiAlias(true);
			c.drawText(RoleName[engine.seats[0]], NameLeft0, NameTop0+Utils.changePix_Y(20), Pname);
			c.drawText(RoleName[engine.seats[1]], NameLeft2, NameTop2+Utils.changePix_Y(20), Pname);
			c.drawText(RoleName[engine.seats[2]], NameLeft1, NameTop1+Utils.changePix_Y(20), Pname);
			c.drawText(RoleName[engine.seats[3]], NameLeft3, NameTop3+Utils.changePix_Y(20), Pname);
			c.drawBitmap(scoreBox, ScoreLeft0, ScoreTop0, null);
			c.drawBitmap(scoreBox, ScoreLeft2, ScoreTop2, null);
			c.drawBitmap(scoreBox, ScoreLeft1, ScoreTop1, null);
			c.drawBitmap(scoreBox, ScoreLeft3, ScoreTop3, null);
			// DrawNum places each score 25 by 5 units inside its box and falls back to text for
			// negative or very large values.
			DrawNum(c, game.players[0].score, ScoreLeft0+Utils.changePix_X(25), ScoreTop0+Utils.changePix_Y(5));
			DrawNum(c, game.players[1].score, ScoreLeft2+Utils.changePix_X(25), ScoreTop2+Utils.changePix_Y(5));
			DrawNum(c, game.players[2].score, ScoreLeft1+Utils.changePix_X(25), ScoreTop1+Utils.changePix_Y(5));
			DrawNum(c, game.players[3].score, ScoreLeft3+Utils.changePix_X(25), ScoreTop3+Utils.changePix_Y(5));
		}
		else
		{
			Paint Pname = new Paint();
			Pname.setTextSize(changePix_Y(22));
			Pname.setAntiAlias(true);
			Pname.setColor(Color.WHITE);
			// In a net game only visible players are drawn. Seat value 0 uses the first avatar and any
			// other value uses the second.
			if (game.players[0].bVisible)
			{
				if (engine.seats[0] == 0) c.drawBitmap(avatars[0], left4, top4, null);
				else c.drawBitmap(avatars[1], left4, top4, null);
				c.drawText(engine.playerNames[0], NameLeft0, NameTop0+Utils.changePix_Y(20), Pname);
				c.drawBitmap(scoreBox, ScoreLeft0, ScoreTop0, null);
				DrawNum(c, game.players[0].score, ScoreLeft0+Utils.changePix_X(25), ScoreTop0+Utils.changePix_Y(5));
				// Drawing also copies seat 0's score into engine.myScore.
				engine.myScore =game.players[0].score;
			}
			if (game.players[1].bVisible)
			{
				if (engine.seats[1] == 0) c.drawBitmap(avatars[0], left5, top5, null);
				else c.drawBitmap(avatars[1], left5, top5, null);
				c.drawText(engine.playerNames[1], NameLeft2, NameTop2+Utils.changePix_Y(20), Pname);
				c.drawBitmap(scoreBox, ScoreLeft2, ScoreTop2, null);
				DrawNum(c, game.players[1].score, ScoreLeft2+Utils.changePix_X(25), ScoreTop2+Utils.changePix_Y(5));
			}
			if (game.players[2].bVisible)
			{
				if (engine.seats[2] == 0) c.drawBitmap(avatars[0], left6, top6, null);
				else c.drawBitmap(avatars[1], left6, top6, null);
				c.drawText(engine.playerNames[2], NameLeft1, NameTop1+Utils.changePix_Y(20), Pname);
				c.drawBitmap(scoreBox, ScoreLeft1, ScoreTop1, null);
				DrawNum(c, game.players[2].score, ScoreLeft1+Utils.changePix_X(25), ScoreTop1+Utils.changePix_Y(5));
			}
			if (game.players[3].bVisible)
			{
				if (engine.seats[3] == 0) c.drawBitmap(avatars[0], left7, top7, null);
				else c.drawBitmap(avatars[1], left7, top7, null);
				c.drawText(engine.playerNames[3], NameLeft3, NameTop3+Utils.changePix_Y(20), Pname);
				c.drawBitmap(scoreBox, ScoreLeft3, ScoreTop3, null);
				DrawNum(c, game.players[3].score, ScoreLeft3+Utils.changePix_X(25), ScoreTop3+Utils.changePix_Y(5));
			}
		}
	}
	/**
	 * Sets up the view for engine ge. It registers as the surface callback, reads the screen size,
	 * fills the name tables and per-seat names, and allocates the selection buffers. It then
	 * resets the caches and builds the buttons before the background initTask thread starts. The
	 * loop below reads engine.seats, so ge must carry seat data by then.
	 */
	public GameView(Context context, GameEngine ge)
	{
		super(context);
		this.engine = ge;
		if (ge != null) ge.setGameView(this);
		getHolder().addCallback(this);
		inputLocked = true;
		nWidth = MelsaliaApplication.getInstance().screenWidth;
		nHeight = MelsaliaApplication.getInstance().screenHeight;
		// Screens 800 pixels or wider use the full area; narrower ones centre a 480x320 block.
		if(nWidth>=800) {nAllLeft=0;nAllTop=0;}
		else
		{
			nAllLeft = (nWidth-480)/2;
			nAllTop = (nHeight-320)/2;
		}
		if(nAllTop<0) nAllTop=0;
		if(nAllLeft<0) nAllLeft=0;
		game = new Game();
		textBuffer = new char[2000];
		cardX = new int[52];
		cardY = new int[52];
		RoleName = new String[12];
		RoleName[0] = "小靜";
		RoleName[1] = "兔兔";
		RoleName[2] = "甜甜";
		RoleName[3] = "阿花";
		RoleName[4] = "阿梅";
		RoleName[5] = "胡小美";
		RoleName[6] = "小白";
		RoleName[7] = "滑板小子";
		RoleName[8] = "小金";
		RoleName[9] = "怪叔叔";
		RoleName[10] = "阿酷";
		RoleName[11] = "Boy";
		fanNames = new String[14];
		fanNames[0] = "暗七对";
		fanNames[1] = "龙七对";
		fanNames[2] = "清一色";
		fanNames[3] = "大对子";
		fanNames[4] = "将对";
		fanNames[5] = "带一九 ";
		fanNames[6] = "手把一";
		fanNames[7] = "断一九";
		fanNames[8] = "平胡";
		fanNames[9] = "杠上炮";
		fanNames[10] = "杠上花";
		fanNames[11] = "带根";
		fanNames[12] = "天胡";
		fanNames[13] = "地胡";
		talkstr = new String[10];
		talkstr[0] = "快点吧，我等到花儿都谢了";
		talkstr[1] = "大家好，很高兴见到各位";
		talkstr[2] = "安逸，胡了";
		talkstr[3] = "小心上碰下自摸哦";
		// Each seat's name is RoleName at that seat's engine.seats value, so those values must lie
		// in 0 to 11.
		for (int ii = 0; ii < 4; ii++)
		{
			game.players[ii].name = RoleName[engine.seats[ii]];
			handFlags[ii] = false;
		}
		// Forty reusable tiles, so GetMayHu can overwrite fields without allocating.
		mayHuTiles = new MahjongTile[40];
		for (int i= 0; i < 40; i++) mayHuTiles[i] = new MahjongTile();
		draggedMj = new MahjongTile();
		// InitLast forces the first ting query. InitButton must build both button arrays before
		// InitBitmap or GetGameInfo address buttons by index.
		InitLast();
		InitButton();
		Thread thread = new Thread(initTask);
		thread.start();
	}

	// Each wall slot holds 1 for a single tile or 2 for a stacked pair.
	public void DrawFlatCC(Canvas canvas, char[] tiles) {
		// The wall holds 54 slots. The top row reads tiles[27..40], the bottom row tiles[13] down
		// to tiles[0] from left to right, the left column tiles[26] down to tiles[14], and the
		// right column tiles[41..53]. Rows are centred by the width of cardBacks[0]; every other
		// position is in raw pixels offset by nAllLeft, nAllTop and tableOffsetY.
		int x = ((this.nWidth - (this.cardBacks[0].getWidth() * 14)) / 2);
		for (int i = 0; i < 14; i++) {
			// A stacked pair draws a second back 5 pixels higher in rows and 8 pixels higher in
			// columns; any other value draws nothing.
			if (tiles[27 + i] == 2) {
				canvas.drawBitmap(this.cardBacks[0],
						x + (this.cardBacks[0].getWidth() * i), this.nAllTop
								+ this.tableOffsetY + 62, null);
				canvas.drawBitmap(this.cardBacks[0],
						x + (this.cardBacks[0].getWidth() * i), (this.nAllTop
								+ this.tableOffsetY + 62) - 5, null);
			} else if (tiles[27 + i] == 1) {
				canvas.drawBitmap(this.cardBacks[0],
						x + (this.cardBacks[0].getWidth() * i), this.nAllTop
								+ this.tableOffsetY + 62, null);
			}
		}
		for (int i = 0; i < 14; i++) {
			if (tiles[13 - i] == 2) {
				canvas.drawBitmap(this.cardBacks[0],
						x + (this.cardBacks[0].getWidth() * i), this.nAllTop
								+ this.tableOffsetY + 300, null);
				canvas.drawBitmap(this.cardBacks[0],
						x + (this.cardBacks[0].getWidth() * i),
						(this.nAllTop + this.tableOffsetY + 300) - 5, null);
			} else if (tiles[13 - i] == 1) {
				canvas.drawBitmap(this.cardBacks[0],
						x + (this.cardBacks[0].getWidth() * i), this.nAllTop
								+ this.tableOffsetY + 300, null);
			}
		}
		int y = (this.nAllTop + 90) + this.tableOffsetY;
		for (int i = 0; i < 13; i++) {
			if (tiles[26 - i] == 2) {
				canvas.drawBitmap(this.cardBacks[1], this.nAllLeft + 142,
						y + (i * 15), null);
				canvas.drawBitmap(this.cardBacks[1], this.nAllLeft + 142, (y + (i * 15)) - 8, null);
			} else if (tiles[26 - i] == 1) {
				canvas.drawBitmap(this.cardBacks[1], this.nAllLeft + 142,
						y + (i * 15), null);
			}
		}
		for (int i = 0; i < 13; i++) {
			if (tiles[41 + i] == 2) {
				canvas.drawBitmap(this.cardBacks[1], this.nAllLeft + 620,
						y + (i * 15), null);
				canvas.drawBitmap(this.cardBacks[1], this.nAllLeft + 620, (y + (i * 15)) - 8, null);
			} else if (tiles[41 + i] == 1) {
				canvas.drawBitmap(this.cardBacks[1], this.nAllLeft + 620,
						y + (i * 15), null);
			}
		}
	}

	// Discards of every seat are laid out in rows; each further row holds two tiles fewer.
	public void DrawFlatGived(Canvas canvas) {
		// Seat 0's discards start in a centred row of 11 tiles. New rows begin at discards 11, 20,
		// 27, 32, 35 and 36, holding 11, 9, 7, 5, 3 and 1 tiles, each one tile further right. Once
		// num falls below 1, every further discard starts its own row at the same x.
		int xx = this.tableOffsetX + 235 - 20;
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
			if (i == nIdxMin) {
				num -= 2;
				if (num <= 0) {
					nIdxMin++;
				} else {
					nIdxMin += num;
				}
				// Each new row moves up by the tile height less 10 scaled units, so rows overlap.
				y -= tileH - changePix_Y(10, this.nHeight);
				if (num > 0) {
					x = x0 + tileW;
				}
				x0 = x;
			} else if (i != 0) {
				x += tileW;
			}
			this.cardX[i] = x;
			this.cardY[i] = y;
		}
		// Drawn back to front so that nearer rows overlap the farther ones
		for (int i = this.game.players[0].GivedMjNum - 1; i >= 0; i--) {
			x = this.cardX[i];
			y = this.cardY[i];
			DrawCCMj(canvas, this.game.players[0].GivedMj[i], x, y, 0);
		}
		int x2 = this.tableOffsetX + 500 - 5 + 40;
		int y2 = changePix_Y(121, this.nHeight);
		changePix_X(x2, this.nWidth);
		changePix_X(x2, this.nWidth);
		int tileW2 = changePix_X_1280(51, this.nWidth);
		int tileH2 = changePix_Y_1280(76, this.nHeight);
		// Seat 2 mirrors seat 0: rows start at the right end, run leftward and move down, and each
		// new row starts one tile further left.
		int rowX = (this.nWidth - (tileW2 * 11)) / 2 + tileW2 * 10;
		int x1 = rowX;
		int nIdxMin2 = 11;
		int num2 = 11;
		for (int i = 0; i < this.game.players[2].GivedMjNum; i++) {
			if (i == nIdxMin2) {
				num2 -= 2;
				if (num2 <= 0) {
					nIdxMin2++;
				} else {
					nIdxMin2 += num2;
				}
				y2 += tileH2 - changePix_Y(10, this.nHeight);
				x1 = rowX - tileW2;
				rowX = x1;
			} else if (i != 0) {
				x1 -= tileW2;
			}
			DrawCCMj(canvas, this.game.players[2].GivedMj[i], x1, y2, 2);
		}
		// Seat 3's discards run downward in columns, starting near the top left.
		int y3 = changePix_Y(this.tableOffsetY + 100 - 40, this.nHeight);
		int rowY3 = changePix_Y(this.tableOffsetY + 100 - 40, this.nHeight);
		int x3 = changePix_X(this.tableOffsetX + 175 - 50, this.nWidth);
		changePix_X(this.tableOffsetX + 175 - 50, this.nWidth);
		changePix_X_1280(51, this.nWidth);
		int tileH3 = changePix_Y_1280(76, this.nHeight);
		int nIdxMin4 = 9;
		int num4 = 9;
		for (int i = 0; i < this.game.players[3].GivedMjNum; i++) {
			if (i == nIdxMin4) {
				num4 -= 2;
				if (num4 <= 0) {
					nIdxMin4++;
				} else {
					nIdxMin4 += num4;
				}
				x3 += this.flatTileSeat1.getWidth();
				// A new column starts one step below where the previous column started, and sits
				// one seat-1 flat tile width to the right. Rows here hold 9, 7, 5, ... tiles.
				y3 = rowY3 + (tileH3 - changePix_Y_1280(36, this.nHeight));
				rowY3 = y3;
			} else if (i != 0) {
				y3 += tileH3 - changePix_Y_1280(36, this.nHeight);
			}
			DrawCCMj(canvas, this.game.players[3].GivedMj[i], x3, y3, 3);
		}
		// Seat 1's discards run upward in columns of 9, 7, 5 and so on, starting low on the right.
		// Each new column sits one flatTileSeat3 width further left and starts one step above the
		// previous column's start. They are drawn in reverse, so lower tiles cover higher ones.
		int x4 = changePix_X(this.tableOffsetX + 570 + 50);
		changePix_X(this.tableOffsetX + 570 + 50);
		int y4 = changePix_Y(this.tableOffsetY + 255 - 10 + 20);
		int rowY4 = changePix_Y(this.tableOffsetY + 255 - 10 + 20);
		int nIdxMin3 = 9;
		int num3 = 9;
		for (int i = 0; i < this.game.players[1].GivedMjNum; i++) {
			if (i == nIdxMin3) {
				num3 -= 2;
				if (num3 <= 0) {
					nIdxMin3++;
				} else {
					nIdxMin3 += num3;
				}
				x4 -= this.flatTileSeat3.getWidth();
				rowY4 -= tileH3 - changePix_Y_1280(36, this.nHeight);
				y4 = rowY4;
			} else if (i != 0) {
				y4 -= tileH3 - changePix_Y_1280(36, this.nHeight);
			}
			this.cardX[i] = x4;
			this.cardY[i] = y4;
		}
		for (int i = this.game.players[1].GivedMjNum - 1; i >= 0; i--) {
			DrawCCMj(canvas, this.game.players[1].GivedMj[i], this.cardX[i], this.cardY[i], 1);
		}
	}

	/**
	 * Draws seat 1 as a right-hand column, top to bottom: the winning or drawn tile, then the
	 * hand, then the melds. During Game.gsPlay the hand stays hidden. The score layout starts 20
	 * units further left and 20 units higher.
	 */
	public void DrawFlatPE(Canvas canvas) {
		int x;
		int y;
		int x1;
		if (this.game.nPhase == Game.gsScore) {
			x1 = 682;
			y = 60;
		} else {
			x1 = 702;
			y = 80;
		}
		int y1 = changePix_Y(y, this.nHeight);
		int tileStep = changePix_Y_1280(30, this.nHeight);
		changePix_Y(43, this.nHeight);
		changePix_Y(40, this.nHeight);
		int x2 = changePix_X(x1, this.nWidth);
		// The winning tile shows when the player's action is athu or bxlch is 0. Otherwise, with
		// bHand set, the drawn tile shows as a back above the column.
		if (this.game.players[1].bhu && (this.game.players[1].action == athu || this.game.bxlch == 0)) {
			y1 += Utils.changePix_Y(20);
			int y3 = (y1 - tileStep) - Utils.changePix_Y(5);
			if (this.game.nPhase == Game.gsScore) {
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
		// In phase 1 the hand stays hidden. After a win it uses cardBacks[1] spaced by tileStep,
		// otherwise back tiles spaced by 22 scaled pixels.
		if (this.game.nPhase == Game.gsPlay) {
			for (int i = 0; i < this.game.players[1].CardNum; i++) {
				float tileX;
				float tileY;
				Bitmap bitmap;
				if (this.game.players[1].bhu) {
					bitmap = this.cardBacks[1];
					tileX = x2 - changePix_X_1280(28, this.nWidth);
					tileY = y1 + (i * tileStep);
				} else {
					bitmap = this.backTileBitmaps[1];
					tileX = x2;
					tileY = y1 + (i * changePix_Y_1280(22));
				}
				drawByScale(canvas, bitmap, tileX, tileY, 0.8f, false, 0.0f);
			}
			if (this.game.players[1].bhu) {
				// y ends below the hand, where the melds begin.
				y = y1 + this.game.players[1].CardNum * tileStep;
				y += changePix_X_1280(6);
			} else {
				y = (y1 + ((this.game.players[1].CardNum - 1) * changePix_Y_1280(22)))
						+ Utils.changePix_Y(26);
			}
		} else {
			for (int i = 0; i < this.game.players[1].CardNum; i++) {
				drawSmallMj(canvas, this.game.players[1].Mj[i], x2, y1 + (i * tileStep), 1);
			}
			y = y1 + ((this.game.players[1].CardNum - 1) * tileStep) + Utils.changePix_Y(22);
			y += Utils.changePix_Y(5);
		}
		int nextMeld = 0;
		int nextY = y;
		int meldX = x2;
		if (this.game.nPhase == Game.gsPlay) {
			meldX = x2 - changePix_X_1280(28, this.nWidth);
		}
		// Exposed melds: three tiles, plus a fourth on top for a kong
		while (true) {
			int meld = nextMeld;
			x = meldX;
			y = nextY;
			if (meld >= this.game.players[1].gMjNum) {
				return;
			}
			drawSmallMj(canvas, this.game.players[1].gMj[meld].tile, x, y, 1);
			drawSmallMj(canvas, this.game.players[1].gMj[meld].tile, x, y + tileStep, 1);
			drawSmallMj(canvas, this.game.players[1].gMj[meld].tile, x, y + (tileStep * 2), 1);
			if (this.game.players[1].gMj[meld].count == 4) {
				drawSmallMj(canvas, this.game.players[1].gMj[meld].tile, x,
						(y + tileStep) - Utils.changePix_Y(12), 1);
			}
			nextY = y + (tileStep * 3) + Utils.changePix_Y(5);
			nextMeld = meld + 1;
			meldX = x;
		}
	}

	public void DrawFlatPN(Canvas canvas) {
		// While playing with a hidden hand, the row starts at 270 units with no melds and moves 15
		// units further left per meld, down to 200 at five or more. After a win, or outside the
		// play phase, it starts at 200. Two melds start at 240 units, which is 384 pixels on a
		// 1280-wide screen.
		int x = (this.game.nPhase != Game.gsPlay || this.game.players[2].bhu) ? 200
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
		int width = this.flatTileSeat2.getWidth();
		int nHandWidth = 0;
		// The winning tile leads the row, followed by a 10-unit gap; a hidden drawn tile sits one
		// tile left of the row start.
		if (this.game.players[2].bhu && (this.game.players[2].action == athu || this.game.bxlch == 0)) {
			DrawCCMj(canvas, this.game.players[2].humj, x2, y, 2);
			x2 += width + Utils.changePix_X(10);
		} else if (this.game.players[2].bHand) {
			canvas.drawBitmap(this.backTileBitmaps[2],
					(x2 - width) - Utils.changePix_X(3), y,
					null);
		}
		if (this.game.nPhase == Game.gsPlay) {
			for (int i = 0; i < this.game.players[2].CardNum; i++) {
				if (this.game.players[2].bhu) {
					canvas.drawBitmap(this.cardBacks[0],
							x2 + (this.cardBacks[0].getWidth() * i), y, null);
				} else {
					canvas.drawBitmap(this.backTileBitmaps[2],
							x2 + (this.backTileBitmaps[2].getWidth() * i), y, null);
				}
			}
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
		// Melds follow the hand after a 10-unit gap, and a kong's fourth tile sits 11 units above
		// the middle one.
		int meldX = x2 + nHandWidth + Utils.changePix_X(10);
		for (int i = 0; i < this.game.players[2].gMjNum; i++) {
			DrawCCMj(canvas, this.game.players[2].gMj[i].tile, meldX, y, 2);
			DrawCCMj(canvas, this.game.players[2].gMj[i].tile, meldX + width, y, 2);
			DrawCCMj(canvas, this.game.players[2].gMj[i].tile, meldX + (width * 2), y, 2);
			if (this.game.players[2].gMj[i].count == 4) {
				DrawCCMj(canvas, this.game.players[2].gMj[i].tile,
						meldX + width, y - Utils.changePix_Y(11), 2);
			}
			meldX += (width * 3) + Utils.changePix_X(10);
		}
	}

	/**
	 * Draws seat 0's hand along the bottom, the melds from the left edge, and the drawn, winning
	 * or swap-marked tile after a gap. The hand is centred as if it held 14 tiles plus the 34-unit
	 * gap and shifted right one tile per missing tile, matching ChooseMj and GetChoose. During the
	 * deal animation the shift is skipped.
	 */
	public void DrawFlatPS(Canvas canvas) {
		int flatTileWidth = flatTileSeat0.getWidth();
		int flatTileHeight = flatTileSeat0.getHeight();
		int bmpMjWidth = cardFaces[0].getWidth();
		int bmpMjHeight = cardFaces[0].getHeight();
		int py = nHeight - bmpMjHeight;
		// On a 1280-wide screen with 89-pixel faces at scale 1, px = (1280 - 1157 - 89 - 34) / 2 =
		// 0; a 10-tile hand then starts at 267.
		int px = (nWidth - bmpMjWidth * 13 - bmpMjWidth - changePix_X_1280(34, nWidth)) / 2;

		if (!game.m_bFapaiAni) {
			px += (13 - game.players[0].CardNum) * bmpMjWidth;
		}

		MahjongTile currMjTile;
		// From deal step 20 on, every hand slot shows handTileBack instead of its face.
		if (game.m_bFapaiAni && game.m_nFapaiAni >= 20) {
			for (int i = 0; i < game.players[0].CardNum; i++) {
				JoyDraw(canvas, handTileBack, px + i * bmpMjWidth, py, null);
			}
			if (game.players[0].bHand) {
				JoyDraw(canvas, handTileBack,
						px + game.players[0].CardNum * bmpMjWidth + changePix_X_1280(34, nWidth), py, null);
			}
			return;
		}
		// Limits tingMark to the play phase.
		boolean bDrawHandLight = game.nPhase == Game.gsPlay;

		// Lift applied to the selected tile; it depends on engine.bTapTwice.
		int selectLift = changePix_Y(engine.bTapTwice ? 25 : 40);

		// While button 16 shows, tiles marked in m_bSelected rise 15 scaled units and no gray or
		// ting marks are drawn. Otherwise the selected slot rises by selectLift, disabled tiles
		// get the gray overlay, and tingMark shows over flagged tiles during play.
		if (!buttons.GetButton(16).Visibled) {
			for (int i = 0; i < game.players[0].CardNum; i++) {
				if (i == game.players[0].SelectIndex && bSelecting) {
					currMjTile = game.players[0].Mj[i];
					DrawMj(canvas, currMjTile, px + i * bmpMjWidth, py - selectLift,0);

					if (bShowSelectMark && canHuFlags[i]&&bDrawHandLight) {
						JoyDraw(canvas, tingMark, px + i * bmpMjWidth + changePix_X(17),
								py - changePix_Y(22) - selectLift, null);
					}
				} else {
					currMjTile = game.players[0].Mj[i];
					DrawMj(canvas, currMjTile, px + i * bmpMjWidth, py,0);
					if (!game.players[0].m_bEnabled[i]) {
						JoyDraw(canvas, grayTileBitmap, px + i * bmpMjWidth, py, null);
					}
					if (bShowSelectMark && canHuFlags[i]&&bDrawHandLight) {
						JoyDraw(canvas, tingMark, px + i * bmpMjWidth + changePix_X(17),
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
		// Each meld is three copies drawn side by side, sized by flatTileSeat0, with a 10-unit gap
		// before the next meld.
		int x = 0;
		for (int i = 0; i < game.players[0].gMjNum; i++) {
			// 刷碰杠牌
			DrawCCMj(canvas, game.players[0].gMj[i].tile,
					x, nHeight
							- flatTileSeat0.getHeight(), 0);
			DrawCCMj(canvas, game.players[0].gMj[i].tile,
					x + flatTileSeat0.getWidth(), nHeight
							- flatTileSeat0.getHeight(), 0);
			DrawCCMj(canvas, game.players[0].gMj[i].tile,
					x + flatTileSeat0.getWidth() * 2, nHeight
							- flatTileSeat0.getHeight(), 0);

			// 杠牌
			if (game.players[0].gMj[i].count == 4) {
				DrawCCMj(canvas, game.players[0].gMj[i].tile,
						x + flatTileSeat0.getWidth(), nHeight
								- flatTileSeat0.getHeight()
								- Utils.changePix_Y(12), 0);
			}
			x += flatTileWidth * 3 + Utils.changePix_X(10);
		}

 
			// The last slot, at xend, shows one of three things. During the swap pick it shows the
			// drawn tile, raised if marked. It shows humj when the action is athu or bxlch is 0.
			// Otherwise it shows the drawn tile, with the same lift, gray and ting rules as the
			// hand.
			if (buttons.GetButton(16).Visibled) {
				if (game.players[0].bHand) {
					if (game.players[0].m_bSelected[game.players[0].CardNum]) {
						DrawMj(canvas, game.players[0].HandMj,
								xend, py
										 - changePix_X(
												15),0);
					} else {
						DrawMj(canvas, game.players[0].HandMj,
								xend, py, 0);
					}
				}
			} else if (game.players[0].bhu
					&& (game.players[0].action == athu || game.bxlch == 0)) {
				DrawMj(canvas, game.players[0].humj, xend, py, 0);
			} else if (game.players[0].bHand) {
				int nIdx = game.players[0].CardNum;
				if (nIdx == game.players[0].SelectIndex && bSelecting) {
									DrawMj(canvas, game.players[0].HandMj, xend,
									py
		 									- selectLift, 0);
									if (bShowSelectMark && canHuFlags[nIdx]&&bDrawHandLight) {
										JoyDraw(canvas, tingMark, 
												xend+ changePix_X(17),
												py
														- changePix_Y(22)
														- selectLift, null);
									}
				} else {
								DrawMj(canvas, game.players[0].HandMj, xend, py, 0);
								if (!game.players[0].m_bEnabled[nIdx]) {
									JoyDraw(canvas, grayTileBitmap, xend, py, null);
								}
								if (bShowSelectMark && canHuFlags[nIdx]&&bDrawHandLight) {
									JoyDraw(canvas, tingMark, xend
											+ changePix_X(17), py
											- changePix_Y(22), null);
								}
				}
			}
	}

	/**
	 * Draws seat 3 as a left-hand column: melds from the top, then the hand, then the winning or
	 * drawn tile at the bottom, the reverse of seat 1's order.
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

		// During play the hand is hidden. After a win its backs use cardBacks[1] spaced by
		// nMJHeight; otherwise seat backs are spaced by 22 units.
		if (game.nPhase == Game.gsPlay) {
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
					+ flatTileSeat1.getHeight() + Utils.changePix_Y(5);
		}

		if (game.players[3].bhu
				&& (game.players[3].action == athu || game.bxlch == 0)) {
			drawSmallMj(canvas, game.players[3].humj, px, py + Utils.changePix_Y(5), 3);
		} else if (game.players[3].bHand) {
			drawByScale(canvas, backTileBitmaps[3], px, py, 0.85f, false, 0.0f);
		}
	}

	public void DrawKaishi(Canvas canvas) {
		// Banker marks are drawn only while engine.bNetGame is set, and never in phase 1.
		// Players 1 to 3 also need bActive.
		if (!engine.bNetGame)
			return;
		if (game.players[0].bBanker&&game.nPhase!=Game.gsPlay) {
			canvas.drawBitmap(bankImage, (nWidth - bankImage.getWidth()) / 2,
					nHeight + 0 - bankImage.getHeight() - (mjheight+changePix_Y(10)), null);
		}
		if (game.players[1].bActive&&game.players[1].bBanker&&game.nPhase!=Game.gsPlay) {
			canvas.drawBitmap(bankImage, nWidth + 0
					- bankImage.getWidth() - changePix_X(85), 0 + changePix_Y(130)
					+ avatars[1].getHeight(), null);
		}
		if (game.players[2].bActive&&game.players[2].bBanker&&game.nPhase!=Game.gsPlay) {
			canvas.drawBitmap(
					bankImage,
					(nWidth - bankImage.getWidth()) / 2,
					0 + changePix_Y(80), null);
		}
		if (game.players[3].bActive&&game.players[3].bBanker&&game.nPhase!=Game.gsPlay) {
			canvas.drawBitmap(bankImage, 0 + bankImage.getWidth()
					+ changePix_X(50), 0 + changePix_Y(130)
					+ avatars[1].getHeight(), null);
		}
	}

	/**
	 * Draws a full-size upright tile: the body cardFaces[27], then the face. Only TIAO and TONG
	 * get their own base here, and any other suit uses base 0. The ang argument does not change
	 * the drawing.
	 */
	public void DrawMj(Canvas canvas, MahjongTile currMjTile, int x, int y, int ang) {

		int index = 1;

		// 每种花色九张牌
		if ((currMjTile.suit != 0) || (currMjTile.value != 0)) {
			switch (currMjTile.suit) {
			case TIAO:
				index = 9;
				break;
			case TONG:
				index = 18;
				break;
			default:
				index = 0;
				break;
			}
			// For example, TIAO 7 gives 9 + 6 = face 15.
			index = index + currMjTile.value - 1;
		}

		if (index >= 0  && index <27) {
			canvas.drawBitmap(cardFaces[27], x , y , null);
			canvas.drawBitmap(cardFaces[index], x , y , null);
		}
	}
	
	/**
	 * Draws a score at (x, y). Negative values are white text. Values below 1,000,000 become digit
	 * images without leading zeros, so 10050 is drawn as 1, 0, 0, 5, 0. Larger values become text
	 * in units of ten thousand with the 万 suffix, so 1,234,567 shows as 123万.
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
			for (int ix = 5; ix >= 0; ix--) {
				if (nNum[ix] < 0 || nNum[ix] > 9) {continue;}
				if (nIndex > 0 || (nNum[ix] > 0) || ix==0) {
					canvas.drawBitmap(digitBitmaps[nNum[ix]], x
								+ digitBitmaps[0].getWidth() * nIndex, y, null);
					nIndex++;
				}
			}
		}else{
			number=number/10000;
			 Paint lpPaint = new Paint();
			 lpPaint.setTextSize(Utils.changePix_Y(20));
			 lpPaint.setAntiAlias(true);  
			 lpPaint.setColor(Color.WHITE); 
			 canvas.drawText(Integer.toString(number)+"万", x, y+Utils.changePix_Y(10), lpPaint);
		}
	}
	
	/**
	 * Draws the selected hand tile, or the drawn tile, one tile height above the hand. Screens 800
	 * pixels or wider use scaled 800x480 positions, while smaller ones use a fixed 480x320 layout
	 * inside the centring offsets. After a win the hand is right-aligned with no room for a drawn
	 * tile.
	 */
	public void DrawPSSelect(Canvas canvas) {
		int px = 0;
		if (nWidth >= 800) {
			px = nAllLeft
					+ (Utils.changePix_X(800) - mjwidth
							* game.players[0].CardNum - mjwidth - Utils.changePix_X(20));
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

	/**
	 * Shows each seat's PlayedMj at that seat's fixed spot while its bDrawPlay flag is set, full
	 * size and upright.
	 */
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

	/**
	 * Draws the score screen only in Game.gsScore while bScoreShow is set, and shows button 5 only
	 * then. It tiles handBg over the screen, draws scorePanel, and writes one row per seat, 52
	 * units apart. Each row holds the name, the round score, and either the winning pattern names
	 * or a status for a seat without a win.
	 */
	public void DrawScore(Canvas canvas) {
		bScoreDrawn = false;
		buttons.GetButton(5).Visibled = false;
		if (game.nPhase == Game.gsScore && bScoreShow) {
			buttons.GetButton(5).Visibled = true;
			bScoreDrawn = true;
			// handBg loads on first use and is kept for later frames; destroyBitmap recycles it.
			if (handBg==null) {
				handBg=From1280(getResources(), R.drawable.handbg);
			}
			for (int xx = 0; xx <= engine.screenWidth / handBg.getWidth(); xx++) {
				for (int yy = 0; yy <= engine.screenHeight / handBg.getHeight(); yy++) {
					canvas.drawBitmap(handBg, xx*handBg.getWidth(),yy*handBg.getHeight(), null);
				}
			}
			canvas.drawBitmap(scorePanel, (nWidth - scorePanel.getWidth()) / 2,
					0+ changePix_Y_1280(20), null);
			int y = 0+ changePix_Y_1280(20);
			int x = (nWidth - scorePanel.getWidth()) / 2;
			Paint mPaint =new Paint();
			mPaint.setColor(Color.WHITE);
			mPaint.setColor(Color.rgb(96,46,2));
			mPaint.setTextSize(changePix_X_1280(28));
			mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
			// nWinCount counts seats whose bhu is false; status labels are written only when two
			// or more seats have not won.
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
				// In a net game, fixed seat labels replace the player names.
				if (!engine.bNetGame) {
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
						// Copies the 12 pattern flags, then adjusts them. A gen above 0 sets flag
						// 11, flag 1 clears flag 0 and flag 4 clears flag 3, so only one of each
						// pair is listed.
						boolean[] types = new boolean[12];
						
						for (int j = 0; j <12; j++) {
							types[j] = game.players[i].gethutype[j];
			            }
						if (game.players[i].gen>0) {
							types[11] =true;
						}
						if (types[1]) {
							types[0]=false;
						}
						if (types[4]) {
							types[3]=false;
						}
						
						int typeX = x+ changePix_X_1280(300);
						String strResult = "";					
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
						// The pattern line is left out when bxlch is 1.
						if (game.bxlch!=1) {
							canvas.drawText(strResult, typeX, rowY+changePix_Y_1280(35), mPaint); // 胡牌的牌型
						}
						
					}
					
					 if (!game.players[i].bhu&&bNoWinner) {
						 String strResult;
						float statusX;
						if (!game.players[i].bting) {
							if (game.players[i].bhuazhu) {
								strResult = "花猪";
								statusX= x+changePix_X_1280(750);
							}else{
								strResult = "无叫";
								statusX= x+changePix_X_1280(750);
							}
						}else{
								strResult = "有叫";
								statusX= x+changePix_X_1280(750);
						}
  						 canvas.drawText(strResult, statusX, rowY+Utils.changePix_Y(20), mPaint); // 对局结果
					 }
			}
			// Message 21 is sent once; bNeedScoreMessage stays false until drawSezi sets it again.
			if (bNeedScoreMessage) {
				engine.handler.sendEmptyMessage(21);
				bNeedScoreMessage = false;
			}
		}
	}

	/**
	 * Writes num as text in the score panel's brown, 28 units high, shifted down 28 units so that
	 * y marks roughly the top of the text.
	 */
	public void DrawShuzi(Canvas canvas,int num,int x,int y) {
		Paint lpPaint = new Paint();
	    lpPaint.setTextSize(changePix_X_1280(28));
	    lpPaint.setAntiAlias(true);  
	    lpPaint.setColor(Color.WHITE);
	    lpPaint.setColor(Color.rgb(96,46,2));
	    canvas.drawText(Integer.toString(num),x, y+ changePix_Y_1280(28), lpPaint);
			}

	/**
	 * Small winning tiles use the bottom-seat orientation.
	 */
	public void DrawSmallWinMj(Canvas canvas, MahjongTile currMjTile, int x,
			int y) {
		drawSmallMj(canvas, currMjTile, x, y, 0);
	}

	// 显示赢牌
		public void DrawWinMj(Canvas canvas) {
			if (game.bxlch == 0) // 非血流成河时不显示赢的牌
			{
				return;
			}

			int dx1 = changePix_X_1280(41);// 小牌的水平间隔
			int dy1 = changePix_Y_1280(50);// 小牌的垂直间隔
			int dx2 = 775;// 自己赢牌的起始X
			int dy2 = 360; // 自己赢牌的起始Y
			dx2 = Utils.changePix_X(dx2);
			dy2 = Utils.changePix_Y(dy2);

			// Seat 0's winning tiles run leftward from 775 units. Seat 2's wrap every 6 tiles, and
			// seats 3 and 1 wrap every 3, with each row one dy1 lower.
			for (int i = 0; i < game.players[0].m_nWinMj; ++i) {
				DrawSmallWinMj(canvas, game.players[0].winMj[i], dx2 - dx1 * i, dy2);
			}
			int der_x = Utils.changePix_X(400);
			int der_y = Utils.changePix_Y(0);

			for (int i = 0; i < game.players[2].m_nWinMj; ++i) {
				DrawSmallWinMj(canvas, game.players[2].winMj[i], der_x + (i % 6) * dx1, der_y + (i / 6) * dy1);
			}
			der_x = Utils.changePix_X(0);
			der_y = Utils.changePix_Y(218);

			for (int i = 0; i < game.players[3].m_nWinMj; ++i) {
				DrawSmallWinMj(canvas, game.players[3].winMj[i], der_x + (i % 3) * dx1, der_y + (i / 3) * dy1);
			}

			der_x = Utils.changePix_X(720);
			der_y = Utils.changePix_Y(248);

			for (int i = 0; i < game.players[1].m_nWinMj; ++i) {
				DrawSmallWinMj(canvas, game.players[1].winMj[i], der_x + (i % 3) * dx1, der_y + (i / 3) * dy1);
			}
		}
		/**
		 * 加载按1280x720分辨率制作的图片资源
		 */
		public Bitmap From1280(Resources res,int id) {
			// A screen of exactly 1280x720 decodes the image unscaled; every other size goes
			// through Utils.decode1280.
			Bitmap bitmap = null;
			if(MelsaliaApplication.getInstance().screenWidth==1280&&MelsaliaApplication.getInstance().screenHeight==720){
				bitmap =Utils.decodeUnscaled(res, id);
			}else{
				bitmap = Utils.decode1280(res, id);
			}
			return bitmap;
		}
		/**
		 * Total tiles in all seats' melds, with a kong counting its 4.
		 */
		public int GetAllgMjCount() {
			int result = 0;
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < game.players[i].gMjNum; j++) {
					result = result + game.players[i].gMj[j].count;
				}
			}
			return result;
		}

		/**
		 * Sum of the 54 wall slots in game.deck; ProcessTingList compares it with lastDeckCount[0]
		 * to notice a change.
		 */
		public int GetCCCount() {
			int result = 0;
			for (int i = 0; i < 54; i++) {
				result = result + game.deck[i];
			}
			return result;
		}

		/**
		 * Maps a touch to a hand slot: 0..CardNum-1 for a hand tile, CardNum for the drawn tile,
		 * or -1. A miss, a disabled tile, a touch outside the row's height, or one in the gap
		 * before the drawn tile all give -1. On a 1280 screen at scale 1 with 89-pixel tiles and
		 * 13 tiles, sx is 0, slot 5 spans 445 to 534 and the drawn tile 1191 to 1280.
		 */
		public int GetChoose(int posx, int posy) {
			int XX = 1280 - game.players[0].CardNum * 89 - 89 - 34;
			XX = changePix_X_1280(XX, nWidth);
			int sx = 0;

			int ir = mjwidth;// 麻将之间的水平间隔
			int ic = 34;// 刚摸的牌与手牌之间的间隔
			ic = changePix_X_1280(ic, nWidth);
			// sx centres 14 tiles plus the gap and moves right one tile per missing tile, as
			// DrawFlatPS does.
			sx = (nWidth - ir * 13 - ic - ir) / 2 + (13 - game.players[0].CardNum) * ir;// 水平方向起始位置的修正量
			int sy = mjheight;// 离屏幕底部的距离
			sy = nHeight - sy;
			int w = mjwidth;

			if (posx < sx) {
				// 如果在麻将范围之外，则不领任何麻将
				return -1;
			} else {
				// 即使在麻将范围内，有可能存在空
				if (posx <= sx + game.players[0].CardNum * w) {
					// 在麻将范围之内
					int index = (posx - sx) / (w);
					if (true != game.players[0].m_bEnabled[index]) {
						return -1;
					}
					if ((index >= 0) && (index < game.players[0].CardNum)) {
						if ((posy < sy) || (posy > (sy + mjheight + 0))) {
							// 如果是选中的，也不能超过y范围
							return -1;
						} else {
							return index;
						}
					}

				}
				// 可能落在刚摸的牌上面
				if ((game.players[0].bHand == true) && (posx >= sx + game.players[0].CardNum * ir + ic)
						&& (posx <= sx + game.players[0].CardNum * ir + ic + ir)) {
					int index = game.players[0].CardNum;
					if (true != game.players[0].m_bEnabled[index]) {
						return -1;
					} else {
						if ((posy >= sy) && (posy <= (sy + mjheight + 0))) {

							return index;
						} else {
							return -1;
						}
					}
				} else {
					return -1;
				}
			}
		}
		
		/**
		 * Refreshes the whole model from engine.getgameinfo. The buffer is positional: [0] is the
		 * phase and [1..54] the wall slots. Next come the started flag, score timer, bxlch,
		 * three-tile-swap flag, deal-animation flag, and the deal step at [60]. Player records
		 * begin at 100 and run back to back, so each count must be read before its list. Button
		 * states, round state, dice, dealer and optional win lists follow.
		 */
		public void GetGameInfo() {
			engine.getgameinfo(textBuffer);
			int nTC = 0;
			game.nPhase = textBuffer[nTC];
			nTC++;
			// On the score screen, button 5 is shown and buttons 0 to 4 are hidden, and the scores
			// are fetched right away.
			if (game.nPhase == Game.gsScore) {
				buttons.GetButton(5).Visibled = true;
				for (int i = 0; i <= 5 - 1; i++)
					buttons.GetButton(i).Visibled = false;

				GetGameScore();

			}
			for (int i = 0; i <= 54 - 1; i++) {
				game.deck[i] = textBuffer[nTC];
				nTC++;

			}
			if (textBuffer[nTC] == 1)
				game.bStarted = true;
			else
				game.bStarted = false;
			nTC++;
			game.nDefenTimer = textBuffer[nTC];
			nTC++; // 用户定缺的定时器
			// A score timer of 9 restarts the floating score change at 10 steps.
			if (game.nDefenTimer == 9) {
				defenFloatSteps = 10;
			}
			// During play, a positive score timer also refreshes the scores, so the floating
			// values are current.
			if ((game.nPhase == Game.gsPlay) && (game.nDefenTimer > 0)) {
				GetGameScore();
			}

			game.bxlch = textBuffer[nTC];
			if (game.bxlch == 1)
				engine.bxlch = true; // 是否血流成河
			else
				engine.bxlch = false;
			nTC++;

			if (textBuffer[nTC] == 1) {
				engine.bhuansanzhang = true; // 是否换三张
			} else {
				engine.bhuansanzhang = false;
			}
			nTC++;

			if (textBuffer[nTC] == 1) {
				game.m_bFapaiAni = true; // 是否发牌时间
			} else {
				game.m_bFapaiAni = false; // 是否发牌时间
			}
			nTC++;
			game.m_nFapaiAni = textBuffer[nTC];
			// 玩家数据从固定位置开始
			nTC = 100;
			for (int i = 0; i < 4; i++) {
				// Per seat: CardNum, CardNum suit/value pairs, bHand, HandMj suit and value, and
				// bhu. Then humj suit and value, gMjNum and its count/suit/value triples,
				// GivedMjNum and its pairs, and CardNum + 1 enable flags, the last for the drawn
				// tile. Then bDrawPlay, PlayedMj suit and value, action, DingZhangColor and
				// bDiscarded. A 13-tile seat with no melds or discards uses 1 + 26 + 3 + 3 + 1 + 1
				// + 14 + 3 + 3 = 55 entries.
				game.players[i].CardNum = textBuffer[nTC];
				nTC++;
				for (int j = 0; j < game.players[i].CardNum; j++) {
					game.players[i].Mj[j].suit = textBuffer[nTC]; // 手头的麻将
					nTC++;
					game.players[i].Mj[j].value = textBuffer[nTC]; // 手头的麻将
					nTC++;
				}
				if (textBuffer[nTC] == 1)
					game.players[i].bHand = true;
				else
					game.players[i].bHand = false;
				nTC++;
				game.players[i].HandMj.suit = textBuffer[nTC];
				nTC++;
				game.players[i].HandMj.value = textBuffer[nTC]; // 手里刚摸的牌
				nTC++;
				if (textBuffer[nTC] == 1)
					game.players[i].bhu = true;
				else
					game.players[i].bhu = false;
				nTC++;
				game.players[i].humj.suit = textBuffer[nTC];
				nTC++;
				game.players[i].humj.value = textBuffer[nTC]; // 最后一次赢的牌

				nTC++;
				game.players[i].gMjNum = textBuffer[nTC]; // 吃碰杠的组数

				nTC++;
				for (int j = 0; j < game.players[i].gMjNum; j++) { // 吃碰杠的牌
					game.players[i].gMj[j].count = textBuffer[nTC];
					nTC++;
					game.players[i].gMj[j].tile.suit = textBuffer[nTC];
					nTC++;
					game.players[i].gMj[j].tile.value = textBuffer[nTC];
					nTC++;
				}

				game.players[i].GivedMjNum = textBuffer[nTC];
				nTC++;
				for (int j = 0; j < game.players[i].GivedMjNum; j++) {
					game.players[i].GivedMj[j].suit = textBuffer[nTC];
					nTC++;
					game.players[i].GivedMj[j].value = textBuffer[nTC];
					nTC++;
				}

				for (int j = 0; j <= game.players[i].CardNum; j++) {
					if (textBuffer[nTC] == 1) {
						game.players[i].m_bEnabled[j] = true;
					} else {
						game.players[i].m_bEnabled[j] = false;
					}
					nTC++;
				}
				// 显示出牌箭头的位置
				if (textBuffer[nTC] == 1)
					game.players[i].bDrawPlay = true;
				else
					game.players[i].bDrawPlay = false;
				nTC++;
				game.players[i].PlayedMj.suit = textBuffer[nTC];
				nTC++;
				game.players[i].PlayedMj.value = textBuffer[nTC];
				nTC++;

				game.players[i].action = textBuffer[nTC];
				nTC++;
				game.players[i].DingZhangColor = textBuffer[nTC];
				nTC++;
				if (textBuffer[nTC] == 1)
					game.players[i].bDiscarded = true;
				else
					game.players[i].bDiscarded = false;
				nTC++;

			}

			// Visible and enabled flag pairs for buttons 0 to 5, then 9 to 11, 12 and 16, in that
			// order.
			for (int i = 0; i <= 5; i++) {
				if (textBuffer[nTC] == 1)
					buttons.GetButton(i).Visibled = true;
				else
					buttons.GetButton(i).Visibled = false;
				nTC++;
				if (textBuffer[nTC] == 1)
					buttons.GetButton(i).Enabled = true;
				else
					buttons.GetButton(i).Enabled = false;
				nTC++;
			}
			for (int i = 0; i <= 3 - 1; i++) {
				if (textBuffer[nTC] == 1)
					buttons.GetButton(i + 9).Visibled = true;
				else
					buttons.GetButton(i + 9).Visibled = false;
				nTC++;
				if (textBuffer[nTC] == 1)
					buttons.GetButton(i + 9).Enabled = true;
				else
					buttons.GetButton(i + 9).Enabled = false;
				nTC++;
			}

			for (int i = 0; i <= 1 - 1; i++) {
				if (textBuffer[nTC] == 1)
					buttons.GetButton(i + 12).Visibled = true;
				else
					buttons.GetButton(i + 12).Visibled = false;
				nTC++;
				if (textBuffer[nTC] == 1)
					buttons.GetButton(i + 12).Enabled = true;
				else
					buttons.GetButton(i + 12).Enabled = false;
				nTC++;
			}
			boolean bLastSelShow;
			// Remembered so the swap preselection below runs only when button 16 first appears.
			bLastSelShow = buttons.GetButton(16).Visibled;
			for (int i = 0; i <= 1 - 1; i++) {
				if (textBuffer[nTC] == 1)
					buttons.GetButton(i + 16).Visibled = true;
				else
					buttons.GetButton(i + 16).Visibled = false;
				nTC++;
				if (textBuffer[nTC] == 1)
					buttons.GetButton(i + 16).Enabled = true;
				else
					buttons.GetButton(i + 16).Enabled = false;
				nTC++;
			}
			buttons.GetButton(4).Visibled = false;
			// 显示取消按钮的位置
			if (buttons.GetButton(3).Visibled) {
				buttons.SetButtonPos(3, changePix_X(680), changePix_Y(300) + changePix_Y_1280(23));
				int nu = 1;
				if (buttons.GetButton(0).Enabled)
				{
					buttons.SetButtonPos(0, changePix_X(600), changePix_Y(300));
					nu++;

				}

				if (buttons.GetButton(1).Enabled) {

					buttons.SetButtonPos(1, changePix_X(680 - nu * 80), changePix_Y(300));
					nu++;
				}
				if (buttons.GetButton(2).Enabled) {

					buttons.SetButtonPos(2, changePix_X(680 - nu * 80), changePix_Y(300));
				}

			}
			 
			if (textBuffer[nTC] == 1)
				game.bRoundOver = true;
			else
				game.bRoundOver = false;
			nTC++;
			game.nCurrentSeat = textBuffer[nTC];
			nTC++;
			game.sezipoint[0] = textBuffer[nTC];
			nTC++;
			game.sezipoint[1] = textBuffer[nTC];
			nTC++;
			game.nDealer = textBuffer[nTC];
			nTC++;
			if (textBuffer[nTC] == 1)
				game.bDingQue = true;
			else
				game.bDingQue = false;
			nTC++;
			if (textBuffer[nTC] == 1)
				game.bZimoJia = true;
			else
				game.bZimoJia = false;
			nTC++;
			// Win lists exist only when bxlch is 1, and each entry stores value before suit,
			// unlike the rest of the buffer.
			if (game.bxlch == 1) {
				for (int i = 0; i < 4; i++) {

					game.players[i].m_nWinMj = textBuffer[nTC];
					nTC++;

					for (int j = 0; j < game.players[i].m_nWinMj; j++) {
						game.players[i].winMj[j].value = textBuffer[nTC];

						nTC++;
						game.players[i].winMj[j].suit = textBuffer[nTC];

						nTC++;

					}
				}
			}

			if ((!engine.bNetGame) || (game.bDingQue)) {
				// 回放的时候不排序
				if ((engine.bNetGame && (!game.bDingQue)) || buttons.GetButton(10).Visibled
						|| ((game.nPhase != Game.gsScore) && (game.nPhase != Game.gsPlay))) {
					game.players[0].DingZhangColor = 3;
				}
				
				if (!game.m_bFapaiAni) {
					game.players[0].Sort();
				}
					
			}
			// When button 16 has just appeared, the engine's proposed tiles arrive as a count
			// followed by value/suit pairs. Each pair marks the first still-unmarked hand slot
			// holding that tile, with slot CardNum standing for the drawn tile, so duplicates land
			// on separate slots.
			if (buttons.GetButton(16).Visibled && (!bLastSelShow)) {
				// 设置当前牌的选择
				char[] preselbuffer = new char[50];
				engine.getselect(preselbuffer);
				for (int i = 0; i <= game.players[0].CardNum; i++) {
					game.players[0].m_bSelected[i] = false;
				}

				int m = 1;
				for (int j = 0; j < preselbuffer[0]; j++) {
					char rank = preselbuffer[m];
					m++;
					char suit = preselbuffer[m];
					m++;
					// 默认只从手中去选
					for (int i = 0; i <= game.players[0].CardNum; i++) {
						if (false == game.players[0].m_bSelected[i]) {
							if (i == game.players[0].CardNum) {
								if ((game.players[0].HandMj.value == rank) && (game.players[0].HandMj.suit == suit)) {
									// 手中对位
									game.players[0].m_bSelected[i] = true;
									break;

								}

							} else {
								if ((game.players[0].Mj[i].value == rank) && (game.players[0].Mj[i].suit == suit)) {
									// 手中对位
									game.players[0].m_bSelected[i] = true;
									break;

								}
							}

						}

					}

				}

			}
			if(engine.bNetGame){
				GetNetGameInfo();
			}
			bneedredraw = true;
			// 连续播放声音，直到列表播完或最多20次
			for(int i=0;i<20;i++){
			if(PlaySoundList()==0)break;
			}
			buttons.GetButton(9);
		}

		/**
		 * Reads 20 ints per seat from engine.getgamepalyerscore: round score, total score, gen and
		 * score change. Then come three status flags, 12 pattern flags and bQiangGang. The 200-int
		 * buffer holds the 80 ints used.
		 */
		public void GetGameScore() {

			int[] buffer = new int[200];
			engine.getgamepalyerscore(buffer);
			int index = 0;

			for (int i = 0; i < 4; i++) {

				game.players[i].currscore = buffer[index];
				index++;
				game.players[i].score = buffer[index];
				index++;
				game.players[i].gen = buffer[index];
				index++;
				game.players[i].defen = buffer[index];
				index++;
				if (buffer[index] == 1)
					game.players[i].bhuazhu = true;
				else
					game.players[i].bhuazhu = false;
				index++;
				if (buffer[index] == 1)
					game.players[i].bting = true;
				else
					game.players[i].bting = false;
				index++;
				if (buffer[index] == 1)
					game.players[i].bzimo = true;
				else
					game.players[i].bzimo = false;
				index++;
				// Of the 12 flags, 0 to 6 are copied into hutype and 9 and 10 become bGangShangPao and
				// bGangShangHua. Flags 7, 8 and 11 stay only in gethutype.
				boolean[] gethutype = new boolean[12];
				for (int j = 0; j < 12; j++) {

					if (buffer[index] == 1)
						gethutype[j] = true;
					else
						gethutype[j] = false;
					game.players[i].gethutype[j] = gethutype[j];
					index++;
				}
				for (int j = 0; j <= 6; j++) {
					game.players[i].hutype[j] = gethutype[j];
				}
				game.players[i].bGangShangPao = gethutype[9];
				game.players[i].bGangShangHua = gethutype[10];
				if (buffer[index] == 1)
					game.players[i].bQiangGang = true;
				else
					game.players[i].bQiangGang = false;
				index++;

			}
		}

		public void GetMayHu(int value, int suit) {
			char[] buffer = new char[200];
			// The value and suit go in through buffer[0] and [1]. The engine's results are then
			// read from position 0 as five values per tile: rank, suit, fan, remain, flag.
			buffer[0] = (char) value;
			buffer[1] = (char) suit;
			mayHuCount = engine.gettingfannum(buffer);

			if (mayHuCount == 0)
				return;

			int pos = 0;
			// The 200-char buffer and the 40-entry arrays hold at most 40 tiles, so the engine's
			// count must not exceed 40.
			for (int i = 0; i < mayHuCount; i++) {
				mayHuTiles[i].value = buffer[pos];
				pos++;
				mayHuTiles[i].suit = buffer[pos];
				pos++;
				mayHuFan[i] = buffer[pos];
				pos++;
				mayHuRemain[i] = buffer[pos];
				pos++;
				mayHuFlag[i]  = buffer[pos];
				pos++;
			}
		}

		/**
		 * Reads three flags per seat from position 3: online, ready, and a marker that sets
		 * engine.seats to 6 or 0. A 6 makes DrawFlatAvatar use the second avatar and PlaySoundList
		 * the second voice set. bAllDingQue follows at position 15.
		 */
		public void GetNetGameInfo() {
			char[] info = new char[1000];// 用来得到游戏的相关消息
			engine.netgetgameinfo(info);

			int index = 3;

			for (int i = 0; i <= 4 - 1; i++) {
				if (1 == info[index])
					game.players[i].bNetOnline = true;
				else
					game.players[i].bNetOnline = false;
				index++;
				if (1 == info[index])
					game.players[i].bNetReady = true;
				else
					game.players[i].bNetReady = false;
				index++;
				if (1 == info[index])
					engine.seats[i] = 6;
				else
					engine.seats[i] = 0;
				index++;
			}
			if (1 == info[index]) {
				game.bAllDingQue = true;
			} else {
				game.bAllDingQue = false;
			}
			return;

		}

		
		/**
		 * Tiles in one seat's melds, with a kong counting its 4.
		 */
		public int GetgMjCount(int seat) {
			int result = 0;

			for (int i = 0; i < game.players[seat].gMjNum; i++)
				result = result + game.players[seat].gMj[i].count;
			return result;
		}

    public void InitBitmap()
    {
    	// Anchors in 800x480 units plus the centring offsets; the drawing code scales the sums
    	// with Utils.changePix.
    	actionPositions=new IntPair[4];
		for(int i=0;i<4;i++)
			actionPositions[i]=new IntPair();
		actionPositions[0].x=nAllLeft+350-60;actionPositions[0].y=nAllTop+280;
		actionPositions[1].x=nAllLeft+615;actionPositions[1].y=nAllTop+190;
		actionPositions[2].x=nAllLeft+370-30;actionPositions[2].y=nAllTop+75;
		actionPositions[3].x=nAllLeft+130;actionPositions[3].y=nAllTop+190;
		
		defenPositions=new IntPair[4];
		for(int i=0;i<4;i++)
			defenPositions[i]=new IntPair();
		defenPositions[0].x=nAllLeft+440;defenPositions[0].y=nAllTop+320;
		defenPositions[1].x=nAllLeft+620;defenPositions[1].y=nAllTop+180;
		defenPositions[2].x=nAllLeft+500;defenPositions[2].y=nAllTop+95;
		defenPositions[3].x=nAllLeft+60;defenPositions[3].y=nAllTop+180;
        // Pressed-state images for all 18 buttons, by index.
        buttons.GetButton(0).bitButtonDown= From1280(getResources(), 2131099760);
        buttons.GetButton(1).bitButtonDown= From1280(getResources(), 2131099750);
        buttons.GetButton(2).bitButtonDown= From1280(getResources(), 2131099756);
        buttons.GetButton(3).bitButtonDown= From1280(getResources(), 2131099762);
        buttons.GetButton(4).bitButtonDown= From1280(getResources(), 2131099748);
        buttons.GetButton(5).bitButtonDown= From1280(getResources(), 2131099768);
        buttons.GetButton(6).bitButtonDown= From1280(getResources(), 2131099752);
        buttons.GetButton(7).bitButtonDown= From1280(getResources(), 2131099764);
        buttons.GetButton(8).bitButtonDown= From1280(getResources(), 2131099953);
        buttons.GetButton(9).bitButtonDown= From1280(getResources(), 2131099976);
        buttons.GetButton(10).bitButtonDown= From1280(getResources(), 2131099967);
        buttons.GetButton(11).bitButtonDown= From1280(getResources(), 2131099970);
        buttons.GetButton(12).bitButtonDown= From1280(getResources(), 2131099766);
        buttons.GetButton(13).bitButtonDown= From1280(getResources(), 2131099784);
        buttons.GetButton(14).bitButtonDown= From1280(getResources(), 2131099890);
        buttons.GetButton(15).bitButtonDown= From1280(getResources(), 2131099758);
        buttons.GetButton(16).bitButtonDown= From1280(getResources(), 2131099758);
        buttons.GetButton(17).bitButtonDown= From1280(getResources(), 2131099754);
        
        buttons.GetButton(7).Visibled=true;
        buttons.GetButton(8).Visibled=false;
        
        // Named references to the shared button objects, so state set through buttons also shows
        // through these fields.
        btnPeng=buttons.GetButton(0);
        btnGang=buttons.GetButton(1);
        btnHu=buttons.GetButton(2);
        btnGuo=buttons.GetButton(3);
        btnChupai=buttons.GetButton(4);
        btnMenu=buttons.GetButton(6);
        btnSettings=buttons.GetButton(7);
        // Buttons 0 to 4 and 9 to 16 start hidden until GetGameInfo reads their states.
        for (int i=0;i<5;i++)
        	buttons.GetButton(i).Visibled=false;
        for (int i=9;i<=16;i++)
        	buttons.GetButton(i).Visibled=false;
        int y=Utils.changePix_Y(430);
        buttons.SetButtonPos(0, Utils.changePix_X(326)+nAllLeft, 2*nAllTop+Utils.changePix_Y(277));
        buttons.SetButtonPos(1, Utils.changePix_X(403)+nAllLeft, 2*nAllTop+Utils.changePix_Y(277));
        buttons.SetButtonPos(2, Utils.changePix_X(479)+nAllLeft, 2*nAllTop+Utils.changePix_Y(277));
        buttons.SetButtonPos(3, Utils.changePix_X(252)+nAllLeft, 2*nAllTop+Utils.changePix_Y(277));
        
        buttons.SetButtonPos(5, (nWidth-buttons.GetButton(5).GetWidth())/2-Utils.changePix_X(20), y-Utils.changePix_Y(148));
        
        buttonRowX=(nWidth-changePix_X_1280(500))/2;
        buttonRowY=nAllTop+nHeight-Utils.changePix_Y(250);
        // The first placement of buttons 9 to 11 uses 60, 220 and 380 units into a 500-unit row.
        // The placement right after overrides it: button 10 is centred, with 9 and 11 150 units
        // either side.
        buttons.SetButtonPos(9, buttonRowX+changePix_X_1280(60), buttonRowY+Utils.changePix_Y(68));
        buttons.SetButtonPos(10, buttonRowX+changePix_X_1280(220), buttonRowY+Utils.changePix_Y(68));
        buttons.SetButtonPos(11, buttonRowX+changePix_X_1280(380), buttonRowY+Utils.changePix_Y(68));
        int btn_net23_x=(nWidth-changePix_X_1280(101))/2;
        buttons.SetButtonPos(10, btn_net23_x, buttonRowY+Utils.changePix_Y(68));
        buttons.SetButtonPos(11, btn_net23_x+changePix_X_1280(150), buttonRowY+Utils.changePix_Y(68));
        buttons.SetButtonPos(9, btn_net23_x-changePix_X_1280(150), buttonRowY+Utils.changePix_Y(68));
        // This shift comes after buttons 9 to 11 are placed, so they keep the unshifted row. Only
        // later readers of buttonRowY see the extra 35.
        buttonRowY+=Utils.changePix_Y(35);
        buttons.SetButtonPos(12, (nWidth-buttons.GetButton(5).GetWidth())/2-Utils.changePix_X(37)+Utils.changePix_X(140), y-Utils.changePix_Y(68));
        buttons.SetButtonPos(13, (nWidth-buttons.GetButton(5).GetWidth())/2-Utils.changePix_X(37)+Utils.changePix_X(140), y-Utils.changePix_Y(68));
        buttons.SetButtonPos(14, (nWidth-buttons.GetButton(5).GetWidth())/2-Utils.changePix_X(37)+Utils.changePix_X(140), y-Utils.changePix_Y(68));
        buttons.SetButtonPos(15, (nWidth-buttons.GetButton(15).GetWidth())/2, Utils.changePix_Y(300));
        buttons.SetButtonPos(16, (nWidth-buttons.GetButton(16).GetWidth())/2, Utils.changePix_Y(300));
        
        int btnRonAct_x=(nWidth-buttons.GetButton(17).GetWidth())/2-Utils.changePix_X(37)+Utils.changePix_X(170);
        int btn_y5=y-Utils.changePix_Y(148);
        buttons.SetButtonPos(17, btnRonAct_x, btn_y5);
        // room left below button 17 for the banner
        int ann_bottom=buttons.GetButton(17).GetHeight()+changePix_Y_1280(445);
        // On a 720-high screen at scale 1 with a 60-pixel button 17, this gives 720 - (60 + 445 +
        // 30) = 185.
        engine.nNewBannerAllowHeight=engine.screenHeight-(ann_bottom+changePix_Y_1280(30));
        
        buttons.SetButtonPos(4, (nWidth-buttons.GetButton(4).GetWidth())/2-0, y-30);
        buttons.SetButtonPos(6, nWidth-buttons.GetButton(6).GetWidth()-0, 0);
        buttons.SetButtonPos(7, nWidth-buttons.GetButton(6).GetWidth()-10-buttons.GetButton(7).GetWidth(), 0);
        buttons.SetButtonPos(8, nWidth-buttons.GetButton(6).GetWidth()-10-buttons.GetButton(7).GetWidth(), 0);
        
        netButtons.SetButtonPos(0, Utils.changePix_X(800)-netButtons.GetButton(0).GetWidth(), Utils.changePix_Y(255));
        netButtons.SetButtonPos(1, Utils.changePix_X(268), Utils.changePix_Y(183));
        netButtons.SetButtonPos(2, Utils.changePix_X(268), Utils.changePix_Y(215));
        netButtons.SetButtonPos(3, Utils.changePix_X(268), Utils.changePix_Y(247));
        netButtons.SetButtonPos(4, Utils.changePix_X(268), Utils.changePix_Y(279));
        // Buttons 1 to 4 always start hidden. Button 0 stays visible only while engine.bNetGame
        // is true.
        for (int i=1;i<5;i++)
        	netButtons.GetButton(i).Visibled=false;
        if(!engine.bNetGame)
        	netButtons.GetButton(0).Visibled=false;
        
        background = Utils.From1280Strech(getResources(), 2131099956); 
        frameBitmap= From1280(getResources(), 2131099856);
        defenDigits= From1280(getResources(), 2131099836);
        // The score image is chosen by engine.bxlch at load time.
        if(engine.bxlch==true)
        	scoreImage = From1280(getResources(), 2131099979);
        else
        	scoreImage = From1280(getResources(), 2131099957);
        overlayImage=From1280(getResources(), 2131099920);
        scoreBox=From1280(getResources(), 2131099964);
        dingQuePanel=From1280(getResources(), 2131099963);
        bgBitmap2=From1280(getResources(), 2131099962);
        cardFaces= new Bitmap[28];
        cardFaces[0]= From1280(getResources(), 2131099860);
        cardFaces[1]= From1280(getResources(), 2131099861);
        cardFaces[2]= From1280(getResources(), 2131099862);
        cardFaces[3]= From1280(getResources(), 2131099863);
        cardFaces[4]= From1280(getResources(), 2131099864);
        cardFaces[5]= From1280(getResources(), 2131099865);
        cardFaces[6]= From1280(getResources(), 2131099866);
        cardFaces[7]= From1280(getResources(), 2131099867);
        cardFaces[8]= From1280(getResources(), 2131099868);
        cardFaces[9]= From1280(getResources(), 2131099869);
        cardFaces[10]= From1280(getResources(), 2131099870);
        cardFaces[11]= From1280(getResources(), 2131099871);
        cardFaces[12]= From1280(getResources(), 2131099872);
        cardFaces[13]= From1280(getResources(), 2131099873);
        cardFaces[14]= From1280(getResources(), 2131099874);
        cardFaces[15]= From1280(getResources(), 2131099875);
        cardFaces[16]= From1280(getResources(), 2131099876);
        cardFaces[17]= From1280(getResources(), 2131099877);
        cardFaces[18]= From1280(getResources(), 2131099878);
        cardFaces[19]= From1280(getResources(), 2131099879);
        cardFaces[20]= From1280(getResources(), 2131099880);
        cardFaces[21]= From1280(getResources(), 2131099881);
        cardFaces[22]= From1280(getResources(), 2131099882);
        cardFaces[23]= From1280(getResources(), 2131099883);
        cardFaces[24]= From1280(getResources(), 2131099884);
        cardFaces[25]= From1280(getResources(), 2131099885);
        cardFaces[26]= From1280(getResources(), 2131099886);
        cardFaces[27]= From1280(getResources(), 2131099906);
              
        // The layout sizes now follow the real face bitmap instead of the 45x71 defaults.
        mjwidth=cardFaces[0].getWidth();
        mjheight=cardFaces[0].getHeight();
        
             
        cardBacks= new Bitmap[2];
        cardBacks[0]= From1280(getResources(), 2131099772);
        cardBacks[1]= From1280(getResources(), 2131099770);
        backTileBitmaps= new Bitmap[4];
        backTileBitmaps[0]= From1280(getResources(), 2131099774);
        backTileBitmaps[1]= From1280(getResources(), 2131099776);
        backTileBitmaps[2]= From1280(getResources(), 2131099778);
        backTileBitmaps[3]= From1280(getResources(), 2131099780);
        
        flatTileSeat0= From1280(getResources(), 2131099959);
        flatTileSeat3= From1280(getResources(), 2131099958);
        flatTileSeat2= From1280(getResources(), 2131099960);
        flatTileSeat1= From1280(getResources(), 2131099961);
        actionImages= new Bitmap[4];
        actionImages[0]= From1280(getResources(), 2131099905);
        actionImages[1]= From1280(getResources(), 2131099837);
        actionImages[2]= From1280(getResources(), 2131099843);
        actionImages[3]= From1280(getResources(), 2131099813);
        
        scorePanel= From1280(getResources(), 2131099921);
        drawSignBitmap=From1280(getResources(), 2131099815);
        bankImage=From1280(getResources(), 2131099891);
        tableBitmap= From1280(getResources(), 2131099814);
        tingMark= From1280(getResources(), 2131099732);
        digitBitmaps= new Bitmap[10];
        centerImages = new Bitmap[2];
        dingZhangIcons = new Bitmap[3];
        diceFrames= new Bitmap[10];
        diceFaces= new Bitmap[6];
        diceFrames[0]=From1280(getResources(), 2131099932);
        diceFrames[1]=From1280(getResources(), 2131099933);
        diceFrames[2]=From1280(getResources(), 2131099934);
        diceFrames[3]=From1280(getResources(), 2131099935);
        diceFrames[4]=From1280(getResources(), 2131099936);
        diceFrames[5]=From1280(getResources(), 2131099937);
        diceFrames[6]=From1280(getResources(), 2131099938);
        diceFrames[7]=From1280(getResources(), 2131099939);
        diceFrames[8]=From1280(getResources(), 2131099940);
        diceFrames[9]=From1280(getResources(), 2131099931);
        diceFaces[0]=From1280(getResources(), 2131099925);
        diceFaces[1]=From1280(getResources(), 2131099926);
        diceFaces[2]=From1280(getResources(), 2131099927);
        diceFaces[3]=From1280(getResources(), 2131099928);
        diceFaces[4]=From1280(getResources(), 2131099929);
        diceFaces[5]=From1280(getResources(), 2131099930);
        digitBitmaps[0]= From1280(getResources(), 2131099941);
        digitBitmaps[1]= From1280(getResources(), 2131099942);
        digitBitmaps[2]= From1280(getResources(), 2131099943);
        digitBitmaps[3]= From1280(getResources(), 2131099944);
        digitBitmaps[4]= From1280(getResources(), 2131099945);
        digitBitmaps[5]= From1280(getResources(), 2131099946);
        digitBitmaps[6]= From1280(getResources(), 2131099947);
        digitBitmaps[7]= From1280(getResources(), 2131099948);
        digitBitmaps[8]= From1280(getResources(), 2131099949);
        digitBitmaps[9]= From1280(getResources(), 2131099950);
        centerImages[0]= From1280(getResources(), 2131099782);
        centerImages[1]= From1280(getResources(), 2131099888);
        dingZhangIcons[0] = From1280(getResources(), 2131099974);
        dingZhangIcons[1] = From1280(getResources(), 2131099965);
        dingZhangIcons[2] = From1280(getResources(), 2131099968); 
        iconImage= From1280(getResources(), 2131099733);
        handTileBack= From1280(getResources(), 2131099904);
        grayTileBitmap= From1280(getResources(), R.drawable.tile_gray);
        dingQueWait= From1280(getResources(), R.drawable.dingque_wait);
    }
    
    /**
     * This builds buttons with 18 buttons, indices 0 to 17, and netButtons with 5. InitBitmap
     * addresses these indices directly, so it must run after this method.
     */
    public void InitButton()
    {
    	buttons = new BitButtonArray();
    	buttons.NewButton1280(getResources(), 2131099759, "");
    	buttons.NewButton1280(getResources(), 2131099749, "");
    	buttons.NewButton1280(getResources(), 2131099755, "");
    	buttons.NewButton1280(getResources(), 2131099761, "");
    	buttons.NewButton1280(getResources(), 2131099747, "");
    	buttons.NewButton1280(getResources(), 2131099767, "");
    	buttons.NewButton1280(getResources(), 2131099751, "");
    	buttons.NewButton1280(getResources(), 2131099763, "");
    	buttons.NewButton1280(getResources(), 2131099952, "");
    	buttons.NewButton1280(getResources(), 2131099975, "");
    	buttons.NewButton1280(getResources(), 2131099966, "");
    	buttons.NewButton1280(getResources(), 2131099969, "");
    	buttons.NewButton1280(getResources(), 2131099765, "");
    	buttons.NewButton1280(getResources(), 2131099783, "");
    	buttons.NewButton1280(getResources(), 2131099889, "");
    	buttons.NewButton1280(getResources(), 2131099757, "");
    	buttons.NewButton1280(getResources(), 2131099757, "");
    	buttons.NewButton1280(getResources(), 2131099753, "");
		
    	netButtons = new BitButtonArray();
    	netButtons.NewButton1280(getResources(), 2131099832, "");
    	netButtons.NewButton1280(getResources(), 2131099980, "");
    	netButtons.NewButton1280(getResources(), 2131099980, "");
    	netButtons.NewButton1280(getResources(), 2131099980, "");
    	netButtons.NewButton1280(getResources(), 2131099980, "");
    }
    
    /**
     * lastDeckCount and lastMeldCount must hold at least four entries, one per seat. -1 is the
     * reset value for both.
     */
    public void InitLast()
    {
    	Log.v("123", "init last");
		for(int i=0;i<4;i++)
		{
			lastDeckCount[i]=-1;
			lastMeldCount[i]=-1;
		}
		
    	// Clearing it hides tingMark until ProcessTingList fills canHuFlags again.
    	bShowSelectMark=false;
    }
    /**
     * Maps role marks 1 to 12 to role images; newavatar passes an engine.seats value plus one.
     */
    public Bitmap InitRole(int RoleMark)
    {
    	Bitmap bmp=null;
    	if(RoleMark==1)
    		bmp= From1280(getResources(), 2131099734);
    	else if(RoleMark==2)
    		bmp= From1280(getResources(), 2131099738);
    	else if(RoleMark==3)
    		bmp= From1280(getResources(), 2131099739);
    	else if(RoleMark==4)
    		bmp= From1280(getResources(), 2131099740);
    	else if(RoleMark==5)
    		bmp= From1280(getResources(), 2131099741);
    	else if(RoleMark==6)
    		bmp= From1280(getResources(), 2131099742);
    	else if(RoleMark==7)
    		bmp= From1280(getResources(), 2131099743);
    	else if(RoleMark==8)
    		bmp= From1280(getResources(), 2131099744);
    	else if(RoleMark==9)
    		bmp= From1280(getResources(), 2131099745);
    	else if(RoleMark==10)
    		bmp= From1280(getResources(), 2131099735);
    	else if(RoleMark==11)
    		bmp= From1280(getResources(), 2131099736);
    	else if(RoleMark==12)
    		bmp= From1280(getResources(), 2131099737);
    	else
    		// any other mark falls back to the first role image
    		bmp= From1280(getResources(), 2131099734);
    	return bmp;    	
    }
  	
	/**
	 * The paint argument is ignored. A null canvas, or a missing or recycled bitmap, draws
	 * nothing.
	 */
	public void JoyDraw(Canvas canvas, Bitmap bmpRes, float x, float y, Paint paint)
	{
		if(canvas==null || bmpRes==null || bmpRes.isRecycled())
			return;
		canvas.drawBitmap(bmpRes, x, y,null);
	}
	/**
	 * Runs the same checks as JoyDraw and draws at alpha 120 of 255, just under half opacity.
	 */
	public void JoyDrawBlend(Canvas canvas, Bitmap bmpRes, float x, float y, Paint paint)
	{
		if(canvas==null || bmpRes==null || bmpRes.isRecycled())
			return;
		Paint pt = new Paint();
        pt.setAlpha(120);//0-255        
		canvas.drawBitmap(bmpRes, x, y,pt);
	}
	/**
	 * Packs a tile into the code sent with command 2: value - 1 plus 36 per suit step, so WAN 1 is
	 * 0 and TONG 5 is 76.
	 */
	public int MjToChar(MahjongTile mj)
    {
    	int nMj=mj.value-1+mj.suit*36;   	
    	
    	return nMj;
    }

	/**
	 * Runs on every timer tick and does real work only every few ticks. defenFloatTick lowers
	 * defenFloatSteps once per 3 ticks. speedTick gates everything below: it rises by 1 per tick,
	 * or 2 in phase 3, and must reach 5 during the deal animation or engine.nSpeed otherwise. With
	 * nSpeed 10 that is every 10th tick, or every 5th in phase 3.
	 */
	public void OnTimer() {
		char[] msg;
		// The float counter runs before the gate below, so the score animation keeps its pace
		// whatever engine.nSpeed is.
		defenFloatTick += 1;
		if (defenFloatTick >= 3) {
			defenFloatTick = 0;
			if (defenFloatSteps > 0) {
				defenFloatSteps -= 1;
				engine.bneedgameredraw = true;
			}
		}
		speedTick += 1;
		if (game.nPhase == Game.gssezi) {
			speedTick += 1;
		}
		if (game.m_bFapaiAni) {
			if (speedTick < 5) {
				return;
			} else {
				speedTick = 0;
			}
		} else if (speedTick < engine.nSpeed) {
			return;
		} else {
			speedTick = 0;
		}

		if (engine.bNetGame) {
			// A net game advances the engine only once per 5 gated ticks.
			ontimeTick += 1;
			if (ontimeTick >= 5) {
				ontimeTick = 0;
				ontimeResult = engine.ontime();
				bneedredraw = true;
				// When engine.ontime returns 0, the view itself acts for seat 0 during a net game.
				if (ontimeResult == 0) {
					// Button 9 showing means a suit choice is pending. The code counts seat 0's
					// tiles of suits 0, 1 and 2, drawn tile included, and sends command 7 with the
					// least-held suit. Ties go to WAN first, then TIAO, so counts of 5, 4 and 5
					// send TIAO.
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
							if (game.players[0].Mj[i].suit == WAN)
								c0 += 1;
							else if (game.players[0].Mj[i].suit == TIAO)
								c1 += 1;
							else if (game.players[0].Mj[i].suit == TONG)
								c2 += 1;
						}
						if (game.players[0].bHand) {
							if (game.players[0].HandMj.suit == WAN)
								c0 += 1;
							else if (game.players[0].HandMj.suit == TIAO)
								c1 += 1;
							else if (game.players[0].HandMj.suit == TONG)
								c2 += 1;
						}
						if (c0 <= c1 && c0 <= c2)
							msg[3] = WAN;
						else if (c1 <= c0 && c1 <= c2)
							msg[3] = TIAO;
						else
							msg[3] = TONG;
						engine.sendmsg(msg);
						GetGameInfo();
						return;
					} else if (game.nPhase == Game.gsPlay) {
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
								// The drawn tile is the default discard. When bDingQue is set and
								// the drawn tile is not of DingZhangColor, the first hand tile of
								// that color goes instead.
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
			// Polled on every gated tick in a net game, not only when ontimeTick reaches 5.
			int onnettimer = engine.onnettimer();
			// A result of 2 copies the four action codes into each seat's action before the
			// refresh.
			if (onnettimer == 2) {
				msg = new char[10];
				engine.getplayeraction(msg);
				for (int i = 0; i < 4; i += 1) {
					game.players[i].action = msg[i];
				}
				GetGameInfo();
			}

		} else {
			// A result of 1 refreshes the model and the ting marks, and asks for a repaint only
			// when marks show. A result of 2 copies the four action codes before refreshing.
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
	 * Takes one entry from engine.getsoundlist and plays it, returning the engine's result so
	 * GetGameInfo can keep draining the queue until a 0 ends its loop. The entry is taken even
	 * when nothing plays: before loading finishes, or with no sound pool.
	 */
	public int PlaySoundList() {
		int isZhenRen = 0;
		char[] sound = new char[10];
		int r = engine.getsoundlist(sound);
		if (!inputLocked) {
			if (MelsaliaApplication.getInstance().soundPool != null) {
				// sound[1] is the seat; an engine.seats value of 6 or more picks the second clip
				// set.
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
					// engine.bSoundOn.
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
								if (!engine.bSoundOn)
									return r;
								if (isZhenRen != 0)
									MelsaliaApplication.getInstance().soundPool
											.play(131);
								else
									MelsaliaApplication.getInstance().soundPool
											.play(71);
							} else if (sound[0] == 1) {
								if (!engine.bSoundOn)
									return r;
								if (isZhenRen != 0)
									MelsaliaApplication.getInstance().soundPool
											.play(128);
								else
									MelsaliaApplication.getInstance().soundPool
											.play(68);
							} else if (sound[0] == 2) {
								if (!engine.bSoundOn)
									return r;
								if (isZhenRen != 0)
									MelsaliaApplication.getInstance().soundPool
											.play(127);
								else
									MelsaliaApplication.getInstance().soundPool
											.play(67);
							} else if (sound[0] == 3) {
								if (!engine.bSoundOn)
									return r;
								// For type 3, c counts the other seats without a win. A count of 3
								// means no other seat has won yet, which picks a different pair of
								// clips.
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
								if (!engine.bSoundOn)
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
	 * when GetgMjCount(0) or GetCCCount() differs from the cached lastMeldCount[0] or
	 * lastDeckCount[0]. isWaiting stays true while this runs.
	 */
	public void ProcessTingList() {
		if (game.bStarted && engine.bHintHu) {
			isWaiting = true;
			if (game.nCurrentSeat == 0 && game.players[0].bHand) {
				int n1 = GetgMjCount(0);
				if (n1 != lastMeldCount[0] || lastDeckCount[0] != GetCCCount()) {
					lastMeldCount[0] = n1;
					lastDeckCount[0] = GetCCCount();
					Log.v("123",
							"n1!=nLastgMj[PS] || nLastCC[PS]!=GetCCCount()");
					mayHuCount = 0;
					bShowSelectMark = false;
					if (!game.players[0].bhu) {
						char[] msg = new char[40];
						Log.v("123", "gettingmj");
						// msg receives suit/value pairs for n1 tiles. Each pair flags every hand
						// slot holding that tile, and the drawn tile's slot if it matches. With no
						// results, the old flags stay, but bShowSelectMark remains false, so none
						// are drawn.
						n1 = engine.gettingmj(msg);
						if (n1 > 0) {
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
	 * Scales an x in 800-wide units to the application's screen width, multiplying first so 1280 *
	 * 400 / 800 gives 640 under integer division.
	 */
	public int changePix_X(int number) {
		return MelsaliaApplication.getInstance().screenWidth * number / 800;
	}

	/**
	 * Same as above with an explicit width: w * number / 800.
	 */
	public int changePix_X(int number, int w) {
		return w * number / 800;
	}

	public int changePix_X_1280(int number) {
		return changePix_X_1280(number, nWidth);
	}

	/**
	 * Uniform scale from 1280x720 units: the width ratio, or the height ratio when the screen is
	 * taller than 16:9. A 1280x800 screen has a height of 0.625 of its width, so the scale is
	 * 800/720, about 1.11, and 34 becomes 37. A 1920x1080 screen is exactly 16:9 and uses 1.5. The
	 * result depends only on the application's screen size.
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
	 * Scales a y in 480-high units to the screen height, so 240 becomes 360 on a 720-high screen.
	 */
	public int changePix_Y(int number) {
		return MelsaliaApplication.getInstance().screenHeight * number / 480;
	}

	public int changePix_Y(int number, int h) {
		return h * number / 480;
	}

	public int changePix_Y_1280(int number) {
		return changePix_Y_1280(number, nHeight);
	}

	/**
	 * Uses the same rule as changePix_X_1280, so x and y share one scale and 1280-unit art keeps
	 * its shape.
	 */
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
	 * Recycles every bitmap this view loaded and calls destroy on both button arrays.
	 * onDetachedFromWindow calls it after engine.releaseGameView, and no drawing may use these
	 * bitmaps afterwards.
	 */
	public void destroyBitmap() {
		if (buttons != null)
			buttons.destroy();
		if (netButtons != null)
			netButtons.destroy();
		Utils.recycle(hszHint);
		Utils.recycle(scoreImage);
		if (bankImage != null) {
			bankImage.recycle();
		}
		if (frameBitmap != null) {
			frameBitmap.recycle();
		}

		Utils.recycle(tingMark);
		if (scorePanel != null) {
			scorePanel.recycle();
		}
		Utils.recycle(showHandBg);
		if (handBg != null) {
			handBg.recycle();
		}
		if (background != null) {
			background.recycle();
		}
		if (bgBitmap2 != null) {
			bgBitmap2.recycle();
		}

		if (scoreBox != null) {
			scoreBox.recycle();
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
		if (dingQueWait != null) {
			dingQueWait.recycle();
		}
		if (defenDigits != null) {
			defenDigits.recycle();
		}

		int i;
		if (diceFrames != null) {
			for (i = 0; i < diceFrames.length; i += 1) {
				if (diceFrames[i] != null)
					diceFrames[i].recycle();
			}
		}
		if (diceFaces != null) {
			for (i = 0; i < diceFaces.length; i += 1) {
				if (diceFaces[i] != null)
					diceFaces[i].recycle();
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

		Utils.recycle(flatTileSeat0);
		Utils.recycle(flatTileSeat3);
		Utils.recycle(flatTileSeat2);
		Utils.recycle(flatTileSeat1);
		Utils.recycle(handTileBack);
	}

	/**
	 * Draws a bitmap scaled by f, with an optional alpha of 120 and a rotation, by building a
	 * scaled copy on each call and recycling it right after drawing. The pivot uses the unscaled
	 * size: a 100-pixel-wide bitmap at scale 0.5 turns about a point 50 pixels in, not 25.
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
	 * Shows the GetMayHu tiles in a panel, ten per row, each labelled with mayHuFan plus 番 and
	 * mayHuRemain plus 張. Fewer than 10 tiles centre the panel at 76 units per tile plus 40, and
	 * each row adds 68 units of height. The top is at 232 units, or 300 for up to 3 or for 20 and
	 * more tiles, less 68 per full ten. So 12 tiles give 164 and two rows.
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
		if (mayHuCount >= 20 || mayHuCount <= 3) {
			delta = changePix_Y(68) * (mayHuCount / 10);
			height = changePix_Y(300);
			y = height - delta;
		}
		int panelWidth = changePix_X(800);
		int x = 0;
		if (mayHuCount < 10) {
			x = (changePix_X(800) - changePix_X(76) * mayHuCount) / 2
					- changePix_X(20);
			panelWidth = changePix_X(76) * mayHuCount + changePix_X(40);
		}
		if (showHandBg == null)
			showHandBg = From1280(getResources(), R.drawable.showhand);
		int h = changePix_Y(68);
		h = showHandBg.getHeight();
		Matrix m = new Matrix();
		m.postScale((float) panelWidth / showHandBg.getWidth(),
				(float) changePix_Y(68)
						* (((mayHuCount - 1) / 10) + 1)
						/ showHandBg.getHeight());
		// A scaled copy of showHandBg is made and recycled on every frame.
		Bitmap dstBitmap = Bitmap.createBitmap(showHandBg, 0, 0,
				showHandBg.getWidth(), showHandBg.getHeight(), m, true);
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
	 * Rotates the bitmap about its own centre, keeping the unrotated top-left at (x, y); onDraw
	 * uses it for the turn pointer.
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

	public void drawSezi(Canvas canvas) {
		// seziStarted is cleared whenever the phase is not 3, so the dice sound and message 22 fire once
		// each time phase 3 is entered, not once per frame.
		if (game.nPhase != Game.gssezi) {
			seziStarted = false;
			return;
		}
		if (game.nPhase == Game.gssezi && game.nDealer >= 0) {
			if (seziStarted == false) {
				seziStarted = true;
				if (engine.bSoundOn == true) { // 播放摇色子声音
					MelsaliaApplication.getInstance().soundPool.play(20);
				}
				bNeedScoreMessage = true;
				engine.handler.sendEmptyMessage(22);
			}
		}

		if (game.nPhase == Game.gssezi && game.nDealer >= 0) {
			// positions of the dice animation frames
			int[] xpos = new int[10];
			int[] ypos = new int[10];

			// Screens up to 480 pixels wide use raw pixel positions; larger ones scale 800x480
			// units.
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

			// A dealer value of 0..9 picks the dice animation frame, indexing diceFrames, xpos
			// and ypos together. Values 10..14 show the final dice faces instead.
			if (game.nDealer < 10) {
				canvas.drawBitmap(diceFrames[game.nDealer], xpos[game.nDealer],
						ypos[game.nDealer], null);
				return;
			}
			if (game.nDealer >= 10 && game.nDealer < 15) {
				// Dice points 1..6 map to diceFaces[0..5]. Any other value draws nothing for that
				// die.
				if (game.sezipoint[0] > 0 && game.sezipoint[0] <= 6) {
					canvas.drawBitmap(diceFaces[game.sezipoint[0] - 1],
							Utils.changePix_X(218) + ofscreen,
							Utils.changePix_Y(221), null);
				}

				if (game.sezipoint[1] > 0 && game.sezipoint[1] <= 6) {
					canvas.drawBitmap(diceFaces[game.sezipoint[1] - 1],
							ofscreen + Utils.changePix_X(220),
							Utils.changePix_Y(272), null);
				}
			}
		}
	}

	/**
	 * Small variant of DrawCCMj for side columns and winning-tile lists. The body is drawn at 0.8
	 * and the face at 0.4584, both translucent when the tile matches seat 0's selection.
	 */
	public void drawSmallMj(Canvas canvas, MahjongTile mj, int px, int py,
			int pseat) {
		int ofscolor = 0;
		if (mj.suit != 0 || mj.value != 0)
			ofscolor = 1;
		int index = 1;
		if (ofscolor != 0) {
			switch (mj.suit) {
			case TIAO:
				ofscolor = 9;
				break;
			case TONG:
				ofscolor = 18;
				break;
			case ZI:
				ofscolor = 27;
				break;
			default:
				ofscolor = 0;
				break;
			}
			index = mj.value - 1 + ofscolor;
		}
		boolean blight = false;
		if ((game.players[0].SelectIndex >= 0)
				&& (game.players[0].SelectIndex < game.players[0].CardNum)
				&& (game.players[0].Mj[game.players[0].SelectIndex].value == mj.value)
				&& (game.players[0].Mj[game.players[0].SelectIndex].suit == mj.suit)
				|| (game.players[0].SelectIndex == game.players[0].CardNum)
				&& (game.players[0].HandMj.value == mj.value)
				&& (game.players[0].HandMj.suit == mj.suit)) {
			blight = true;
		}
		if (index >= 0 && index < 27) {
			Bitmap face;
			float x;
			float y;

			switch (pseat) {
			case PS:
				drawByScale(canvas, flatTileSeat0, px, py, 0.8f, blight, 0f);

				face = cardFaces[index];
				x = px;// 获得x坐标
				y = py - changePix_Y_1280(4);
				drawByScale(canvas, face, x, y, 0.4584f, blight, 0f);
				break;
			case PE:
				drawByScale(canvas, flatTileSeat1, px, py, 0.8f, blight, 0f);

				face = cardFaces[index];
				x = changePix_X_1280(14, nWidth) + px;// 获得x坐标
				y = py - changePix_Y_1280(62, nHeight);
				// 90 + 180 turns PE faces 270 degrees, matching DrawCCMj.
				drawByScale(canvas, face, x, y, 0.4584f, blight, 90f + 180);
				break;
			case PN:
				drawByScale(canvas, flatTileSeat2, px, py, 0.8f, blight, 0f);

				face = cardFaces[index];
				x = px - changePix_X_1280(47);// 获得x坐标
				y = py - changePix_Y_1280(68, nHeight);// 获得y坐标
				drawByScale(canvas, face, x, y, 0.4584f, blight, 0f + (180));
				break;
			case PW:
				drawByScale(canvas, flatTileSeat3, px, py, 0.8f, blight, 0f);

				face = cardFaces[index];
				x = px - changePix_X_1280(50, nWidth);// 获得x坐标
				y = py - changePix_Y_1280(14, nHeight);// 获得y坐标
				drawByScale(canvas, face, x, y, 0.4584f, blight, 90f);
				break;
			}
		}
	}

	public int getnextplayer(int p) {
		// The seats after p are checked in turn: for p = 0 that is seat 1, then 2, then 3.
		int j = p;
		for (int i = 0; i < 3; i++) {
			j++;
			if (j >= 4)
				j = 0;
			if (game.players[j].bhu != true) {
				return j;
			}
		}

		// Falls back to seat 0 when all three checked seats have already won (bhu).
		return 0;
	}

	/**
	 * Draws one frame at once on the calling thread; the touch handlers call it for immediate
	 * feedback. onDraw runs inside a lock on the holder object, and the canvas is posted in
	 * finally even if drawing throws.
	 */
	public void myDraw() {
		Canvas canvas = null;
		try {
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

	/**
	 * Net games use two fixed images for positions 0 and 1 and role images 3 and 4 for the rest.
	 * Local games take each seat's role image from engine.seats plus one.
	 */
	public void newavatar() {
		avatars = new Bitmap[4];
		if (engine.bNetGame) {
			avatars[0] = From1280(getResources(), 2131099838);
			avatars[1] = From1280(getResources(), 2131099746);
			avatars[2] = InitRole(3);
			avatars[3] = InitRole(4);
		} else {
			avatars[0] = InitRole(engine.seats[0] + 1);
			avatars[1] = InitRole(engine.seats[1] + 1);
			avatars[2] = InitRole(engine.seats[2] + 1);
			avatars[3] = InitRole(engine.seats[3] + 1);
		}
	}

	public boolean noaction() {

		for (int i = 0; i < 4; i++) {
			if (game.players[i].action != atnothing) {
				return false;
			}
		}
		return true;

	}

	@Override
	protected void onDetachedFromWindow() {
		TLog.e("GameView", "onDetachedFromWindow");
		// Releases the engine's link to this view before the bitmaps are recycled.
		engine.releaseGameView();
		destroyBitmap();
		super.onDetachedFromWindow();

	}

	/**
	 * Paints one full frame from the model; the loading and reseating screens return early.
	 * Otherwise the order sets the layering: background, centre image and turn pointer, avatars,
	 * remaining-tile and rule text, and ding-zhang icons. Then come seats 1, 2 and 3, win lists,
	 * discards, seat 0's hand, action banners and last discards. The score panel, banker marks,
	 * dice, hints, the mayHu panel and the buttons come last. Exceptions are printed, leaving a
	 * partial frame.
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
			if (isReseating) {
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
			if ((game.nPhase == Game.gsPlay) && (game.nCurrentSeat >= 0) && (game.nCurrentSeat < 4)) {
				float angle = 0;
				// The pointer image turns 90 degrees for seat 3, 180 for seat 2 and 270 for seat
				// 1.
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
			if (game.nPhase == Game.gssezi) {
				remainstr = remainstr + "--";
				canvas.drawText(
						remainstr,
						(nWidth - getTextWidth(localPaint1, remainstr)) / 2,
						nHeight / 2 + changePix_Y_1280(82), localPaint1);
			} else {
				if (game.m_bFapaiAni) { // 在播放发牌动画
					// During the deal, the count is 108 less every hand tile and drawn tile; four
					// 13-tile hands and one drawn tile leave 55.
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

			// Ding-zhang icons appear only in the score or play phase while button 10 is hidden,
			// in a net game only once bDingQue is set, and only for colors 0 to 2.
			if (((engine.bNetGame != true) || (game.bDingQue == true))
					&& (buttons.GetButton(10).Visibled == false)
					&& ((game.nPhase == Game.gsScore) || (game.nPhase == Game.gsPlay))) {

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
				if (hszHint == null) {
					hszHint = From1280(getResources(), 2131099854);
				}
				canvas.drawBitmap(
						hszHint,
						(engine.screenWidth - hszHint.getWidth()) / 2,
						changePix_Y(260), null);

			}

			buttons.GetButton(3);
			if (buttons.GetButton(10).Visibled) {
				canvas.drawBitmap(dingQuePanel, buttonRowX, buttonRowY, null);

			} else if ((game.bAllDingQue == false)
					&& (game.nPhase == Game.gsPlay)
					&& (game.bDingQue == true)
					&& (engine.bNetGame == true)) {

				canvas.drawBitmap(dingQueWait,
						(nWidth - dingQueWait.getWidth()) / 2,
						buttonRowY + Utils.changePix_Y(60), null);
			}

			// Buttons 13, 14 and 17 are hidden on every frame and shown again below only when
			// their conditions hold, so they never linger from an earlier frame.
			buttons.GetButton(13).Visibled = false;

			buttons.GetButton(14).Visibled = false;

			buttons.GetButton(17).Visibled = false;

			// Button 17 shows on the local score screen when engine.m_bLoadVideoSuc is set and
			// engine.m_bUseHsz is not.
			if (buttons.GetButton(5).Visibled
					&& (engine.bNetGame != true)
					&& (engine.m_bLoadVideoSuc == true)
					&& (engine.m_bUseHsz == false)) {
				buttons.GetButton(17).Visibled = true;
			}

			// In a net game, button 13 shows after seat 0 has won during play, and at any time
			// outside play.
			if (engine.bNetGame == true) {
				if ((game.nPhase == Game.gsPlay) && (game.players[0].bhu == true)) {
					buttons.GetButton(13).Visibled = true;
				}

				if (game.nPhase != Game.gsPlay) {
					buttons.GetButton(13).Visibled = true;
				}
			}

			drawMayHu(canvas);
			buttons.Draw(canvas);

			// A frame with the score panel sends 60, locally only, and 64. Other frames send 61,
			// plus 63 while bScoreShow is set.
			if (bScoreDrawn == true) {

				if (engine.bNetGame == false) {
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

	/**
	 * Handles touches only after loading. DOWN picks buttons, toggles swap marks, sends the chosen
	 * slot when bDiscarded is set, or picks a tile. MOVE drags the selection. UP runs the released
	 * button's command and plays the dragged tile. Returning false on DOWN ends the gesture, so
	 * its MOVE and UP events are not delivered; returning true keeps them coming.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (inputLocked)
			return true;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			bSelecting = false;
			this.engine.bneedgameredraw = true;
			bneedredraw = true;
			// A button hit clears any tile selection and the mayHu panel, then redraws at once.
			if (buttons.OnClick((int) event.getX(), (int) event.getY()) >= 0) {

				game.players[0].SelectIndex = -1;
				this.cardPicked = false;
				this.nLastSelect = -1;
				this.mayHuCount = 0;
				this.myDraw();
				bneedredraw = false;
				return true;
			} else if (game.nPhase == Game.gsScore) {

				// Tapping the table on the score screen hides the panel until the finger lifts.
				engine.handler
						.sendEmptyMessage(61);
				bScoreShow = false;
				bneedredraw = true;
				this.myDraw();
				return true;
			}
			this.game.players[0].SelectIndex = -1;
			// While button 16 shows, a tap toggles the slot's mark, and a new mark is added only
			// when fewer than three are set.
			if (buttons.GetButton(16).Visibled) {
				this.game.players[0].SelectIndex = GetChoose(
						(int) event.getX(), (int) event.getY());
				if (this.game.players[0].SelectIndex >= 0
						&& this.game.players[0].SelectIndex <= this.game.players[0].CardNum) {
					// decide if a card can be selected or unselected
					if (this.game.players[0].m_bSelected[this.game.players[0].SelectIndex]) {
						this.game.players[0].m_bSelected[this.game.players[0].SelectIndex] = false;
					} else {
						// make sure only three cards selected at most

						int selNo = 0;
						for (int i = 0; i <= this.game.players[0].CardNum; i++) {
							if (this.game.players[0].m_bSelected[i]) {
								selNo++;
							}
						}

						if (selNo < 3) {
							this.game.players[0].m_bSelected[this.game.players[0].SelectIndex] = true;
						}
					}

					this.engine.bneedgameredraw = true;
				}
				return false;
			} else if (this.game.players[0].bDiscarded
					&& this.game.nPhase == Game.gsPlay
					&& this.game.nCurrentSeat == 0) {
				// With bDiscarded set on seat 0's turn during play, the tapped slot, or -1 for a
				// miss, goes to engine.chooseaction as {1, 1, slot}.
				this.game.players[0].SelectIndex = GetChoose(
						(int) event.getX(), (int) event.getY());
				Log.v("123", "bgang" + this.game.players[0].SelectIndex);
				char[] msg = new char[10];
				msg[0] = 1;
				msg[1] = 1;
				msg[2] = (char) this.game.players[0].SelectIndex;
				this.engine.chooseaction(msg);
				GetGameInfo();
				this.engine.bneedgameredraw = true;
				return false;
			}
			// choose cards to play
			else if (this.game.nPhase == Game.gsPlay
					&& this.game.bStarted
					&& this.game.players[0].bHand) {
				// ChooseMj also copies the tile into PlayedMj, which the play commands below send.
				boolean bChoose = this.ChooseMj((int) event.getX(),
						(int) event.getY());
				if (bChoose) {
					bSelecting = true;
					this.game.players[0].SelectIndex = GetChoose(
							(int) event.getX(), (int) event.getY());

					// A second tap on the same slot in tap-twice mode plays the tile. A net game
					// sends command 2 with the MjToChar code unless btnGuo shows, and a local game
					// calls engine.playmj with suit and value. The selection state is then reset.
					if (this.engine.bTapTwice && cardPicked
							&& nLastSelect == this.game.players[0].SelectIndex) {

						if (this.engine.bNetGame) {
							if (btnGuo.Visibled) {
								return false;
							}

							char[] msg = new char[129];
							for (int i = 0; i < 129; i++)
								msg[i] = 0;
							msg[0] = 2;
							msg[3] = (char) this.MjToChar(this.game.players[0].PlayedMj);

							this.engine.sendmsg(msg);
							this.game.bStarted = false;
							Log.v("123", "sendmsg");
							char[] msg2 = new char[10];
							msg2[0] = this.game.players[0].PlayedMj.suit;
							msg2[1] = this.game.players[0].PlayedMj.value;

							GetGameInfo();
							bShowSelectMark = false;
							cardPicked = false;
							this.mayHuCount = 0;
							nLastSelect = -1;
							this.game.players[0].SelectIndex = -1;
						} else {

							char[] msg = new char[10];
							msg[0] = this.game.players[0].PlayedMj.suit;
							msg[1] = this.game.players[0].PlayedMj.value;
							engine.playmj(msg);
							bShowSelectMark = false;
							cardPicked = false;
							this.mayHuCount = 0;
							nLastSelect = -1;
							this.game.players[0].SelectIndex = -1;
							GetGameInfo();
						}

						this.myDraw();
						bneedredraw = false;
						return false;
					} else {
						cardPicked = true;
						nLastSelect = this.game.players[0].SelectIndex;
						CopyMj(draggedMj,
								this.game.players[0].PlayedMj);
						// The possible-win panel is filled only for tiles flagged by
						// ProcessTingList; any other pick clears it.
						if (cardPicked
								&& bShowSelectMark
								&& this.game.players[0].SelectIndex >= 0
								&& this.game.players[0].SelectIndex <= this.game.players[0].CardNum
								&& canHuFlags[this.game.players[0].SelectIndex]) {
							if (this.game.players[0].SelectIndex < this.game.players[0].CardNum) {
								CopyMj(
										draggedMj,
										this.game.players[0].Mj[this.game.players[0].SelectIndex]);
							} else {
								CopyMj(draggedMj,
										this.game.players[0].HandMj);
							}
							Log.v("123", "getmayhu");
							this.GetMayHu(draggedMj.value, draggedMj.suit);
						} else {
							this.mayHuCount = 0;
						}
						// With bTapTwice set, a second tap on the same card plays it. Otherwise
						// returning true keeps MOVE and UP coming, so the card follows the finger
						// and is played on release.
						if (this.engine.bTapTwice) {
							this.myDraw();
							bneedredraw = false;
							return false;
						} else {
							bneedredraw = true;
							return true;
						}
					}
				} else if (cardPicked) {
					this.game.players[0].SelectIndex = -1;
					this.cardPicked = false;
					this.nLastSelect = -1;
					this.mayHuCount = 0;
					this.myDraw();
					return true;
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// In drag mode, each change of slot under the finger re-picks the tile and refreshes
			// or clears the panel. Sliding onto a gap sets SelectIndex to -1 and drops cardPicked.
			if (bSelecting && !engine.bTapTwice) {
				int tempSelectID = this.game.players[0].SelectIndex;
				this.game.players[0].SelectIndex = GetChoose(
						(int) event.getX(), (int) event.getY());
				this.nLastSelect = this.game.players[0].SelectIndex;

				if (tempSelectID != this.game.players[0].SelectIndex) {
					cardPicked = false;
					if (this.game.players[0].SelectIndex >= 0
							&& this.game.players[0].SelectIndex < this.game.players[0].CardNum) {
						cardPicked = true;
						CopyMj(draggedMj,
								this.game.players[0].Mj[this.game.players[0].SelectIndex]);
					} else if (this.game.players[0].SelectIndex == this.game.players[0].CardNum) {
						cardPicked = true;
						CopyMj(draggedMj,
								this.game.players[0].HandMj);
					}
					if (cardPicked
							&& bShowSelectMark
							&& this.game.players[0].SelectIndex >= 0
							&& this.game.players[0].SelectIndex <= this.game.players[0].CardNum
							&& canHuFlags[this.game.players[0].SelectIndex]) {
						this.GetMayHu(draggedMj.value, draggedMj.suit);
					} else {
						this.mayHuCount = 0;
					}

					myDraw();
				}
			}
			buttons.OnMove((int) event.getX(), (int) event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			AlertDialog.Builder builder;
			DialogInterface.OnClickListener dialogListener;
			bneedredraw = true;
			if (game.nPhase == Game.gsScore) {

				bScoreShow = true;

			}

			// id is the button the finger was released over, or negative for none. Button 5 starts
			// the next round, and each other id maps to one of the commands below.
			int id = buttons
					.OnMouseUp((int) event.getX(), (int) event.getY());
			char[] msg;
			if (id != 5) {
				// Local games pass the id itself to engine.chooseaction, while net games send
				// command 1 with the mapped code. Taps on buttons 0 and 3 also refresh the ting
				// marks.
				if (id == 0 || id == 1 || id == 2 || id == 3) {
					if (!this.engine.bNetGame) {
						msg = new char[10];
						msg[0] = (char) id;
						engine.chooseaction(msg);
					} else {
						msg = new char[129];
						for (int i = 0; i < 129; i++)
							msg[i] = 0;
						msg[0] = 1;
						// Net game code mapping: id 0 to 2, 1 to 3, 2 to 4, and 3 to 0.
						msg[3] = (char) (id + 2);
						if (id == 3)
							msg[3] = 0;
						engine.sendmsg(msg);
					}
					GetGameInfo();
					if (id == 0 || id == 3) {
						ProcessTingList();
					}
				} else if (id == 9 || id == 10 || id == 11) {
					if (this.engine.bNetGame) {
						msg = new char[129];
						for (int i = 0; i < 129; i++)
							msg[i] = 0;
						msg[0] = 7;
						// ids 9..11 become 0..2 in a net game and 6..8 (id - 3) locally.
						msg[3] = (char) (id - 9);
						engine.sendmsg(msg);
					} else {
						msg = new char[10];
						msg[0] = (char) (id - 3);
						engine.chooseaction(msg);
					}
					GetGameInfo();
					ProcessTingList();
				} else if (id == 12) {
					// Button 12 sends action 9 to the engine.
					msg = new char[10];
					msg[0] = (char) (id - 3);
					engine.chooseaction(msg);
					GetGameInfo();
				} else if (id == 13) {
					// isReseating switches onDraw to the reseating notice, and the two packets
					// below are sent to the engine.
					isReseating = true;
					Message message = Message.obtain();
					message.what = 111;
					message.obj = "正在为您重新配桌...";
					engine.handler.sendMessage(message);
					msg = new char[129];
					for (int i = 0; i < 129; i++)
						msg[i] = 0;
					msg[0] = 'f';
					engine.sendmsg(msg);
					for (int i = 0; i < 129; i++)
						msg[i] = 0;
					msg[0] = 'q';
					msg[1] = 19;
					msg[2] = 1;
					engine.sendmsg(msg);
				} else if (id == 14) {
					engine.save();
					engine.handler.sendEmptyMessage(18);
				} else if (id == 6) {
					// Locally, a dialog confirms the exit. In a net game mid-round (phase not 0
					// or 2), a dialog confirms leaving. Otherwise the 'f' packet is sent at once
					// with no prompt.
					if (!this.engine.bNetGame) {
						builder = new AlertDialog.Builder(getContext()).setIcon(2131099844)
								.setTitle(2131492904)
								.setMessage("你要结束游戏返回主菜单吗?")
								.setNegativeButton("取消", new NoOpClickListener(this));
						dialogListener = new ExitDialogListener(this);
						builder.setPositiveButton("确定", dialogListener).show();
					} else if (game.nPhase != Game.gsNoStart && game.nPhase != Game.gsScore) {
						builder = new AlertDialog.Builder(getContext()).setIcon(2131099844)
								.setTitle(2131492904)
								.setMessage("你要返回游戏大厅吗?")
								.setNegativeButton("取消", new NoOpClickListener(this));
						dialogListener = new SendForfeitListener(this);
						builder.setPositiveButton("确定", dialogListener).show();
					} else {
						msg = new char[129];
						for (int i = 0; i < 129; i++)
							msg[i] = 0;
						msg[0] = 'f';
						engine.sendmsg(msg);
						engine.bLeaveRoom = true;
						engine.handler.sendEmptyMessage(17);
					}
				} else if (id == 7) {
					engine.handler.sendEmptyMessage(70);
				} else if (id == 8) {
					buttons.GetButton(8).Visibled = false;
					buttons.GetButton(7).Visibled = true;
					engine.bSoundOn = true;
				} else if (id == 16) {
					// collect the selected cards to swap (value, kind pairs)
					msg = new char[10];
					int n = 0;
					for (int i = 0; i < this.game.players[0].CardNum; i++) {
						if (this.game.players[0].m_bSelected[i]) {
							msg[n++] = this.game.players[0].Mj[i].value;
							msg[n++] = this.game.players[0].Mj[i].suit;
						}
					}
					// The drawn tile's pair is added only when at most two hand tiles were marked
					// (n of 4 or less), so no more than three pairs are sent. The marks are
					// cleared afterwards.
					if (n <= 4 && this.game.players[0].bHand
							&& this.game.players[0].m_bSelected[this.game.players[0].CardNum]) {
						msg[n] = this.game.players[0].HandMj.value;
						msg[n + 1] = this.game.players[0].HandMj.suit;
					}
					engine.huansanzhang(msg);
					GetGameInfo();
					for (int i = 0; i <= this.game.players[0].CardNum; i++) {
						this.game.players[0].m_bSelected[i] = false;
					}
				} else if (id == 17) {
					builder = new AlertDialog.Builder(getContext()).setIcon(2131099844)
							.setTitle("四川麻将")
							.setMessage("观看视频解锁换三张玩法，更刺激好玩（今日有效）")
							.setNegativeButton("取消", new NoOpClickListener(this));
					dialogListener = new UnlockVideoConfirmListener(this);
					builder.setPositiveButton("确定", dialogListener).show();
				}
			} else {
				buttons.GetButton(5).Visibled = false;
				Log.v("123", "newgame");
				InitLast();
				bScoreShow = true;

				if (this.engine.bNetGame) {

					// Net games send a single 'g' packet for the next round.
					msg = new char[129];
					for (int i = 0; i < 129; i++)
						msg[i] = 0;
					msg[0] = 'g';
					engine.sendmsg(msg);
					bneedredraw = true;
					// The net game path returns here, so the drag-release play below is skipped for
					// this touch.
					return super.onTouchEvent(event);
				}
				
				// Locally, any seat at or below zero ends play. m lists the broke seats: 你 for
				// seat 0, other names joined with 和. Seats 0 and 2 give 你和 followed by seat 2's
				// name.
				boolean bOver = false;
				String m = "";
				for (int i = 0; i < 4; i++) {
					if (game.players[i].score <= 0) {
						if (i == 0) {
							m = m + "你";
							bOver = true;
						} else {
							if (bOver) {
								m += "和";
								m += game.players[i].name;
							} else {
								m = game.players[i].name;
							}

							bOver = true;
						}
					}

				}
				if (!bOver) {

					engine.handler.sendEmptyMessage(62);

					// From the score screen, the engine continues with newplay. Otherwise all
					// scores reset to 10000 and newgame starts afresh; both calls pass the package
					// name.
					if (game.nPhase == Game.gsScore)
					{
						char[] appPkgName = getContext().getPackageName().toCharArray();
						engine.newplay(appPkgName);
					}
					else
					{
						game.players[3].score = 10000;
						game.players[2].score = 10000;
						game.players[1].score = 10000;
						game.players[0].score = 10000;

						char[] appPkgName = getContext().getPackageName().toCharArray();
						engine.newgame(appPkgName);
					}

					for (int i = 0; i < 4; i++)
						handFlags[i] = false;
					GetGameInfo();
				} else {
					m += "的资金已经输完，游戏结束。";

					builder = new AlertDialog.Builder(getContext()).setIcon(
							2131099844).setTitle(2131492904).setMessage(m);

					dialogListener = new SaveAndExitListener(this);
					builder.setCancelable(false).setPositiveButton("确定",
							dialogListener).show();

				}
			}

			// Lifting a drag over an enabled tile plays it with the same commands as the second
			// tap; lifting anywhere else only ends the selection.
			if (bSelecting) {
				bSelecting = false;
				boolean bChoose = this.ChooseMj((int) event.getX(),
						(int) event.getY());
				if (bChoose) {
					if (this.engine.bNetGame) {
						msg = new char[129];
						for (int i = 0; i < 129; i++)
							msg[i] = 0;
						msg[0] = 2;
						msg[3] = (char) this.MjToChar(this.game.players[0].PlayedMj);

						this.engine.sendmsg(msg);
						this.game.bStarted = false;
						bShowSelectMark = false;
						cardPicked = false;
						this.mayHuCount = 0;
						nLastSelect = -1;
						this.game.players[0].SelectIndex = -1;
						msg = new char[10];
						msg[0] = this.game.players[0].PlayedMj.suit;
						msg[1] = this.game.players[0].PlayedMj.value;

					} else {

						msg = new char[10];
						msg[0] = this.game.players[0].PlayedMj.suit;
						msg[1] = this.game.players[0].PlayedMj.value;
						engine.playmj(msg);
						bShowSelectMark = false;
						cardPicked = false;
						this.mayHuCount = 0;
						nLastSelect = -1;
						this.game.players[0].SelectIndex = -1;
					}

					GetGameInfo();
				}

			}

			bSelecting = false;

			bneedredraw = true;

		}

		return super.onTouchEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		bneedredraw = true;

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// The drawing thread and the 20 ms timer both start here and stop in surfaceDestroyed.
		animator = new GameRedrawThread(this.getHolder(), this);
		animator.setFlag(true);// 绘图线程启动
		animator.start();
		timer = new Timer();
		timer.schedule(new FrameTimerTask(this),0,20);

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The timer stops before the thread, and join is retried until it returns, so the thread
		// is gone before the surface is.
		timer.cancel();
		animator.setFlag(false);
		boolean retry = true;
		while (retry) {
			try {
				animator.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
		
		// The deal-animation flag is captured before engine.save(). Game info is reloaded only
		// when a deal was running. Until the table has loaded, the engine holds no game of its own.
		boolean b=game.m_bFapaiAni;
		if (!inputLocked) engine.save();
		if(b)
		{
			Log.v("123", "fapai reload");
			GetGameInfo();
		}

	}
	
	/**
	 * Plays a tile's voice clip for suit p and value kind, with o choosing the second voice set.
	 * Nothing plays before loading finishes or while sound is off.
	 */
	public void zhenrenyuyin(int p,int kind,boolean o)
	{
		if(inputLocked)return;
		if(MelsaliaApplication.getInstance().soundPool!=null) {
			if(!engine.bSoundOn)
				return;
			// Only suits 0..2 have voice clips, so other values stay silent. Clip id is kind plus
			// a per-suit offset, higher when o is set: suit 1, kind 3, o false plays 33.
			switch (p) {
				case WAN:
					if(o)
					{
						MelsaliaApplication.getInstance().soundPool.play(kind + 110);
					}
					else
					{
						MelsaliaApplication.getInstance().soundPool.play(kind + 50);
					}
					break;
				case TIAO:
					if(o)
					{
						MelsaliaApplication.getInstance().soundPool.play(kind + 90);
					}
					else
					{
						MelsaliaApplication.getInstance().soundPool.play(kind + 30);
					}
					break;
				case TONG:
					if(o)
					{
						MelsaliaApplication.getInstance().soundPool.play(kind + 100);
					}
					else
					{
						MelsaliaApplication.getInstance().soundPool.play(kind + 40);
					}
					break;
			}
		}

	}
}
