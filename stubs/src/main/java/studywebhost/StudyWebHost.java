package studywebhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the web host of the bpaulson user study applets (UserStudy, UserStudySetup,
 * ChildrensGame, PrimStudy): a plain HTTP server on 127.0.0.1 that serves the files under its root
 * directory and answers the three CGI scripts the applets post to, under /cgi-bin/. Each request
 * body starts with a server path on its own line (the applet's unix_path plus the URL path):
 * <ul>
 * <li>writefile: appends the rest of the body to that file;</li>
 * <li>makedir: creates that directory (and its parents);</li>
 * <li>listfiles: replies with the names in that directory, one a line, "." and ".." first;</li>
 * <li>makezip: packs the files under that directory into a zip beside it (path + ".zip").</li>
 * </ul>
 * Paths outside the root are refused (403). The applets build their URLs without a port, so the
 * host answers on port 80 unless another port is given.
 * <p>
 * Usage: StudyWebHost rootDir [port]
 */
public class StudyWebHost {

	private final HttpServer server;
	private final File root;

	public StudyWebHost(File root, int port) throws IOException {
		this.root = root.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/cgi-bin/", this::cgi);
		server.createContext("/", this::file);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private File inRoot(String path) throws IOException {
		File f = new File(path);
		if (!f.isAbsolute())
			f = new File(root, path);
		f = f.getCanonicalFile();
		if (!f.toPath().startsWith(root.toPath()))
			return null;
		return f;
	}

	private void file(HttpExchange x) throws IOException {
		// URL paths are taken from the root
		File f = inRoot(x.getRequestURI().getPath().replaceFirst("^/+", ""));
		if (f == null || !f.isFile()) {
			reply(x, f == null ? 403 : 404, new byte[0]);
			return;
		}
		String name = f.getName().toLowerCase();
		x.getResponseHeaders().set("Content-Type", name.endsWith(".xml") ? "text/xml"
				: name.endsWith(".txt") ? "text/plain" : "application/octet-stream");
		reply(x, 200, Files.readAllBytes(f.toPath()));
	}

	private void cgi(HttpExchange x) throws IOException {
		String script = x.getRequestURI().getPath().substring("/cgi-bin/".length());
		byte[] body = readAll(x.getRequestBody());
		int nl = 0;
		while (nl < body.length && body[nl] != '\n')
			nl++;
		String path = new String(body, 0, nl, StandardCharsets.UTF_8).trim();
		byte[] rest = nl < body.length ? Arrays.copyOfRange(body, nl + 1, body.length) : new byte[0];
		File f = inRoot(path);
		if (f == null) {
			reply(x, 403, new byte[0]);
			return;
		}
		switch (script) {
		case "writefile":
			try (FileOutputStream out = new FileOutputStream(f, true)) {
				out.write(rest);
			}
			reply(x, 200, "ok\n".getBytes(StandardCharsets.UTF_8));
			break;
		case "makedir":
			f.mkdirs();
			reply(x, 200, "ok\n".getBytes(StandardCharsets.UTF_8));
			break;
		case "listfiles":
			StringBuilder sb = new StringBuilder(".\n..\n");
			String[] names = f.list();
			if (names != null) {
				Arrays.sort(names);
				for (String n : names)
					sb.append(n).append('\n');
			}
			reply(x, 200, sb.toString().getBytes(StandardCharsets.UTF_8));
			break;
		case "makezip":
			Path dir = f.toPath();
			File zipFile = inRoot(f.getPath() + ".zip");
			if (!f.isDirectory() || zipFile == null) {
				reply(x, zipFile == null ? 403 : 404, new byte[0]);
				break;
			}
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
					Stream<Path> all = Files.walk(dir)) {
				for (Path p : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator) {
					zip.putNextEntry(new ZipEntry(dir.relativize(p).toString()));
					Files.copy(p, zip);
				}
			}
			reply(x, 200, "ok\n".getBytes(StandardCharsets.UTF_8));
			break;
		default:
			reply(x, 404, new byte[0]);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void reply(HttpExchange x, int code, byte[] data) throws IOException {
		if (!x.getResponseHeaders().containsKey("Content-Type"))
			x.getResponseHeaders().set("Content-Type", code == 200 ? "text/plain" : "text/html");
		x.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(data);
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: StudyWebHost rootDir [port]");
			return;
		}
		StudyWebHost h = new StudyWebHost(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80);
		h.start();
		System.out.println("Study web host on http://127.0.0.1:" + h.getPort() + "/ serving " + h.root);
	}
}
