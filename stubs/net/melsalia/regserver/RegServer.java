// A plain stand-in for the game's registration server, which can't be had (README: "The registration server").
package net.melsalia.regserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the game's registration server, which can't be had. It listens on 127.0.0.1 and
 * keeps its accounts in memory while it runs. One connection per registration, one line of UTF-8
 * each way (the format libscmj's net.c speaks):
 * request "Q" (quick: a new guest name and password) or "N\tname\tpassword\tauto" (normal: takes a
 * free name, refuses a taken one); reply "status\tname\tpassword\ttext", status 1 = success.
 * Start: java -cp target/classes net.melsalia.regserver.RegServer PORT
 */
public class RegServer {
	private final ServerSocket socket;
	private final Map<String, String> accounts = new HashMap<>();
	private final Random random = new Random();
	private int guests;

	public RegServer(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void start() {
		Thread thread = new Thread(this::serve, "RegServer");
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() throws IOException {
		socket.close();
	}

	void serve() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				client.setSoTimeout(5000);
				String line = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine();
				if (line != null)
					client.getOutputStream().write((answer(line) + "\n").getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				// a client that went away, or the socket closed by stop()
			}
		}
	}

	synchronized String answer(String line) {
		String[] f = line.split("\t", -1);
		if (f[0].equals("Q")) {
			String name;
			do {
				name = "guest" + (++guests);
			} while (accounts.containsKey(name));
			String pwd = String.format("%06d", random.nextInt(1000000));
			accounts.put(name, pwd);
			return "1\t" + name + "\t" + pwd + "\t注册成功";
		}
		if (f[0].equals("N") && f.length == 4) {
			if (accounts.containsKey(f[1]))
				return "0\t" + f[1] + "\t\t用户名" + f[1] + "已被注册";
			accounts.put(f[1], f[2]);
			return "1\t" + f[1] + "\t" + f[2] + "\t注册成功";
		}
		return "0\t\t\t无法识别的请求";
	}

	public static void main(String[] args) throws IOException {
		RegServer server = new RegServer(Integer.parseInt(args[0]));
		System.out.println("RegServer listening on 127.0.0.1:" + server.getPort());
		server.serve();
	}
}
