/*
 * Bridges Java and the native "scmj" library, declaring its entry points and holding settings and
 * flags shared with the views and tasks. The constructor copies the screen size from
 * MelsaliaApplication, draws four random seat values, sizes the buffers and names ten rooms.
 * Results reach the UI as Handler messages; for example, LoginGame and a failed QuickReg both post
 * what=103 with a text. Registration builds fixed-layout char buffers and runs the follow-up work
 * on new threads. OnTimer1 is the periodic hook for net games. save and savepwd persist data
 * through native savegame or private files.
 */
package net.melsalia.scmj;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.melsalia.utils.TLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;

public class GameEngine {
   Timer timer;
   String message;
   boolean bInfoPending;
   int myScore;
   boolean bLeaveRoom;
   public boolean bShowBanner;
   public boolean bHintHu;
   public int nNewBannerAllowHeight;
   public boolean m_bLoadVideo;
   public boolean m_bPlayVideoSuc;
   public long nvideotimer;
   public long lastvideotime;
   public boolean bgreen;
   public int nSpeed;
   boolean bTapTwice;
   int nLevel;
   int nMode;
   int nRounds;
   int nMaxPlayers;
   public int adtype;
   public int screenWidth;
   public int screenHeight;
   boolean bAutoSubmit;
   boolean bWaitingAction;
   boolean bConnected;
   boolean bLoggedIn;
   boolean bPaused;
   boolean bReady;
   boolean bNetGame;
   int nRegStatus;
   int nRoomCount;
   int nBet;
   boolean bLocked;
   boolean bAutoPlay;
   boolean bHasError;
   boolean bQuitGame;
   boolean bWantExit;
   boolean bNetworkUp;
   boolean bTableFull;
   int nLastAction;
   int nLastResult;
   boolean bSaved;
   String lastInput;
   GameView gameView;
   private Runnable registerTask;
   int nDetectCt;
   private Runnable processTask;
   protected boolean bConfigChanged;
   public boolean bxlch;
   public boolean bhuansanzhang;
   public boolean bneedgameredraw;
   public boolean m_bUseHsz;
   public boolean m_bLoadVideoSuc;
   public boolean m_bShowBanner;
   Context context;
   Handler handler;
   int[] seats;
   String space;
   String defaultPwd;
   boolean[] flags;
   char[] recvBuf;
   char[] msgBuf;
   int[] scores;
   int[] roomCounts;
   String[] roomNames;
   String[] playerNames;
   String versionName;
   boolean bSoundOn;
   boolean loginPending;
   boolean resetPending;
   int recvTotal;
   boolean bForfeit;
   boolean bListReady;
   boolean bDisconnected;
   boolean bWasConnected;
   boolean bWaitingReply;
   boolean bTableReady;
   boolean bWaitingTable;

   static {
      // Runs once, when the class is initialized, so the library is loaded before any native
      // method is called; a missing library fails with UnsatisfiedLinkError.
      System.loadLibrary("scmj");
   }

