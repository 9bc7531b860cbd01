/*
 * Stand-in for the maker's tracking server, which is not part of this project: it takes each
 * event that TrackerAgent posts, prints it on one line and answers 204.
 * Run: java stubs/TrackerServer.java [port]   (the port defaults to TRACKER_URL's 8790)
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class TrackerServer {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8790;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/track", exchange -> {
			String event = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println(event.replace('\n', ' '));
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		System.out.println("tracking stand-in listening on http://127.0.0.1:" + port + "/track");
	}
}
