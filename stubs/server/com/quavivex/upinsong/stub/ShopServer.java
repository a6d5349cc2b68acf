package com.quavivex.upinsong.stub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Part of the working replacement of the shop's API server (the real one can't be had): the core. An HTTP server on
 * 127.0.0.1 that hands each request (GETs; /imageUpload POSTs a multipart form) to the endpoint routed for its path
 * and writes the answer as JSON (a String answer as HTML). The area classes (SystemApi, StoreApi...) register their
 * endpoints in their constructors.
 * Hand run: {@code java -cp <classes> com.quavivex.upinsong.stub.ShopServer [port]}, then point the app at the printed
 * URL with {@code -Dupinsong.api=<url>}.
 */
public class ShopServer {

	/** Computes the answer of one path: a back/model object (written as JSON) or a String (written as HTML). */
	public interface Endpoint {
		Object answer(Request request) throws Exception;
	}

	/** Thrown when an endpoint needs a user and the token is unknown: answers HTTP 401 (the screens ask to log in). */
	public static class Unauthorized extends RuntimeException {
	}

	/** One request: the URL's query parameters (decoded as UTF-8), the token header and the user it belongs to. */
	public static class Request {
		public final Map<String, String> query = new HashMap<String, String>();
		public final String token;
		/** The body (a POST's multipart form, e.g. /imageUpload's). */
		public final byte[] body;
		/** The logged-in user found by the token, or null. */
		public final ShopState.User user;

		Request(String rawQuery, String token, ShopState.User user, byte[] body) {
			this.token = token;
			this.user = user;
			this.body = body;
			if (rawQuery != null) {
				for (String pair : rawQuery.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
					}
				}
			}
		}

		public String param(String key) {
			return query.get(key);
		}

		public int intParam(String key) {
			return (int) longParam(key);
		}

		public long longParam(String key) {
			String value = param(key);
			return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
		}

		public double doubleParam(String key) {
			String value = param(key);
			return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
		}

		/** The content of the multipart body's part with this name, or null. */
		public byte[] part(String name) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			String boundary = "\r\n" + text.substring(0, text.indexOf("\r\n"));
			for (String part : ("\r\n" + text).split(Pattern.quote(boundary))) {
				int content = part.indexOf("\r\n\r\n");
				if (content > 0 && part.substring(0, content).contains("name=\"" + name + "\"")) {
					return part.substring(content + 4).getBytes(StandardCharsets.ISO_8859_1);
				}
			}
			return null;
		}

		/** The page of the list that the request asks for (start, limit). */
		public <T> List<T> page(List<T> all) {
			int start = Math.min(intParam("start"), all.size());
			return new ArrayList<T>(all.subList(start, Math.min(all.size(), start + intParam("limit"))));
		}

		/** The logged-in user; an unknown token answers HTTP 401. */
		public ShopState.User needUser() {
			if (user == null) {
				throw new Unauthorized();
			}
			return user;
		}
	}

	/**
	 * Writes every answer. Note: ProductDetailBack.attr is read by JsonSerializerDeSerializer.HashMapDeSerializer,
	 * which expects a JSON string holding the map's JSON: answer /product/detail as a tree with
	 * {@code node.put("attr", json.writeValueAsString(attr))} instead of the plain object.
	 */
	public final ObjectMapper json = new ObjectMapper();
	public ShopState state = ShopState.load();
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	private final HttpServer http;
	private final byte[] placeholder;

	private ShopServer(int port) throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), "png", png);
		placeholder = png.toByteArray();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		new SystemApi(this);
		new StoreApi(this);
		new AccountApi(this);
		new BrowseApi(this);
		new OrderApi(this);
		new MyApi(this);
		http.start();
	}

	/** Starts a server on 127.0.0.1; port 0 picks a free port. */
	public static ShopServer start(int port) throws IOException {
		return new ShopServer(port);
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
	}

	/** The API address, e.g. "http://127.0.0.1:PORT/" (the value for the system property upinsong.api). */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** The URL of an image on this server; the app appends size suffixes such as "_300x400.jpg". */
	public String img(String name) {
		return url() + "img/" + name;
	}

	public void route(String path, Endpoint endpoint) {
		routes.put(path, endpoint);
	}

	public void stop() {
		http.stop(0);
	}

	/** Reloads the state from the seed. */
	public synchronized void reset() {
		state = ShopState.load();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/img/")) {
				// an uploaded image (the app adds size suffixes such as "_300x300.jpg"), else the placeholder
				write(exchange, 200, "image/png", state.images.getOrDefault(path.substring(5).replaceFirst("_\\d+x\\d+\\.jpg$", ""), placeholder));
			} else if (path.startsWith("/apk/")) {
				write(exchange, 200, "application/vnd.android.package-archive", path.getBytes(StandardCharsets.UTF_8));
			} else if (!routes.containsKey(path)) {
				write(exchange, 404, "text/plain", new byte[0]);
			} else {
				String token = exchange.getRequestHeaders().getFirst("token");
				Object answer = routes.get(path).answer(new Request(exchange.getRequestURI().getRawQuery(), token, state.userByToken(token), exchange.getRequestBody().readAllBytes()));
				if (answer instanceof String) {
					write(exchange, 200, "text/html; charset=UTF-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
				} else {
					// commons-httpclient 3.1 reads the body as ISO-8859-1 unless the charset is given
					write(exchange, 200, "application/json; charset=UTF-8", json.writeValueAsBytes(answer));
				}
			}
		} catch (Unauthorized e) {
			write(exchange, 401, "text/plain", new byte[0]);
		} catch (Exception e) {
			e.printStackTrace();
			write(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void write(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
