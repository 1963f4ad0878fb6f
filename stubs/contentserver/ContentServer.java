// Stand-in for the app's content server (http://server.example/...), which cannot be had here.
// It listens on 127.0.0.1 only; the app reaches it through the JVM's http.proxyHost/http.proxyPort.
//   POST .../Application/AllData        -> {"data": <catalog.json>}
//   POST .../Reports/SaveVisit, .../Reports/SaveDownload, .../Register/RegisterData
//                                        -> keeps and prints the form sent, answers success
//   GET  <any other path>                -> the file of that path under media/, else 404
// Start: java -cp target/classes contentserver.ContentServer [port] (from the project folder).
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentServer {

	/** What the app sent to the report and register paths: "path?form". */
	public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer server;
	private final File folder;

	public ContentServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		byte[] body = null;
		String type = "application/json";
		if (path.endsWith("/Application/AllData")) {
			body = ("{\"data\": " + Files.readString(new File(folder, "catalog.json").toPath()) + "}")
					.getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith("/Reports/SaveVisit") || path.endsWith("/Reports/SaveDownload")
				|| path.endsWith("/Register/RegisterData")) {
			String entry = path + "?" + URLDecoder.decode(form, StandardCharsets.UTF_8);
			received.add(entry);
			System.out.println("content server received " + entry);
			body = "{\"status\": \"success\"}".getBytes(StandardCharsets.UTF_8);
		} else {
			File file = new File(new File(folder, "media"), path.replaceFirst("^/media/", ""));
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
				type = URLConnection.guessContentTypeFromName(file.getName());
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		ContentServer server = new ContentServer(port, new File("stubs/contentserver"));
		System.out.println("content server on 127.0.0.1:" + server.port()
				+ " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
	}
}
