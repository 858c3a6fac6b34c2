/*
 * Runs registration against a RegServer on a free local port, whose number reaches the engine
 * through the scmj.regserver.port system property. The engine posts its user-facing texts as
 * message 103 to a main-looper handler, and the handler collects msg.obj in shown. Each test
 * compares the ordered list of texts. Two tests swap the port: one for a socket that closes every
 * connection unanswered, one for a port where nothing listens.
 */
package net.melsalia.scmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.melsalia.regserver.RegServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Registration through libscmj's net.c with the stand-in server (stubs/.../RegServer) on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	/**
	 * The text expected after every successful login, whichever way the registration went.
	 */
	private static final String LOGIN = "维护中，暂未开放";
	private final List<Object> shown = new ArrayList<>();
	private GameEngine engine;
	private RegServer server;

	@Before
	public void setUp() throws IOException {
		MelsaliaApplication.getInstance().screenWidth = 1280;
		MelsaliaApplication.getInstance().screenHeight = 720;
		engine = new GameEngine(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 103) shown.add(msg.obj);
			}
		});
		// Port 0 lets the server bind any free port; getPort then reports which one it got.
		server = new RegServer(0);
		server.start();
		System.setProperty("scmj.regserver.port", Integer.toString(server.getPort()));
	}

	@After
	public void tearDown() throws IOException {
		server.stop();
		System.clearProperty("scmj.regserver.port");
	}

	/** The texts of message 103 once n have come, after a while longer to see that no more come. */
	private List<Object> shown(int n) throws InterruptedException {
		// Once n texts have arrived, the further 300 ms sleep and looper idle let any late message
		// land, so an unexpected extra text breaks the list comparison.
		assertTrue("no message 103", AppHost.waitFor(() -> shown.size() >= n, 10000));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		return new ArrayList<>(shown);
	}

	@Test
	public void quickRegistrationLogsIn() throws Exception {
		// QuickReg returns 1 here and also with a server that only accepts; it returns 0 only when
		// the connection itself fails, as the last test shows.
		assertEquals(1, engine.QuickReg());
		assertEquals(Arrays.asList(LOGIN), shown(1));
	}

	@Test
	public void normalRegistrationShowsTheServersTextThenLogsIn() throws Exception {
		engine.NormalRegInfo("张三", "secret", true);
		assertEquals(Arrays.asList("注册成功", LOGIN), shown(2));
	}

	@Test
	public void aTakenNameIsRefusedWithoutLogin() throws Exception {
		engine.NormalRegInfo("lisi", "pw1", false);
		// The first registration claims the name; its two texts are drained and discarded before
		// the second attempt.
		shown(2);
		shown.clear();
		engine.NormalRegInfo("lisi", "pw2", false);
		assertEquals(Arrays.asList("用户名lisi已被注册"), shown(1));
	}

	@Test
	public void aServerClosingWithoutAnswerIsAFailure() throws Exception {
		try (ServerSocket mute = new ServerSocket(0)) {
			System.setProperty("scmj.regserver.port", Integer.toString(mute.getLocalPort()));
			assertEquals(1, engine.QuickReg());
			// Each accept takes exactly one connection and closes it without a reply, one per
			// registration call.
			mute.accept().close();
			engine.NormalRegInfo("zhaoliu", "pw", false);
			mute.accept().close();
			List<Object> texts = shown(2);
			assertEquals(2, texts.size());
			assertTrue(texts.get(0).toString().startsWith("服务器故障"));
			assertTrue(texts.get(1).toString().startsWith("连接到服务器失败"));
		}
	}

	@Test
	public void noServerListeningFailsToConnect() throws Exception {
		// The socket is closed again at once, so its port is free and nothing listens when the
		// engine connects.
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty("scmj.regserver.port", Integer.toString(free.getLocalPort()));
		}
		assertEquals(0, engine.QuickReg());
		engine.NormalRegInfo("wangwu", "pw", false);
		List<Object> texts = shown(2);
		assertEquals(2, texts.size());
		for (Object text : texts)
			assertTrue(text.toString().startsWith("连接到服务器失败"));
	}
}
