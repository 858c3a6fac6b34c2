package net.melsalia.scmj;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.melsalia.utils.Utils;

import java.util.Timer;

public class GameView extends SurfaceView implements SurfaceHolder.Callback
{
	
	public int nWidth;
	public int nHeight;
    public int mjwidth;
    public int mjheight;

	BitButtonArray buttons;

	GameEngine engine;
	public boolean bneedredraw;
	Game game;
	char[] textBuffer;
	Timer timer;
	Bitmap bgBitmap2;
	Bitmap bitmapOverlay;
	int countG;
	int baseOffset;

	// 听牌时可胡的牌及其相关数据
	private int mayHuCount;
	private MahjongTile[] mayHuTiles;
	private int[] mayHuRemain;
	private int[] mayHuFan;

	private int[] mayHuFlag;
	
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

			// Player 0's win tiles run leftward from x 775. Player 2 uses rows of 6 across the
			// top, and players 3 and 1 use rows of 3. For example, player 2's tile 7 lands in
			// column 1 of row 1.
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
			Bitmap image1 = null;
			// Only an exact 1280x720 screen takes the unscaled decoder. Every other size goes
			// through decode1280.
			if(MelsaliaApplication.getInstance().screenWidth==1280&&MelsaliaApplication.getInstance().screenHeight==720){
				image1 =Utils.decodeBgResource123(res, id);
			}else{
				image1 = Utils.decode1280(res, id);
			}
			return image1;
		}
		public int GetAllgMjCount() {
			int result = 0;
			for (int i = 0; i < 4; i++) {
				// Adds the count of every meld group across all four players.
				for (int j = 0; j < game.players[i].gMjNum; j++) {
					result = result + game.players[i].gMj[j].count;
				}
			}
			return result;
		}

		public int GetCCCount() {
			int result = 0;
			// Sums all 54 deck entries.
			for (int i = 0; i < 54; i++) {
				result = result + game.deck[i];
			}
			return result;
		}

		public int GetChoose(int posx, int posy) {
			int XX = 1280 - game.players[0].CardNum * 89 - 89 - 34;
			XX = changePix_X_1280(XX, nWidth);
			int sx = 0;

			int ir = 89;// 麻将之间的水平间隔
			int ic = 34;// 刚摸的牌与手牌之间的间隔
			ir = changePix_X_1280(ir, nWidth);
			ic = changePix_X_1280(ic, nWidth);
			// Centres the width of 13 tiles, the gap and a drawn tile, then shifts right one tile
			// per missing card. In 1280 units with 10 cards this gives (1280 - 89*13 - 34 - 89)/2
			// + 3*89 = 267.
			sx = (nWidth - ir * 13 - ic - ir) / 2 + (13 - game.players[0].CardNum) * ir;// 水平方向起始位置的修正量
			int sy = changePix_Y_1280(123, nHeight);// 离屏幕底部的距离
			sy = nHeight - sy;
			int w = mjwidth;

			if (posx < sx) {
				// 如果在麻将范围之外，则不领任何麻将
				return -1;
			} else {
				// 即使在麻将范围内，有可能存在空
				if (posx <= sx + game.players[0].CardNum * w) {
					// 在麻将范围之内
					int n1 = (posx - sx) / (w);
					// Hand slots are found by dividing by mjwidth, while the drawn tile range
					// below uses the ir spacing.
					if (true != game.players[0].m_bEnabled[n1]) {
						return -1;
					}
					if ((n1 >= 0) && (n1 < game.players[0].CardNum)) {
						if ((posy < sy) || (posy > (sy + mjheight + 0))) {
							// 如果是选中的，也不能超过y范围
							return -1;
						} else {
							return n1;
						}
					}

				}
				// 可能落在刚摸的牌上面
				if ((game.players[0].bHand == true) && (posx >= sx + game.players[0].CardNum * ir + ic)
						&& (posx <= sx + game.players[0].CardNum * ir + ic + ir)) {
					// The drawn tile is reported as index CardNum, one past the last hand slot.
					int n2 = game.players[0].CardNum;
					if (true != game.players[0].m_bEnabled[n2]) {
						return -1;
					} else {
						if ((posy >= sy) && (posy <= (sy + mjheight + 0))) {

							return n2;
						} else {
							return -1;
						}
					}
				} else {
					return -1;
				}
			}
		}
		
		public void GetGameInfo() {
			engine.getgameinfo(textBuffer);
			int nTC = 0;
			game.nPhase = textBuffer[nTC];
			nTC++;
			if (game.nPhase == 2) {
				// The visibility set here lasts only until the button block further down rewrites
				// buttons 0 to 5 from the buffer.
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
			if (game.nDefenTimer == 9) {
				countG = 10;
			}
			if ((game.nPhase == 1) && (game.nDefenTimer > 0)) {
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
				game.players[i].CardNum = textBuffer[nTC];
				nTC++;
				for (int j = 0; j < game.players[i].CardNum; j++) {
					game.players[i].Mj[j].suit = textBuffer[nTC]; // 手头的麻将
					nTC++;
					game.players[i].Mj[j].rank = textBuffer[nTC]; // 手头的麻将
					nTC++;
				}
				if (textBuffer[nTC] == 1)
					game.players[i].bHand = true;
				else
					game.players[i].bHand = false;
				nTC++;
				game.players[i].HandMj.suit = textBuffer[nTC];
				nTC++;
				game.players[i].HandMj.rank = textBuffer[nTC]; // 手里刚摸的牌
				nTC++;
				if (textBuffer[nTC] == 1)
					game.players[i].bhu = true;
				else
					game.players[i].bhu = false;
				nTC++;
				game.players[i].humj.suit = textBuffer[nTC];
				nTC++;
				game.players[i].humj.rank = textBuffer[nTC]; // 最后一次赢的牌

				nTC++;
				game.players[i].gMjNum = textBuffer[nTC]; // 吃碰杠的组数

				nTC++;
				for (int j = 0; j < game.players[i].gMjNum; j++) { // 吃碰杠的牌
					game.players[i].gMj[j].count = textBuffer[nTC];
					nTC++;
					game.players[i].gMj[j].tile.suit = textBuffer[nTC];
					nTC++;
					game.players[i].gMj[j].tile.rank = textBuffer[nTC];
					nTC++;
				}

				game.players[i].GivedMjNum = textBuffer[nTC];
				nTC++;
				for (int j = 0; j < game.players[i].GivedMjNum; j++) {
					game.players[i].GivedMj[j].suit = textBuffer[nTC];
					nTC++;
					game.players[i].GivedMj[j].rank = textBuffer[nTC];
					nTC++;
				}

				// One flag is read per hand tile plus one extra, so index CardNum holds the flag
				// for the freshly drawn tile, the same index GetChoose returns for it.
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
				game.players[i].PlayedMj.rank = textBuffer[nTC];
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
			// Read before the button block below overwrites it, so the preselection is loaded only
			// when button 16 has just turned visible, not on every refresh while it stays shown.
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
			if (game.bxlch == 1) {
				for (int i = 0; i < 4; i++) {

					game.players[i].m_nWinMj = textBuffer[nTC];
					nTC++;

					for (int j = 0; j < game.players[i].m_nWinMj; j++) {
						// Win tiles arrive rank first, then suit, the reverse of the
						// suit-then-rank order used for the hand, drawn, meld and discard tiles
						// above.
						game.players[i].winMj[j].rank = textBuffer[nTC];

						nTC++;
						game.players[i].winMj[j].suit = textBuffer[nTC];

						nTC++;

					}
				}
			}

			// Player 0's DingZhangColor is forced to 3 before the sort. No sort happens while the
			// deal animation flag is set.
			if ((!engine.bReplaying) || (game.bDingQue)) {
				// 回放的时候不排序
				if ((engine.bReplaying && (!game.bDingQue)) || buttons.GetButton(10).Visibled
						|| ((game.nPhase != 2) && (game.nPhase != 1))) {
					game.players[0].DingZhangColor = (char) 3;
				}
				
				if (!game.m_bFapaiAni) {
					game.players[0].Sort();
				}
					
			}
			if (buttons.GetButton(16).Visibled && (!bLastSelShow)) {
				// 设置当前牌的选择
				char[] preselbuffer = new char[50];
				engine.getselect(preselbuffer);
				for (int i = 0; i <= game.players[0].CardNum; i++) {
					game.players[0].m_bSelected[i] = false;
				}

				int m = 1;
				// preselbuffer[0] holds the pair count, followed by rank and suit for each pair.
				// Each pair marks the first unselected matching slot, so duplicate tiles select
				// separate slots.
				for (int j = 0; j < preselbuffer[0]; j++) {
					char rank = preselbuffer[m];
					m++;
					char suit = preselbuffer[m];
					m++;
					// 默认只从手中去选
					for (int i = 0; i <= game.players[0].CardNum; i++) {
						if (false == game.players[0].m_bSelected[i]) {
							if (i == game.players[0].CardNum) {
								if ((game.players[0].HandMj.rank == rank) && (game.players[0].HandMj.suit == suit)) {
									// 手中对位
									game.players[0].m_bSelected[i] = true;
									break;

								}

							} else {
								if ((game.players[0].Mj[i].rank == rank) && (game.players[0].Mj[i].suit == suit)) {
									// 手中对位
									game.players[0].m_bSelected[i] = true;
									break;

								}
							}

						}

					}

				}

			}
			if(engine.bReplaying){
				GetNetGameInfo();
			}
			bneedredraw = true;
			// 连续播放声音，直到列表播完或最多20次
			for(int i=0;i<20;i++){
			if(PlaySoundList()==0)break;
			}
			buttons.GetButton(9);
		}

		public void GetGameScore() {

			int[] buffer = new int[200];
			engine.getgamepalyerscore(buffer);
			int index = 0;

			for (int i = 0; i < 4; i++) {

				// Each player takes 20 ints (7 fields, 12 flags and 1 more), so the four players
				// use indices 0 to 79.
				game.players[i].currscore = buffer[index];
				index++;
				game.players[i].score = buffer[index];
				index++;
				game.players[i].gen = buffer[index];
				index++;
				game.players[i].extraScore = buffer[index];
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
				// Of the 12 flags, 0 to 6 are copied into hutype and 9 and 10 become bSpecialA and
				// bSpecialB. Flags 7, 8 and 11 stay only in gethutype.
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
				game.players[i].bSpecialA = gethutype[9];
				game.players[i].bSpecialB = gethutype[10];
				if (buffer[index] == 1)
					game.players[i].bSpecialC = true;
				else
					game.players[i].bSpecialC = false;
				index++;

			}
		}

		public void GetMayHu(int nType, int Index) {
			char[] buffer = new char[200];
			// The type and index go in through buffer[0] and [1]. The engine's results are then
			// read from position 0 as five values per tile: rank, suit, fan, remain, flag.
			buffer[0] = (char) nType;
			buffer[1] = (char) Index;
			mayHuCount = engine.gettingfannum(buffer);

			// With a count of zero the tile arrays keep whatever the previous call left in them.
			if (mayHuCount == 0)
				return;

			int pos = 0;
			for (int i = 0; i < mayHuCount; i++) {
				mayHuTiles[i].rank = buffer[pos];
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

		public void GetNetGameInfo() {
			char[] info = new char[1000];// 用来得到游戏的相关消息
			engine.netgetgameinfo(info);

			// Seat data starts at index 3, with three flags per seat, and then one flag for
			// bAllDingQue at index 15.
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

		
		public int GetgMjCount(int seat) {
			int result = 0;

			for (int i = 0; i < game.players[seat].gMjNum; i++)
				result = result + game.players[seat].gMj[i].count;
			return result;
		}
}
