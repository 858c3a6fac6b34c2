/*
 * Registers an account with the given user data, then waits for the server's verdict. On success
 * it logs in with the supplied name and password. Every outcome reaches the UI as handler message
 * 103, whose obj is a String.
 */
package net.melsalia.scmj;

import android.os.Message;

import com.melsalia.utils.TLog;

final class NormalRegisterTask implements Runnable {
	final GameEngine engine;
	final char[] userBytes;
	final String userName;
	final String password;
	
	NormalRegisterTask(GameEngine engine, char[] userBytes, String userName, String password) {
		this.engine = engine;
		this.userBytes = userBytes;
		this.userName = userName;
		this.password = password;
	}
	
	public void run() {
		int i;
	    int r;
	    Message message;
	    
	    TLog.v("123", "normalreg start");
	    // Any result other than 1 skips the polling loop and goes straight to the
	    // connection-failure report below.
	    i = engine.quickreginfo(this.userBytes);
	    TLog.v("123", "normalquickreg end");
	    if (i == 1) {
	      TLog.v("123", "普通注册连接服务器成功");
	      TLog.v("123", "mQuickRegRunnable start");
	      // r == 1 (the reply) and r == -1 (no reply) leave this loop; every other value polls again.
	      while (true) {
	        TLog.v("123", "recvmsg start");
	        r = engine.recvreginfomsg(engine.recvBuf);
	        TLog.v("123", "recvmsg end" + Integer.toString(r));
	        if (r == 1) {
		        TLog.v("123", "注册结果");
		        engine.message = engine.getmessage();
		        message = Message.obtain();
		        message.what = 103;
		        message.obj = engine.message;
		        engine.handler.sendMessage(message);
		        // The server's text has already been posted; reassigning engine.message here does
		        // not change that message's obj. Login then runs on this same thread.
		        if (engine.recvBuf[0] == '\001') {
		          engine.message = "普通注册成功";
		          engine.LoginGame(String.valueOf(this.userName), String.valueOf(this.password));
		        } 
		        return;
	        } else if (r == 0) {
	            TLog.v("123", "jixudengdai");
	          } else if (r == -1)
	            break;
	      } 
	    } 
	    // Reached when quickreginfo did not return 1 or no reply came.
	    TLog.v("123", "普通注册连接服务器失败");
	    engine.message = "连接到服务器失败，可能是网络故障或者服务器维护";
	    message = Message.obtain();
	    message.what = 103;
	    message.obj = engine.message;
	    engine.handler.sendMessage(message);
	}
}
