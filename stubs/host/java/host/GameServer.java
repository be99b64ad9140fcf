// Stand-in for the game's servers: one HTTP server on 127.0.0.1:80 for every host name of the
// app (the hosts file stubs/host/hosts points them here). Each host serves the folder
// <root>/<host>/, computing its answers from the files there:
//   /api/getgameinformation.aspx  the base URL of that host's resource folder res/
//   any file                      the file; a folder's file.list, when the folder has none, is
//                                 computed from its files as name,md5 lines
//   /CheckUpdate.aspx             the download URL of the APK in apk/ (empty when there is none)
//   POST with ID=n                the first notice of notices.txt (id|timestamp|content) after n, as XML
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GameServer {

	private final File root;
	private HttpServer server;

	public GameServer(File root) {
		this.root = root;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "game-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		File site = new File(root, host);
		String type = "application/octet-stream";
		byte[] body = null;
		if ("POST".equals(exchange.getRequestMethod())) {
			exchange.getRequestBody().readAllBytes();
			body = notice(new File(site, "notices.txt"), exchange.getRequestURI().getRawQuery());
			type = "text/xml; charset=utf-8";
		} else if (path.endsWith("/api/getgameinformation.aspx")) {
			body = ("http://" + host + "/res").getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith("/CheckUpdate.aspx")) {
			File[] apks = new File(site, "apk").listFiles();
			String url = apks == null || apks.length == 0 ? "" : "http://" + host + "/apk/" + apks[0].getName();
			body = url.getBytes(StandardCharsets.UTF_8);
		} else {
			File file = new File(site, path);
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			} else if (file.getName().equals("file.list") && !file.exists() && file.getParentFile().isDirectory()) {
				body = fileList(file.getParentFile().toPath());
			}
		}
		int status = body == null ? 404 : 200;
		System.out.println("server: " + exchange.getRequestMethod() + " " + host + path + " " + status);
		exchange.getResponseHeaders().set("Content-Type", type);
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private static byte[] fileList(Path dir) throws IOException {
		try (Stream<Path> files = Files.walk(dir)) {
			List<Path> list = files.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
			StringBuilder text = new StringBuilder();
			for (Path file : list) {
				String name = dir.relativize(file).toString().replace(File.separatorChar, '/');
				if (!name.equals("VERSION") && !name.equals("file.list")) {
					text.append(name).append(',').append(md5(Files.readAllBytes(file))).append('\n');
				}
			}
			return text.toString().getBytes(StandardCharsets.UTF_8);
		}
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] notice(File notices, String query) throws IOException {
		Matcher m = Pattern.compile("(?:^|&)ID=(\\d+)").matcher(query == null ? "" : query);
		long after = m.find() ? Long.parseLong(m.group(1)) : 0;
		if (notices.isFile()) {
			for (String line : Files.readAllLines(notices.toPath(), StandardCharsets.UTF_8)) {
				String[] f = line.split("\\|", 3);
				if (f.length == 3 && Long.parseLong(f[0]) > after) {
					return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><notice><id>" + f[0] + "</id><content>" + f[2]
							+ "</content><timestamp>" + f[1] + "</timestamp></notice>").getBytes(StandardCharsets.UTF_8);
				}
			}
		}
		return new byte[0];
	}
}
