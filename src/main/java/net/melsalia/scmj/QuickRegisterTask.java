/*
 * Polls recvregmsg until it yields 1 (reply) or -1 (no reply); every other value, including 0,
 * polls again. A reply whose first char is 1 carries generated credentials, which are then used to
 * log in. Anything else posts a failure text as handler message 103.
 */
package net.melsalia.scmj;

import android.os.Message;

import com.melsalia.utils.TLog;

final class QuickRegisterTask implements Runnable {
	final GameEngine engine;
	
	QuickRegisterTask(GameEngine engine) {
		this.engine = engine;
	}
	
	  public void run() {
		  char[] nameChars;
		  int i;
		  
		  TLog.v("123", "mQuickRegRunnable start");
		    while (true) {
		      TLog.v("123", "recvmsg start");
		      i = this.engine.recvregmsg(this.engine.recvBuf);
		      TLog.v("123", "recvmsg end" + Integer.toString(i));
		      if (i != 1) {
		        if (i == 0) {
		          TLog.v("123", "jixudengdai");
		          continue;
		        } 
		        if (i != -1)
		          continue; 
		      } 
		      break;
		    } 
		    if (i == 1 && this.engine.recvBuf[0] == '\001') {
		      nameChars = new char[20];
		      char[] passwordChars = new char[12];
		      // Chars 1–20 hold the name and 21–32 the password. Padding spaces are left as zero
		      // chars, and trim() strips those from both ends.
		      for (int j = 0; j < 20; j++) {
		        if (this.engine.recvBuf[j + 1] != ' ')
		          nameChars[j] = this.engine.recvBuf[j + 1]; 
		      } 
		      for (int k = 0; k < 12; k++) {
		        if (this.engine.recvBuf[k + 21] != ' ')
		          passwordChars[k] = this.engine.recvBuf[k + 21]; 
		      } 
		      TLog.v("123", String.valueOf(this.engine.recvBuf));
		      this.engine.LoginGame(String.valueOf(nameChars).trim(), String.valueOf(passwordChars).trim());
		      TLog.v("123", "注册线程结束");
		      return;
		    } 
		    TLog.v("123", "注册失败");
		    this.engine.message = "服务器故障，请登录官网www.game-portal.example注册账号";
		    Message message = Message.obtain();
		    message.what = 103;
		    message.obj = this.engine.message;
		    this.engine.handler.sendMessage(message);
		    TLog.v("123", "注册线程结束");
	  }
}