   public GameEngine(Context context, Handler handler) {
      this.bShowBanner = false;
      this.bHintHu = true;
      this.nNewBannerAllowHeight = 0;
      this.m_bLoadVideo = false;
      this.m_bPlayVideoSuc = false;
      this.nvideotimer = 0L;
      this.lastvideotime = 0L;
      this.bgreen = true;
      this.nSpeed = 10;
      this.bTapTwice = true;
      this.bSoundOn = true;
      this.nLevel = 2;
      this.nMode = 1;
      this.nRounds = 2;
      this.nMaxPlayers = 3;
      this.adtype = 7;
      // These 800x480 defaults are replaced by the application's real screen size a few lines
      // below.
      this.screenWidth = 800;
      this.screenHeight = 480;
      this.bAutoSubmit = true;
      this.bWaitingAction = false;
      this.bConnected = false;
      this.bLoggedIn = false;
      this.bPaused = false;
      this.bReady = false;
      this.bNetGame = false;
      this.nRegStatus = 0;
      this.nRoomCount = 0;
      this.nBet = 0;
      this.bLocked = false;
      this.bAutoPlay = false;
      this.bHasError = false;
      this.bQuitGame = false;
      this.bWantExit = false;
      this.bNetworkUp = false;
      this.bTableFull = false;
      this.nLastAction = 0;
      this.nLastResult = 0;
      this.bSaved = false;
      this.lastInput = "";
      this.gameView = null;
      this.registerTask = new QuickRegisterTask(this);
      this.nDetectCt = 0;
      this.processTask = new MsgProcessTask(this);
      this.bConfigChanged = false;
      this.bxlch = false;
      this.bhuansanzhang = false;
      this.bneedgameredraw = true;
      this.m_bUseHsz = false;
      this.m_bLoadVideoSuc = false;
      this.m_bShowBanner = false;
      this.context = context;
      this.handler = handler;
      this.screenWidth = MelsaliaApplication.getInstance().screenWidth;
      this.screenHeight = MelsaliaApplication.getInstance().screenHeight;
      this.seats = new int[4];
      Random random = new Random();
      // Pick four distinct values in [0, 12), giving up on distinctness after 1000 tries
      int seat = 0;

      // Each seat gets its own try counter. For example, if seats[0] is 5 and seat 1 also rolls 5,
      // seat 1 draws again.
      while(seat < 4) {
         int tries = 0;

         while(true) {
            this.seats[seat] = random.nextInt(12);
            boolean duplicate = false;

            for(int other = 0; other < seat; ++other) {
               if(this.seats[seat] == this.seats[other]) {
                  duplicate = true;
                  break;
               }
            }

            ++tries;
            // The 1000-try cap only bounds the loop: with 12 possible values and only 4 seats, a
            // distinct value always exists.
            if(!duplicate || tries >= 1000) {
               ++seat;
               break;
            }
         }
      }

      this.space = " ";

      this.defaultPwd = "1234";

      this.flags = new boolean[3];
      this.flags[2] = false;
      this.flags[1] = false;
      this.flags[0] = false;
      // Receive and message buffers hold 10000 and 2000 chars, and scores has room for 100
      // entries.
      this.recvBuf = new char[10000];
      this.msgBuf = new char[2000];
      this.scores = new int[100];
      this.roomCounts = new int[10];
      this.roomNames = new String[10];

      for(int room = 0; room < 10; ++room) {
         // Indices 0 to 9 get display numbers 1 to 10.
         this.roomNames[room] = "房间" + Integer.toString(room + 1);
      }

      this.playerNames = new String[4];
   }

   /**
    * Contacts no server: it posts a what=103 message with a fixed text and always returns 0.
    */
   public int LoginGame(String name, String pwd) {
      Message msg = Message.obtain();
      msg.what = 103;
      msg.obj = "维护中，暂未开放";
      this.handler.sendMessage(msg);
      return 0;
   }

   /**
    * Builds a zero-filled 100-char record and returns 0 before the background task has run.
    */
   public int NormalRegInfo(String name, String pwd, boolean bauto) {
      char[] buf = new char[100];
      char[] nameChars = name.toCharArray();
      char[] pwdChars = pwd.toCharArray();

      // Name occupies the first 20 chars, password the 12 chars from offset 20
      for(int i = 0; i < nameChars.length; ++i) {
         // A name longer than 20 chars is truncated; a 25-char name keeps only its first 20.
         if(i <= 19) {
            buf[i] = nameChars[i];
         }
      }

      for(int i = 0; i < pwdChars.length; ++i) {
         // The password fills offsets 20 to 31, so anything past 12 chars is dropped.
         if(i <= 11) {
            buf[i + 20] = pwdChars[i];
         }
      }

      if(bauto) {
         // Offset 62 holds '1' or '0' for bauto; all untouched offsets stay 0.
         buf[62] = '1';
      } else {
         buf[62] = '0';
      }

      // The status is reset before the task starts, so it cannot be overwritten by this reset
      // after the task begins.
      this.nRegStatus = 0;
      new Thread(new NormalRegisterTask(this, buf, name, pwd)).start();
      return 0;
   }

   /**
    * Does nothing unless bNetGame is set. In that mode, every call refreshes nLastResult from
    * getmyinfo.
    */
   public void OnTimer1() {
      if(this.bNetGame) {
         // Counts ticks; on the 60th the counter returns to 0 and a keep-alive packet goes out.
         ++this.nDetectCt;
         // Every 60 ticks send a keep-alive packet
         if(this.nDetectCt >= 60) {
            this.nDetectCt = 0;
            // A 129-char packet with 'h' in its first char and zeros everywhere else.
            char[] packet = new char[129];

            for(int i = 0; i < 129; ++i) {
               packet[i] = 0;
            }

            packet[0] = 'h';
            this.sendmsg(packet);
         }

         this.nLastResult = this.getmyinfo();
      }

   }

