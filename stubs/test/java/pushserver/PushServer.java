// Stand-in for the game's push server, on 127.0.0.1 and a free port:
// ver_cmp.php compares the posted appVersion with the latest version it holds and offers that version's package,
// which it serves; userLogin.php answers 1 when the posted imsi_code is new for the posted day, else 0.
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PushServer
{
	private static final String PACKAGE = "pro3dgolf.apk";

	private final HttpServer server;
	private final Set<String> logins = new HashSet<>();
	/** The last daily login report received. */
	public volatile Map<String, String> lastLogin;
	/** Sends the package chunked, with no content length. */
	public volatile boolean chunked;

	public PushServer(String latestVersion, byte[] apk) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/android_push/ver_cmp.php", exchange -> {
			String answer = latestVersion.equals(form(exchange).get("appVersion")) ? "result0791"
					: "result0792*" + base() + PACKAGE + "*Version " + latestVersion + " is out. Update now?";
			send(exchange, answer.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/android_push/" + PACKAGE, exchange -> send(exchange, apk, chunked ? 0 : apk.length));
		server.createContext("/android_push/userLogin.php", exchange -> {
			Map<String, String> login = form(exchange);
			lastLogin = login;
			boolean first = logins.add(login.get("time") + " " + login.get("imsi_code"));
			send(exchange, (first ? "1" : "0").getBytes(StandardCharsets.UTF_8));
		});
		server.start();
	}

	/** The base address of both URLs, for the "Server" setting. */
	public String base()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/android_push/";
	}

	public void stop()
	{
		server.stop(0);
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&"))
		{
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return form;
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException
	{
		send(exchange, body, body.length);
	}

	/** A length of 0 sends the body chunked. */
	private static void send(HttpExchange exchange, byte[] body, long length) throws IOException
	{
		exchange.sendResponseHeaders(200, length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
