/*
 * Stands in for the app's back end (http://api.chatapp.example/, utils/Constants.URL), which can't be had.
 * A small working server on the JDK's com.sun.net.httpserver, state in memory (see Backend). The app reaches
 * it through the JVM's proxy setting, so request paths arrive as absolute URIs; only their path is used.
 * Start from the repo root: java -cp target/classes stubserver.StubServer PORT
 * then run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer implements HttpHandler {

	private final HttpServer http;
	private final ExecutorService executor;
	private final Backend backend = new Backend();

	private StubServer(HttpServer http, ExecutorService executor) {
		this.http = http;
		this.executor = executor;
	}

	/** Starts a server on 127.0.0.1:port (0 picks a free port, see getPort). */
	public static StubServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ExecutorService executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		StubServer server = new StubServer(http, executor);
		http.createContext("/", server);
		http.setExecutor(executor);
		http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The state, for tests that set up accounts, friends or codes directly. */
	public Backend backend() {
		return backend;
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("[stub server] listening on 127.0.0.1:" + server.getPort()
				+ "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort());
	}

	/** POST (or GET with a query) to an endpoint answers JSON; GET /img/NAME[@resize] answers a stored picture. */
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				String name = path.substring("/img/".length());
				byte[] image = backend.image(name.indexOf('@') < 0 ? name : name.substring(0, name.indexOf('@')));
				if (image == null) {
					send(exchange, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, name.contains(".png") ? "image/png" : name.contains(".jpg") ? "image/jpeg"
							: name.contains(".gif") ? "image/gif" : "application/octet-stream", image);
				}
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			Json.parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			Json.parseForm(exchange.getRequestURI().getRawQuery(), params);
			String reply = backend.call(path, params);
			if (reply == null) {
				send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