   /**
    * Calls native quickreg on the caller's thread with a zeroed 100-char buffer. A result of 1
    * starts registerTask on a new thread and returns 1; any other result posts a what=103 failure
    * text and returns 0.
    */
   public int QuickReg() {
      char[] bufname = new char[100];

      for(int i = 0; i < 100; ++i) {
         bufname[i] = 0;
      }

      this.nRegStatus = 0;
      TLog.v("123", "quickreg start");
      int result = this.quickreg(bufname);
      TLog.v("123", "quickreg end");
      if(result == 1) {
         TLog.v("123", "快速注册连接服务器成功");
         new Thread(this.registerTask).start();
         return 1;
      }

      TLog.v("123", "快速注册连接服务器失败");
      this.message = "连接到服务器失败，可能是网络故障或者服务器维护";
      Message msg = Message.obtain();
      msg.what = 103;
      msg.obj = this.message;
      this.handler.sendMessage(msg);
      return 0;
   }

   public native int chooseaction(char[] buf);

   public native int closegu();

   public native int connectsvr(char[] buf);

   public void destroy() {
      // save(String) and savepwd use the context, so they must be called before this.
      this.context = null;
   }

   public native int disconnectsvr();

   public native int getgameinfo(char[] buf);

   public native int getgamepalyerscore(int[] scores);

   public native String getmessage();

   public native int getmessage2(char[] buf);

   public native int getmsgbuf(char[] buf);

   public native int getmyinfo();

   public native int getonline(int[] values);

   public native int getplayeraction(char[] buf);

   public native int getplayerid(char[] buf);

   public native String getplayername(int index);

   public native int getroominfo(char[] buf);

   public native String getroomname(int index);

   public native int getselect(char[] buf);

   public native int getsoundlist(char[] buf);

   public native String getteststring();

   public native int gettingfannum(char[] buf);

   public native int gettingmj(char[] buf);

   public native int haverec();

   public native int huansanzhang(char[] buf);

   public native int initgu();

   public native int loadgame();

   public native int netgetgameinfo(char[] buf);

   public native void newgame(char[] buf);

   public native void newplay(char[] buf);

   public native int onnettimer();

   public native int ontime();

   public native int ontimer();

   public native int playmj(char[] buf);

   public native int quickreg(char[] buf);

   public native int quickreginfo(char[] buf);

   public native int recvmsg(char[] buf);

   public native int recvreginfomsg(char[] buf);

   public native int recvregmsg(char[] buf);

   /**
    * Pairs with setGameView; afterwards gameView is null until a view is set again.
    */
   public void releaseGameView() {
      this.gameView = null;
   }

   /**
    * Skipped in a net game. The four seat values go into the first four chars of a ten-char
    * buffer. Each is below 12, so the char casts keep their values.
    */
   public void save() {
      if(this.bNetGame) {
         return;
      }

      // Chars 4 to 9 of the buffer stay 0.
      char[] buf = new char[10];

      for(int i = 0; i < 4; ++i) {
         buf[i] = (char)this.seats[i];
      }

      this.savegame(buf);
   }

   public void save(String name) {
      // MODE_PRIVATE replaces any earlier contents. getBytes uses the platform's default charset.
      try (FileOutputStream stream = this.context.openFileOutput("ddzuser.txt", Context.MODE_PRIVATE)) {
         stream.write(name.getBytes());
      } catch (IOException e) {
      }
   }

   public native int savegame(char[] buf);

   public void savepwd(String pwd) {
      // Written the same way as the name in save(String), to its own private file.
      try (FileOutputStream stream = this.context.openFileOutput("ddzpwd.txt", Context.MODE_PRIVATE)) {
         stream.write(pwd.getBytes());
      } catch (IOException e) {
      }
   }

   public native int sendmsg(char[] buf);

   public void setGameView(GameView view) {
      this.gameView = view;
   }

   /**
    * ChooseGameView passes bxlch and bhuansanzhang here as 1 or 0.
    */
   public native int setrull(int xlch, int huansanzhang);

   public native int setspeed(int turn, int call, int claim);
}
