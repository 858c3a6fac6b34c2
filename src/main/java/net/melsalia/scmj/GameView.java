package net.melsalia.scmj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.melsalia.utils.Utils;

import java.util.Timer;

// Mahjong table view: draws tiles, score digits and player avatars and handles tile selection.
public class GameView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Suit codes. DrawCCMj turns them into face-atlas bases: WAN 0, TIAO 9, TONG 18, ZI 27.
	 */
	public static final int WAN = 0;
	public static final int TIAO = 1;
	public static final int TONG = 2;
	public static final int ZI = 3;
	/**
	 * Seat codes, counting from the local player at the bottom (PS=0) through east, north and
	 * west. They index game.players and select the rotation in DrawCCMj.
	 */
	public static final int PE = 1;
	public static final int PN = 2;
	public static final int PS = 0;
	public static final int PW = 3;
	/**
	 * Action codes kept in players[].action. DrawFlatAction only draws 1..4 via
	 * actionImages[action-1], so atchi has no image there.
	 */
	public static final int atnothing = 0;
	public static final int atpeng = 1;
	public static final int atgang = 2;
	public static final int athu = 3;
	public static final int atdianpao = 4;
	public static final int atchi = 5;
	Bitmap[] cardFaces;
	Bitmap[] cardBacks;
	Bitmap[] backTileBitmaps;
	Bitmap arrowBitmap;
	Bitmap arrowDownBitmap;
	Bitmap arrowUpBitmap;
	Bitmap arrowSideBitmap;
	Bitmap[] avatars;
	Bitmap[] actionImages;
	Bitmap logoBitmap;
	Bitmap handBg;
	Bitmap[] digitBitmaps;
	Bitmap bgBitmap;
	Bitmap tableBitmap;
	Bitmap defenDigits;
	Bitmap flowerImage;
	Bitmap spareBitmap;
	Bitmap bankImage;
	Bitmap[] centerImages;
	Bitmap[] dingZhangIcons;
	private Animator animator;
	ScreenPosition[] actionPositions;
	ScreenPosition[] altMenuPositions;
	Timer timer;
	BitButtonArray buttons;
	BitButton chowButton;
	BitButton pongButton;
	BitButton btnPlay;
	BitButton btnTing;
	BitButton winButton;
	BitButton btnConfirm;
	BitButton btnMenu;
	BitButtonArray buttonArray;
	Bitmap[] bitmaps;
	Bitmap[] digitSprites;
	Bitmap background;
	Bitmap bgBitmap2;
	Bitmap scoreImage;
	Bitmap cursorImage;
	Bitmap bitmapOverlay;
	Bitmap overlayImage;
	Bitmap iconImage;
	Bitmap drawSignBitmap;
	boolean isDrawing;
	boolean[] handFlags = new boolean[4];
	Bitmap backBuffer;
	Bitmap cachedBitmap;
	int lastX;
	int lastY;
	public int mjwidth = 45;
	public int mjheight = 71;
	public int nWidth = 480;
	public int nHeight = 320;
	public int nAllLeft;
	public int nAllTop;
	private int lastTiles[] = new int[4];
	private int lastPlayed[] = new int[4];
	private boolean bShowSelectMark;
	private boolean canHuFlags[] = new boolean[20];
	private int mayHuCount;
	private MahjongTile mayHuTiles[];
	private int mayHuRemain[] = new int[40];
	private int mayHuFan[] = new int[40];
	private int mayHuFlag[] = new int[40];
	boolean cardPicked;
	boolean inputLocked = true;
	private Runnable drawTask = new DrawRunnable(this);
	boolean isWaiting;
	int buttonRowX;
	int buttonRowY;
	int countC;
	int countD;
	int countE;
	int baseOffset;
	int countG;
	int anchorTop;
	int maxDelay = 50;
	int frameDelay = 8;
	int stepDelay = 5;
	boolean bScoreShow = true;
	boolean bScoreDrawn;
	boolean bNeedScoreMessage = true;
	private boolean isLocked;
	boolean bSelecting;
	public boolean bneedredraw = true;
	public int nLastSelect = -1;
	GameEngine engine;
	Game game;
	char[] textBuffer;
	int[] cardX;
	int[] cardY;
	public String[] RoleName;
	String[] fanNames;
	public String[] talkstr;
	MahjongTile draggedMj;

	/**
	 * Selected tiles go through the blend path so they stand out from ordinary tiles.
	 */
	private void drawTile(Canvas canvas, Bitmap B, int x, int y,boolean isSelected)
	{
		if (isSelected) 
			JoyDrawBlend(canvas, B, x, y, null);
		else 
			JoyDraw(canvas, B, x, y, null);
	}
	/**
	 * Adds up the ceiling of each character width, so the result can be a few pixels wider than
	 * the text. Returns 0 for null or empty strings.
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
	 * Hit-tests a touch against the local hand. Returns true only when it is seat 0's turn, the
	 * game has started and the touched tile is enabled. PlayedMj then holds the chosen tile.
	 */
	public boolean ChooseMj(int x, int y)
	{
		int ii, ty, TotalWidth;
		int realCardW = changePix_X_1280(89, nWidth);
		// Room for 14 tiles plus a 34-unit gap before the drawn tile, all centred. Each tile
		// missing from a 13-tile hand shifts the start one tile width right.
		TotalWidth = changePix_X_1280(34, nWidth) + 14 * realCardW;
		int xoff = (nWidth - TotalWidth) / 2;
		int startx = xoff + realCardW * (13 - game.players[0].CardNum);
		int realbottom_show = changePix_Y_1280(720);
		int realbottomH = changePix_Y_1280(123,nHeight);
		int realbottommask = nHeight - realbottomH;
		if (btnTing.Visibled) return false;

		if (game.nCurrentSeat != 0) return false;
		if (!game.bStarted) return false;
		if (x < startx) return false;
		// A touch past the hand can only hit the drawn tile, which sits after the gap.
		if (x > startx + mjwidth * game.players[0].CardNum) //摸到的牌
		{
			ii = startx + game.players[0].CardNum * realCardW + changePix_X_1280(34, nWidth);
			if (game.players[0].bHand && x >= ii + 0 && x <= ii + mjwidth)
			{
				// PlayedMj is overwritten before the enabled check, so a rejected touch still
				// changes it.
				CopyMj(game.players[0].PlayedMj, game.players[0].HandMj);
				if (!game.players[0].m_bEnabled[game.players[0].CardNum]) return false;
				ty = realbottommask;
				if (y >= ty && y <= ty + mjheight + 0) return true;
			}
			return false;
		}

		ty = realbottommask;
		int mjindex = (x - startx) / mjwidth;
		CopyMj(game.players[0].PlayedMj, game.players[0].Mj[mjindex]);
		if (!game.players[0].m_bEnabled[mjindex]) return false;
		if (mjindex < 0 || mjindex >= game.players[0].CardNum) return true;
		if (y < ty || y > ty + mjheight + 0) return false;

		return true;
	}
	public void CopyMj(MahjongTile target,MahjongTile source)
	{
		target.value=source.value;
		target.suit=source.suit;
	}
	public void DrawCCMj(Canvas c, MahjongTile mj, int x, int y, int type)
	{
		boolean highlight;
		int value, index, cardtype = 0;
		// An all-zero tile falls back to atlas slot 1 instead of a suit lookup.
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
			// Example: TONG 5 gives 18 + 4 = 22.
			index += (value - 1);
		}
		else index = 1;
		highlight = false;
		// Highlights every tile matching the selected hand tile. SelectIndex == CardNum means the
		// drawn tile is selected.
		if (((game.players[0].SelectIndex >= 0) && (game.players[0].SelectIndex < game.players[0].CardNum) && //选中手牌
				game.players[0].Mj[game.players[0].SelectIndex].value == mj.value && game.players[0].Mj[game.players[0].SelectIndex].suit == mj.suit) || //数值相同
				(game.players[0].SelectIndex == game.players[0].CardNum && game.players[0].HandMj.value == mj.value && game.players[0].HandMj.suit == mj.suit)) //选中摸牌
		{
			highlight = true;
		}
		// Only suited tiles 0..26 are drawn here, so ZI tiles return without drawing.
		if (index < 0 || index >= 27) return;
		switch (type)
		{
		// Each seat draws its marker bitmap, then the face scaled to 0.573 and rotated toward that
		// seat: 0, 180, 90 or 270 degrees.
		case PS:
			drawTile(c,arrowBitmap, x , y, highlight);
			drawByScale(c,cardFaces[index], x, y - changePix_Y_1280(10), 0.573f, highlight, 0f);
			break;
		case PN:
			drawTile(c,arrowUpBitmap, x, y , highlight);
			drawByScale(c,cardFaces[index], x - changePix_X_1280(38),y - changePix_Y_1280(53,nHeight), 0.573f, highlight, 180f);
			break;
		case PW:
			drawTile(c,arrowDownBitmap, x, y , highlight);
			drawByScale(c,cardFaces[index], x - changePix_X_1280(35) , y-changePix_Y_1280(12,nHeight), 0.573f, highlight,
					90f);
			break;
		case PE:
			drawTile(c,arrowSideBitmap, x, y , highlight);
			drawByScale(c,cardFaces[index], x + changePix_X_1280(12,nWidth), y-changePix_Y_1280(48,nHeight), 0.573f, highlight,
					270f);
			break;
		}
	}
	/**
	 * defenDigits is a strip of 12 equal cells. Cell 0 is drawn for non-negative values and cell 1
	 * for negative ones. Digit d sits in cell d+2.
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
			c.drawBitmap(defenDigits, x - defenDigits.getWidth()/12 * 1, y, null);
			c.restore();
			x = x + defenDigits.getWidth() / 12;
		}
		else
		{
			c.save();
			c.clipRect(x, y, x + defenDigits.getWidth() / 12, y + defenDigits.getHeight());
			c.drawBitmap(defenDigits, x, y, null);
			c.restore();
			x = x + defenDigits.getWidth() / 12;
		}
		// Example: -305 draws cell 1, then digits 3, 0, 5 from cells 5, 2, 7. Leading zeros are
		// skipped, but the units digit always draws, so 0 shows as "0".
		int NumArray[] = new int[10];
		int NumIndex = 0, ii, NumVal;
		for (ii = 0; ii < 10; ii++)
		{
			NumArray[ii] = 0;
		}
		// Values of a million or more return here, after the sign cell has been drawn.
		if (defen >= 1000000) return;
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
					c.drawBitmap(defenDigits, x + defenDigits.getWidth() / 12 * (NumIndex) - defenDigits.getWidth() / 12 * (NumVal + 2) , y, null);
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
		// Seats 0 and 2 centre their action image horizontally. Seats 1 and 3 use their stored x.
		for (nCIndex = 0; nCIndex < 4; nCIndex++)
		{
			if (game.players[nCIndex].action > 0 && game.players[nCIndex].action <= 4)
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
		// countG counts down as the score change floats up. At countG=10 there is no offset and
		// alpha is 100. At countG=2 the offset is 8 scaled steps up and alpha is 20. Zero changes
		// are not drawn.
		if (countG > 1)
		{
			for (ii = 0; ii < 4; ii++)
			{
				if (game.players[ii].defen == 0) continue;
				DrawDefen(c,game.players[ii].defen, Utils.changePix_X(altMenuPositions[ii].x), Utils.changePix_Y(altMenuPositions[ii].y) - Utils.changePix_Y(5) * (10 - countG), 100 - (10 - countG) * 10);
			}

		}
	}
	public void DrawFlatAvatar(Canvas c)
	{
		// Suffixes follow screen spots, not seats. Spot 2 (right) shows seat 1 and spot 1 (top)
		// shows seat 2, matching PE=1 and PN=2.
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
		// The right-hand score box is right-aligned by subtracting its own width.
		ScoreLeft2 = changePix_X(ScoreLeft2,nWidth) - bitmapOverlay.getWidth(); ScoreTop2=changePix_Y(ScoreTop2,nHeight);
		ScoreLeft1 = changePix_X(ScoreLeft1, nWidth); ScoreTop1=changePix_Y(ScoreTop1, nHeight);
		ScoreLeft3 = changePix_X(ScoreLeft3, nWidth); ScoreTop3=changePix_Y(ScoreTop3, nHeight);
		// In live play avatars and names come from engine.seats, so every seat value must index
		// RoleName (0..11).
		if (!engine.bReplaying)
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
			c.drawBitmap(bitmapOverlay, ScoreLeft0, ScoreTop0, null);
			c.drawBitmap(bitmapOverlay, ScoreLeft2, ScoreTop2, null);
			c.drawBitmap(bitmapOverlay, ScoreLeft1, ScoreTop1, null);
			c.drawBitmap(bitmapOverlay, ScoreLeft3, ScoreTop3, null);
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
			// In replay only visible players are drawn. Seat value 0 uses the first avatar and any
			// other value uses the second.
			if (game.players[0].bVisible)
			{
				if (engine.seats[0] == 0) c.drawBitmap(avatars[0], left4, top4, null);
				else c.drawBitmap(avatars[1], left4, top4, null);
				c.drawText(engine.playerNames[0], NameLeft0, NameTop0+Utils.changePix_Y(20), Pname);
				c.drawBitmap(bitmapOverlay, ScoreLeft0, ScoreTop0, null);
				DrawNum(c, game.players[0].score, ScoreLeft0+Utils.changePix_X(25), ScoreTop0+Utils.changePix_Y(5));
				// Keeps the engine's copy of the local score in step with what is shown.
				engine.myScore =game.players[0].score;
			}
			if (game.players[1].bVisible)
			{
				if (engine.seats[1] == 0) c.drawBitmap(avatars[0], left5, top5, null);
				else c.drawBitmap(avatars[1], left5, top5, null);
				c.drawText(engine.playerNames[1], NameLeft2, NameTop2+Utils.changePix_Y(20), Pname);
				c.drawBitmap(bitmapOverlay, ScoreLeft2, ScoreTop2, null);
				DrawNum(c, game.players[1].score, ScoreLeft2+Utils.changePix_X(25), ScoreTop2+Utils.changePix_Y(5));
			}
			if (game.players[2].bVisible)
			{
				if (engine.seats[2] == 0) c.drawBitmap(avatars[0], left6, top6, null);
				else c.drawBitmap(avatars[1], left6, top6, null);
				c.drawText(engine.playerNames[2], NameLeft1, NameTop1+Utils.changePix_Y(20), Pname);
				c.drawBitmap(bitmapOverlay, ScoreLeft1, ScoreTop1, null);
				DrawNum(c, game.players[2].score, ScoreLeft1+Utils.changePix_X(25), ScoreTop1+Utils.changePix_Y(5));
			}
			if (game.players[3].bVisible)
			{
				if (engine.seats[3] == 0) c.drawBitmap(avatars[0], left7, top7, null);
				else c.drawBitmap(avatars[1], left7, top7, null);
				c.drawText(engine.playerNames[3], NameLeft3, NameTop3+Utils.changePix_Y(20), Pname);
				c.drawBitmap(bitmapOverlay, ScoreLeft3, ScoreTop3, null);
				DrawNum(c, game.players[3].score, ScoreLeft3+Utils.changePix_X(25), ScoreTop3+Utils.changePix_Y(5));
			}
		}
	}
	public GameView(Context context, GameEngine ge)
	{
		super(context);
		this.engine = ge;
		if (ge != null) ge.setGameView(this);
		getHolder().addCallback(this);
		inputLocked = true;
		nWidth = MelsaliaApplication.getInstance().screenWidth;
		nHeight = MelsaliaApplication.getInstance().screenHeight;
		// Screens 800 wide or more use no offset. Smaller screens centre a 480x320 area: 640x360
		// gives nAllLeft 80 and nAllTop 20. Negative results from smaller screens are clamped to
		// 0.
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
		for (int ii = 0; ii < 4; ii++)
		{
			game.players[ii].name = RoleName[engine.seats[ii]];
			handFlags[ii] = false;
		}
		mayHuTiles = new MahjongTile[40];
		for (int i= 0; i < 40; i++) mayHuTiles[i] = new MahjongTile();
		draggedMj = new MahjongTile();
		// InitLast and InitButton run before the draw thread starts, so the first frame sees
		// initialised buttons and last-tile state.
		InitLast();
		InitButton();
		Thread thread = new Thread(drawTask);
		thread.start();
	}
}
