package net.melsalia.scmj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Timer;

/**
 * Game table view. Touches run on the UI thread, while drawing runs on GameRedrawThread and a 20
 * ms timer between surfaceCreated and surfaceDestroyed. SelectIndex uses -1 for no card,
 * 0..CardNum-1 for Mj, and CardNum for the drawn HandMj.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	private GameRedrawThread animator;
	Timer timer;
	BitButtonArray buttons;
	BitButton btnMenu;
	BitButton btnPlay;
	BitButton btnTing;
	BitButton btnPeng;
	BitButton btnGuo;
	BitButton btnZimo;
	BitButtonArray buttonArray;
	Bitmap[] bitmaps;
	Bitmap background;
	Bitmap bitmapOverlay;
	boolean bChangingTable;
	boolean[] handFlags;
	private boolean bShowSelectMark;
	private boolean[] canHuFlags;
	private int mayHuCount;
	boolean cardPicked;
	boolean inputLocked;
	int baseOffset;
	int countG;
	boolean bScoreShow;
	boolean bSelecting;
	public boolean bneedredraw;
	public int nLastSelect;
	GameEngine engine;
	Game game;
	MjTile draggedMj;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (inputLocked)
			return true;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			bSelecting = false;
			this.engine.bneedgameredraw = true;
			bneedredraw = true;
			if (buttons.OnClick((int) event.getX(), (int) event.getY()) >= 0) {

				game.players[0].SelectIndex = -1;
				this.cardPicked = false;
				this.nLastSelect = -1;
				this.mayHuCount = 0;
				this.myDraw();
				bneedredraw = false;
				return true;
			} else if (game.nPhase == 2) {

				engine.handler
						.sendEmptyMessage(61);
				bScoreShow = false;
				bneedredraw = true;
				this.myDraw();
				return true;
			}
			this.game.players[0].SelectIndex = -1;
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
						// The count runs to CardNum inclusive, so the drawn card counts toward the
						// cap of three and m_bSelected needs CardNum+1 entries.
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
				// Returning false on ACTION_DOWN tells Android this view takes no more of the
				// gesture, so the ACTION_UP button and drag handling never runs for this touch.
				return false;
			} else if (this.game.players[0].bDiscarded
					&& this.game.nPhase == 1
					&& this.game.nCurrentSeat == 0) {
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
			else if (this.game.nPhase == 1
					&& this.game.bStarted
					&& this.game.players[0].bHand) {
				boolean bChoose = this.ChooseMj((int) event.getX(),
						(int) event.getY());
				if (bChoose) {
					bSelecting = true;
					this.game.players[0].SelectIndex = GetChoose(
							(int) event.getX(), (int) event.getY());

					// Playing needs a second tap on the card already picked: cardPicked is set and
					// nLastSelect matches the current index.
					if (this.engine.bSound && cardPicked
							&& nLastSelect == this.game.players[0].SelectIndex) {

						if (this.engine.bReplaying) {
							if (btnTing.Visibled) {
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
							msg2[0] = this.game.players[0].PlayedMj.kind;
							msg2[1] = this.game.players[0].PlayedMj.value;

							GetGameInfo();
							bShowSelectMark = false;
							cardPicked = false;
							this.mayHuCount = 0;
							nLastSelect = -1;
							this.game.players[0].SelectIndex = -1;
						} else {

							char[] msg = new char[10];
							msg[0] = this.game.players[0].PlayedMj.kind;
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
						// The win list is built only for a card flagged in canHuFlags while marks
						// are shown. Otherwise mayHuCount is zeroed so no stale list is drawn.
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
							this.GetMayHu(draggedMj.value, draggedMj.kind);
						} else {
							this.mayHuCount = 0;
						}
						// With bSound set, a second tap on the same card plays it. Otherwise
						// returning true keeps MOVE and UP coming, so the card follows the finger
						// and is played on release.
						if (this.engine.bSound) {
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
			if (bSelecting && !engine.bSound) {
				int tempSelectID = this.game.players[0].SelectIndex;
				this.game.players[0].SelectIndex = GetChoose(
						(int) event.getX(), (int) event.getY());
				this.nLastSelect = this.game.players[0].SelectIndex;

				// Recomputes only when the finger crosses onto another slot. Off any card,
				// cardPicked stays false and nothing is played on release.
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
						this.GetMayHu(draggedMj.value, draggedMj.kind);
					} else {
						this.mayHuCount = 0;
					}

					myDraw();
				}
			}
			// Button hover follows every move, whether or not a card is being dragged.
			buttons.OnMove((int) event.getX(), (int) event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			AlertDialog.Builder builder;
			DialogInterface.OnClickListener dialogListener;
			bneedredraw = true;
			if (game.nPhase == 2) {

				bScoreShow = true;

			}

			int id = buttons
					.OnMouseUp((int) event.getX(), (int) event.getY());
			char[] msg;
			if (id != 5) {
				if (id == 0 || id == 1 || id == 2 || id == 3) {
					if (!this.engine.bReplaying) {
						msg = new char[10];
						msg[0] = (char) id;
						engine.chooseaction(msg);
					} else {
						msg = new char[129];
						for (int i = 0; i < 129; i++)
							msg[i] = 0;
						msg[0] = 1;
						// Replay code mapping: id 0 to 2, 1 to 3, 2 to 4, and 3 to 0.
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
					if (this.engine.bReplaying) {
						msg = new char[129];
						for (int i = 0; i < 129; i++)
							msg[i] = 0;
						msg[0] = 7;
						// ids 9..11 become 0..2 when replaying and 6..8 (id - 3) locally.
						msg[3] = (char) (id - 9);
						engine.sendmsg(msg);
					} else {
						msg = new char[10];
						msg[0] = (char) (id - 3);
						engine.chooseaction(msg);
					}
					GetGameInfo();
				} else if (id == 12) {
					msg = new char[10];
					// id 12 maps to action 9, always through the local engine.
					msg[0] = (char) (id - 3);
					engine.chooseaction(msg);
					GetGameInfo();
				} else if (id == 13) {
					bChangingTable = true;
					Message message = Message.obtain();
					message.what = 111;
					message.obj = "正在为您重新配桌...";
					engine.handler.sendMessage(message);
					msg = new char[129];
					for (int i = 0; i < 129; i++)
						msg[i] = 0;
					msg[0] = 'f';
					engine.sendmsg(msg);
					// The same buffer is sent twice, so it is zeroed again before the second
					// packet.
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
					// Locally, a dialog confirms the exit. When replaying mid-round (phase not 0
					// or 2), a dialog confirms leaving. Otherwise the 'f' packet is sent at once
					// with no prompt.
					if (!this.engine.bReplaying) {
						builder = new AlertDialog.Builder(getContext()).setIcon(2131099844)
								.setTitle(2131492904)
								.setMessage("你要结束游戏返回主菜单吗?")
								.setNegativeButton("取消", new ExitGameCancelListener(this));
						dialogListener = new ExitGameConfirmListener(this);
						builder.setPositiveButton("确定", dialogListener).show();
					} else if (game.nPhase != 0 && game.nPhase != 2) {
						builder = new AlertDialog.Builder(getContext()).setIcon(2131099844)
								.setTitle(2131492904)
								.setMessage("你要返回游戏大厅吗?")
								.setNegativeButton("取消", new BackToHallCancelListener(this));
						dialogListener = new BackToHallConfirmListener(this);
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
					// Buttons 8 and 7 swap: pressing 8 hides it, shows 7 and marks the engine as
					// in game.
					buttons.GetButton(8).Visibled = false;
					buttons.GetButton(7).Visibled = true;
					engine.bInGame = true;
				} else if (id == 16) {
					// collect the selected cards to swap (value, kind pairs)
					msg = new char[10];
					int n = 0;
					for (int i = 0; i < this.game.players[0].CardNum; i++) {
						if (this.game.players[0].m_bSelected[i]) {
							msg[n++] = this.game.players[0].Mj[i].value;
							msg[n++] = this.game.players[0].Mj[i].kind;
						}
					}
					// The drawn card is added only if at most two row cards were taken (n <= 4).
					// This keeps the write at n+1 within msg and the total at three cards.
					if (n <= 4 && this.game.players[0].bHand
							&& this.game.players[0].m_bSelected[this.game.players[0].CardNum]) {
						msg[n] = this.game.players[0].HandMj.value;
						msg[n + 1] = this.game.players[0].HandMj.kind;
					}
					engine.huansanzhang(msg);
					GetGameInfo();
					// Clears the drawn-card slot too, so the next swap starts with nothing
					// selected.
					for (int i = 0; i <= this.game.players[0].CardNum; i++) {
						this.game.players[0].m_bSelected[i] = false;
					}
				} else if (id == 17) {
					builder = new AlertDialog.Builder(getContext()).setIcon(2131099844)
							.setTitle("四川麻将")
							.setMessage("观看视频解锁换三张玩法，更刺激好玩（今日有效）")
							.setNegativeButton("取消", new UnlockVideoCancelListener(this));
					dialogListener = new UnlockVideoConfirmListener(this);
					builder.setPositiveButton("确定", dialogListener).show();
				}
			} else {
				buttons.GetButton(5).Visibled = false;
				Log.v("123", "newgame");
				InitLast();
				bScoreShow = true;

				if (this.engine.bReplaying) {

					msg = new char[129];
					for (int i = 0; i < 129; i++)
						msg[i] = 0;
					msg[0] = 'g';
					engine.sendmsg(msg);
					bneedredraw = true;
					// The replay path returns here, so the drag-release play below is skipped for
					// this touch.
					return super.onTouchEvent(event);
				}
				
				boolean bOver = false;
				String m = "";
				// Lists every seat at or below zero, seat 0 as "你". If seats 0 and 2 are out, this
				// gives "你和" plus seat 2's name. Seat 0 is always checked first, so "你" leads.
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

					// In phase 2 the next round keeps the current scores. Any other phase resets
					// all four seats to 10000 before newgame.
					if (game.nPhase == 2)
					{
						char[] appPkgName = getContext().getPackageName().toCharArray();
						engine.newplay(appPkgName);
					}
					else
					{
						PlayerState a = game.players[0];
						PlayerState b = game.players[1];
						PlayerState c = game.players[2];
						game.players[3].score = 10000;
						c.score = 10000;
						b.score = 10000;
						a.score = 10000;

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

					dialogListener = new GameOverConfirmListener(this);
					builder.setCancelable(false).setPositiveButton("确定",
							dialogListener).show();

				}
			}

			// A drag ending on a card plays it, and a release off the cards plays nothing.
			if (bSelecting) {
				bSelecting = false;
				boolean bChoose = this.ChooseMj((int) event.getX(),
						(int) event.getY());
				if (bChoose) {
					if (this.engine.bReplaying) {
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
						msg[0] = this.game.players[0].PlayedMj.kind;
						msg[1] = this.game.players[0].PlayedMj.value;

					} else {

						msg = new char[10];
						msg[0] = this.game.players[0].PlayedMj.kind;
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
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

		bneedredraw = true;

	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {

		animator = new GameRedrawThread(this.getHolder(), this);
		animator.setFlag(true);// 绘图线程启动
		animator.start();
		timer = new Timer();
		// Frame task every 20 ms from now, about 50 per second.
		timer.schedule(new FrameTimerTask(this),0,20);

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// Stops the timer, then ends the draw loop. It retries join until the thread has really
		// exited, so nothing draws onto the released surface.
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
		// when a deal was running.
		boolean b=game.m_bFapaiAni;
		engine.save();
		if(b)
		{
			Log.v("123", "fapai reload");
			GetGameInfo();
		}

	}
	
	public void zhenrenyuyin(int p,int kind,boolean o)
	{
		// No voice while input is locked or outside a game.
		if(inputLocked)return;
		if(MelsaliaApplication.getInstance().soundPool!=null) {
			if(!engine.bInGame)
				return;
			// Only seats 0..2 have voice clips, so other values stay silent. Clip id is kind plus
			// a per-seat offset, higher when o is set: seat 1, kind 3, o false plays 33.
			switch (p) {
				case 0:
					if(o)
					{
						MelsaliaApplication.getInstance().soundPool.play(kind + 110);
					}
					else
					{
						MelsaliaApplication.getInstance().soundPool.play(kind + 50);
					}
					break;
				case 1:
					if(o)
					{
						MelsaliaApplication.getInstance().soundPool.play(kind + 90);
					}
					else
					{
						MelsaliaApplication.getInstance().soundPool.play(kind + 30);
					}
					break;
				case 2:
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
