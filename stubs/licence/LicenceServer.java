/*
 * Stand-in for the licence server that the game asks during loading when its JAD says
 * EnableMRC: ON (GMain.loadMRC). It always refuses: every request gets the answer "refused",
 * never "valid". Run: java stubs/licence/LicenceServer.java [PORT] (default 8642); the JAD's
 * LicenceURL points the game at it, e.g. http://localhost:8642/licence?game=1
 */
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public class LicenceServer
{
	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			System.out.println("licence request " + exchange.getRequestURI() + ": refused");
			byte[] answer = "refused".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
		System.out.println("licence stand-in on port " + port + ", refusing every request");
	}
}
