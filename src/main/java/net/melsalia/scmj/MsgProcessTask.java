/*
 * The reader loop occupies whatever thread runs this task until SocketReceiveTask.run returns.
 */
package net.melsalia.scmj;

/**
 * GameEngine's message-processing task: runs the reader loop of the game connection
 * (SocketReceiveTask), which dispatches each received message.
 */
final class MsgProcessTask implements Runnable {
	final GameEngine engine;
	
	MsgProcessTask(GameEngine engine) {
		this.engine = engine;
	}
	
	public void run() {
		new SocketReceiveTask(this.engine).run();
	}
}
