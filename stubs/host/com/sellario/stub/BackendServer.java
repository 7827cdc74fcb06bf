package com.sellario.stub;

// Stand-in for the app's backend server (not available): serves the pages and files of stubs/www,
// the update package, a multipart upload echo, and the barcode product query (also reached as a
// proxy-form request), speaking the UseZip encoding (TextCodec) when a request asks for it.

import com.app.common.TextCodec;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class BackendServer
{
	private final HttpServer server;
	private final File root;

	private BackendServer(File root, int port) throws IOException
	{
		this.root = root.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::files);
		server.createContext("/upload", this::upload);
		server.createContext("/tiaoma/query.php", this::product);
		server.start();
	}

	/** Starts serving the folder root on 127.0.0.1:port (0: any free port). */
	public static BackendServer start(File root, int port) throws IOException
	{
		return new BackendServer(root, port);
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	/** GET: a file of the folder ("/" is index.html). */
	private void files(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		File file = new File(root, path.endsWith("/") ? path + "index.html" : path).getCanonicalFile();
		if (!file.isFile() || !file.getPath().startsWith(root.getPath()))
		{
			send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = file.getName();
		String type = name.endsWith(".html") ? "text/html" : name.endsWith(".json") ? "application/json"
				: name.endsWith(".js") ? "application/javascript" : name.endsWith(".css") ? "text/css"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		byte[] body = Files.readAllBytes(file.toPath());
		if (type.startsWith("application/vnd") || type.endsWith("octet-stream"))
			send(ex, 200, type, body);
		else
			sendText(ex, type, new String(body, StandardCharsets.UTF_8));
	}

	/** POST multipart/form-data: answers what arrived (fields, and name, file name, type and size of each file). */
	private void upload(HttpExchange ex) throws IOException
	{
		byte[] body = ex.getRequestBody().readAllBytes();
		String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int boundaryAt = contentType.indexOf("boundary=");
		JsonObject answer = new JsonObject();
		JsonObject fields = new JsonObject();
		JsonArray files = new JsonArray();
		if (boundaryAt == -1)
		{
			answer.addProperty("result", "-1");
			answer.addProperty("message", "not multipart/form-data");
			sendText(ex, "application/json", answer.toString());
			return;
		}
		// ISO-8859-1 keeps one char per byte, so sizes are byte counts.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + contentType.substring(boundaryAt + 9).replace("\"", "").split(";")[0].trim();
		String[] parts = text.split(java.util.regex.Pattern.quote(delimiter));
		for (int i = 1; i < parts.length; i++)
		{
			String part = parts[i];
			int headEnd = part.indexOf("\r\n\r\n");
			if (part.startsWith("--") || headEnd == -1)
				continue;
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
			String name = headerParam(head, "name");
			String fileName = headerParam(head, "filename");
			if (fileName == null)
			{
				fields.addProperty(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				continue;
			}
			JsonObject file = new JsonObject();
			file.addProperty("name", name);
			file.addProperty("fileName", new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			int typeAt = head.toLowerCase().indexOf("content-type:");
			file.addProperty("contentType", typeAt == -1 ? "" : head.substring(typeAt + 13).split("\r\n")[0].trim());
			file.addProperty("size", content.length());
			files.add(file);
		}
		answer.addProperty("result", "0");
		answer.addProperty("message", "received " + files.size() + " file(s)");
		answer.add("fields", fields);
		answer.add("files", files);
		sendText(ex, "application/json", answer.toString());
	}

	private static String headerParam(String head, String key)
	{
		java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return matcher.find() ? matcher.group(1) : null;
	}

	/** POST form field "ean": the product of products.json, or an answer without product fields. */
	private void product(HttpExchange ex) throws IOException
	{
		Map<String, String> form = new HashMap<>();
		boolean zip = useZip(ex);
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq <= 0)
				continue;
			String value = pair.substring(eq + 1);
			// RequestParams packs values with TextCodec (keys stay plain) when UseZip is true.
			form.put(zip ? pair.substring(0, eq) : URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
					zip ? TextCodec.unpackEscaped(value) : URLDecoder.decode(value, "UTF-8"));
		}
		String ean = form.get("ean");
		JsonObject products = JsonParser.parseString(
				new String(Files.readAllBytes(new File(root, "products.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject answer;
		if (ean != null && products.has(ean))
			answer = products.getAsJsonObject(ean);
		else
		{
			answer = new JsonObject();
			answer.addProperty("status", "0");
			answer.addProperty("msg", "没有找到条码 " + ean);
		}
		sendText(ex, "application/json", answer.toString());
	}

	private static boolean useZip(HttpExchange ex)
	{
		return "true".equalsIgnoreCase(ex.getRequestHeaders().getFirst("UseZip"));
	}

	/** Text answers are packed with TextCodec when the request says UseZip: true. */
	private static void sendText(HttpExchange ex, String type, String text) throws IOException
	{
		String body = useZip(ex) ? TextCodec.packEscaped(text) : text;
		send(ex, 200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(body);
		}
	}

	/** Runs the stand-in alone: args [port [folder]], default port 8080 and folder stubs/www. */
	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		BackendServer server = start(new File(args.length > 1 ? args[1] : "stubs/www"), port);
		System.out.println("Backend stand-in: http://127.0.0.1:" + server.getPort() + "/");
	}
}
