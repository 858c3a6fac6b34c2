/*
 * Turns what is read from the game connection into engine state and UI requests. Parsed data lands
 * in engine fields shared with other threads: room names and counts, the bet, player names, and
 * the ready and waiting flags. Anything the UI must act on goes to engine.handler, as code 103
 * with a String in obj for text, or as the bare codes 1, 2 and 4. Once reading stops, it may post
 * a disconnect notice and then cancels engine.timer.
 */
package net.melsalia.scmj;

import android.os.Message;

import com.melsalia.utils.TLog;

/**
 * Reader loop for the game connection. After each positive recvmsg it drains the queued messages
 * from msgBuf and dispatches on each one's first char. A result of zero or less ends the loop.
 */
final class SocketReceiveTask implements Runnable {	
    final GameEngine engine;
    
    SocketReceiveTask(GameEngine engine) {
        this.engine = engine;
    }
    
    public void run() {
      TLog.v("123", "mScoketRunnable start");
      while (true) {
        int i;
        TLog.v("1", "recvmsg start");
        i = this.engine.recvmsg(this.engine.recvBuf);
        // recvTotal adds every result, including the final zero or negative one that ends the
        // loop; 300 followed by -1 leaves it 299 higher.
        this.engine.recvTotal += i;
        TLog.v("1", "recvmsg length=" + Integer.toString(this.engine.recvTotal) + "r=" + Integer.toString(i));
          if (i > 0) {
            // Lets GameRedrawThread pull game info on its next pass during a net game.
            this.engine.bInfoPending = true;
            TLog.v("123", "result123=" + Integer.toString(i) + " type=" + Integer.toString(this.engine.recvBuf[0]) + " buf2=" + Integer.toString(this.engine.recvBuf[1]) + String.valueOf(this.engine.recvBuf));
            TLog.v("123", "getgameinfo ok");
            // Dispatch reads only msgBuf, which getmsgbuf fills; recvBuf is used here just for
            // logging.
            this.engine.getmsgbuf(this.engine.msgBuf);
            TLog.v("123", "msgcount=" + Integer.toString(this.engine.msgBuf[0]));
            // msgBuf[0] is the total length in chars, not a message count. For example, 258 gives
            // two 129-char messages starting at indexes 1 and 130; a remainder, as in 200, is
            // ignored.
            if (this.engine.msgBuf[0] > '\000') {
              // One scratch array serves every message; each pass overwrites all 129 slots, so
              // nothing carries over from the previous message.
              char[] msg = new char[129];
              // the buffer holds consecutive 129-char messages after the length char
              for (int k = 0; k < this.engine.msgBuf[0] / 129; k++) {
                for (int m = 0; m < 129; m++)
                  msg[m] = this.engine.msgBuf[k * 129 + 1 + m]; 
                TLog.v("msgtype", "msgtype=" + Integer.toString(msg[0]));
                // 'q' carries the room list. nRoomCount takes the room count from roomInfo[0], and
                // each loop is also capped by array lengths so a larger count cannot overrun
                // roomNames or roomCounts.
                if (msg[0] == 'q') {
                  TLog.v("123", "获取房间列表成功。");
                  char[] roomInfo = new char[10];
                  this.engine.getroominfo(roomInfo);
                  this.engine.nRoomCount = roomInfo[0];
                  for (int j = 0; j < this.engine.nRoomCount && j < this.engine.roomNames.length; j++)
                    this.engine.roomNames[j] = this.engine.getroomname(j); 
                  // A fresh room list clears bForfeit, the flag set when this client sends 'f',
                  // and marks the list ready.
                  this.engine.bForfeit = false;
                  this.engine.bListReady = true;
                  int[] online = new int[20];
                  for (int j = 0; j < 20; j++)
                    online[j] = 0; 
                  this.engine.getonline(online);
                  // online[0] is the bet and online[1..] are the per-room counts. With nRoomCount
                  // 3, online[1], online[2] and online[3] go to roomCounts[0], roomCounts[1] and
                  // roomCounts[2].
                  this.engine.nBet = online[0];
                  for (int j = 0; j < this.engine.nRoomCount && j < this.engine.roomCounts.length && j + 1 < online.length; j++)
                    this.engine.roomCounts[j] = online[j + 1]; 
                  continue;
                } 
                // 'n' and 'o' refresh only the bet and the counts, sized by the nRoomCount saved
                // from the latest 'q'; the room names are left as they are.
                if (msg[0] == 'n' || msg[0] == 'o') {
                  int[] online = new int[20];
                  for (int j = 0; j < 20; j++)
                    online[j] = 0; 
                  this.engine.getonline(online);
                  this.engine.nBet = online[0];
                  for (int j = 0; j < this.engine.nRoomCount && j < this.engine.roomCounts.length && j + 1 < online.length; j++)
                    this.engine.roomCounts[j] = online[j + 1]; 
                  continue;
                } 
                // Besides posting 4, 'f' sets bDisconnected, which the check after the loop needs
                // before it reports a lost connection.
                if (msg[0] == 'f') {
                  this.engine.bDisconnected = true;
                  this.engine.handler.sendEmptyMessage(4);
                  continue;
                } 
                // Login rejection: msg[1] picks a local text that is only logged, because
                // getmessage() replaces it before the 103 message is built.
                if (msg[0] == 'w') {
                  TLog.v("123", "119type=" + Integer.toString(msg[1]));
                  this.engine.nRegStatus = 2;
                  if (msg[1] == '\001') {
                    this.engine.message = "已经登录的账号。";
                  } else if (msg[1] == '\002') {
                    this.engine.message = "连接数据库服务器失败,请稍后登陆。";
                  } else {
                    this.engine.message = "用户名或者密码错误。";
                  } 
                  TLog.v("123", this.engine.message);
                  this.engine.message = this.engine.getmessage();
                  TLog.v("123", this.engine.message);
                  Message message = Message.obtain();
                  message.what = 103;
                  message.obj = this.engine.message;
                  this.engine.handler.sendMessage(message);
                  continue;
                } 
                // 'v' is only logged.
                if (msg[0] == 'v') {
                  TLog.v("123", "118 type=" + Integer.toString(msg[1]));
                  continue;
                } 
                // With a game view present, only its isReseating is cleared; message 2 is posted
                // only when there is none.
                if (msg[0] == '\t') {
                  // Both flags change before the view check, so they are set whether or not a game
                  // view exists.
                  this.engine.bWaitingReply = false;
                  this.engine.bReady = true;
                  if (this.engine.gameView != null) {
                    this.engine.gameView.isReseating = false;
                    continue;
                  } 
                  this.engine.handler.sendEmptyMessage(2);
                  continue;
                } 
                // Refreshes all four seat names from the engine; in a net game, GameViewInitTask
                // copies playerNames into the view's players.
                if (msg[0] == '\r') {
                  TLog.v("123", "msgbuf[0]=9");
                  this.engine.playerNames[0] = this.engine.getplayername(0);
                  this.engine.playerNames[1] = this.engine.getplayername(1);
                  this.engine.playerNames[2] = this.engine.getplayername(2);
                  this.engine.playerNames[3] = this.engine.getplayername(3);
                  TLog.v("msgtype", "msgbuf[0]=9 ok" + this.engine.playerNames[0]);
                  continue;
                } 
                // Unlike '\t', this leaves bWaitingReply and any game view alone and always posts
                // 2.
                if (msg[0] == '\f') {
                  this.engine.bReady = true;
                  TLog.v("123", "msgbuf[0]==12 start");
                  this.engine.handler.sendEmptyMessage(2);
                  TLog.v("123", "msgbuf[0]==12 ok");
                  continue;
                } 
                // The table is marked ready only when msg[1] is 0 and msg[3] is 1, but
                // bWaitingTable is cleared for every 'p', including failures.
                if (msg[0] == 'p') {
                  if (msg[1] == '\000' && msg[3] == '\001') {
                    TLog.v("123", "获取房间桌子成功。");
                    this.engine.bTableReady = true;
                    this.engine.bListReady = true;
                  } 
                  this.engine.bWaitingTable = false;
                  continue;
                } 
                // Insufficient coins: unlike 'w' and 'g', the local text is posted as it is, not
                // replaced by getmessage().
                if (msg[0] == 'u') {
                  this.engine.bWaitingReply = false;
                  this.engine.message = "你的游戏币不足！";
                  Message message = Message.obtain();
                  message.what = 103;
                  message.obj = this.engine.message;
                  this.engine.handler.sendMessage(message);
                  continue;
                } else if (msg[0] == 'g') {
                  TLog.v("msgtype", "103jinru");
                  this.engine.bWaitingReply = false;
                  if (msg[1] == '\001') {
                    this.engine.message = "由于你长时间没有开始，服务器请你离开本桌游戏";
                    this.engine.handler.sendEmptyMessage(4);
                  } else if (msg[1] == '\002') {
                    this.engine.message = "由于你的数据不符合设置,有玩家不想与你一起游戏,请选择其他桌就座";
                  } else if (msg[1] == '\003') {
                    this.engine.message = "该游戏桌现在有你不想与其游戏的玩家,如果你想与他们一起游戏,请改变你的设置";
                  } else if (msg[1] == '\004') {
                    this.engine.message = "有玩家请你离开，成为超级玩家将不受此限制";
                  } else if (msg[1] == '\005') {
                    this.engine.message = "你已经在游戏中";
                  } else {
                    this.engine.message = "坐下游戏失败";
                  } 
                  TLog.v("123", this.engine.message);
                  this.engine.message = this.engine.getmessage();
                  TLog.v("123", this.engine.message);
                  Message message = Message.obtain();
                  message.what = 103;
                  message.obj = this.engine.message;
                  this.engine.handler.sendMessage(message);
                  continue;
                } 
                // 'd' posts getmessage() straight to the handler without storing it in
                // engine.message.
                if (msg[0] == 'd') {
                  Message message = Message.obtain();
                  message.what = 103;
                  message.obj = this.engine.getmessage();
                  this.engine.handler.sendMessage(message);
                  continue;
                } 
                // Types 4, 1, 2 and 10 are consumed with no effect; a type that matches none of
                // these branches is dropped the same way.
                if (msg[0] == '\004') {
                  continue;
                } 
                if (msg[0] == '\001') {
                  continue;
                } 
                if (msg[0] == '\002') {
                  continue;
                } 
                // Types 3 and 8 refresh the game view's info on this thread; a failure there is
                // printed so the reader loop keeps going.
                if (msg[0] == '\003' || msg[0] == '\b') {
                  if (this.engine.gameView != null)
                    try {
                      this.engine.gameView.GetGameInfo();
                    } catch (Exception e) {
                      e.printStackTrace();
                    }  
                  continue;
                } 
                if (msg[0] == '\n')
                  continue; 
                // Type 11 reports, as message 103, that a player fled.
                if (msg[0] == '\013') {
                  this.engine.message = "有玩家逃跑，请重新开始游戏。";
                  Message message = Message.obtain();
                  message.what = 103;
                  message.obj = this.engine.message;
                  this.engine.handler.sendMessage(message);
                  continue;
                } 
              } 
            } 
          } else {
            break;
          } 
        TLog.v("1", "recvmsg end");
      } 
    // The notice (103 with text, then 1) needs both bWasConnected and bDisconnected; an exit with
    // either unset posts nothing.
    if (this.engine.bWasConnected && this.engine.bDisconnected) {
        this.engine.message = "与游戏服务器连接断开。";
        Message message = Message.obtain();
        message.what = 103;
        message.obj = this.engine.message;
        this.engine.handler.sendMessage(message);
        this.engine.handler.sendEmptyMessage(1);
      } 
      // The timer is cancelled after the loop ends, whether or not the notice was sent.
      this.engine.timer.cancel();
    }
}
