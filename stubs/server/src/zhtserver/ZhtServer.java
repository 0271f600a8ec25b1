/*
 * The replacement of the app's server (the real one cannot be had), written for this app's tests
 * and runs. Plain JDK (com.sun.net.httpserver), no other library. It serves the paths the app calls
 * (service/ObtarelBaseService, util/HttpUtilsHelp, Glide in action/PictureActivity):
 *   POST /zht/mobile/login2.action, getmenu.action, changePassword.action,
 *        service/getUserInfo.action, service/action.action, service/showFlowHis.action,
 *        service/getSelectUserByFlow.action, view/displayView.action, view/checkVersion.action
 *   POST /zht/portal/service/getBadgerCount.action
 *   POST /zht/UploadServlet?data=path:<folder>,... (multipart: a file, and its name as "filename")
 *   GET  /e-lian/uploads/billflow/<stateid>.jpg (a placeholder chart), /zht/<path> (files/<path>)
 * The work is done by Store from the seed file (stubs/server/seed.xml, or -Dzht.seed=<file>); the
 * served files are in the folder files/ beside it; uploaded files are kept in memory and served
 * as /zht/<folder>/<name>. The user is known by the JSESSIONID cookie set
 * at login. Failures answer 200 with "[ERROR]<message>" in the body, as the app's callers expect.
 *
 * Start (from the repository root):
 *   javac -d target/server $(find stubs/server/src -name '*.java') && java -cp target/server zhtserver.ZhtServer 127.0.0.1 8080
 */
package zhtserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ZhtServer {
	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;
	private final File files;
	/** session id to user id */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** uploaded files by their path under /zht */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	private ZhtServer(String host, int port, File seed) throws Exception {
		store = new Store(seed);
		files = new File(seed.getAbsoluteFile().getParentFile(), "files");
		http = HttpServer.create(new InetSocketAddress(host, port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "zhtserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the server on host and port (0: any free port), with the seed file named by -Dzht.seed or stubs/server/seed.xml. */
	public static ZhtServer start(String host, int port) {
		try {
			return new ZhtServer(host, port, new File(System.getProperty("zht.seed", "stubs/server/seed.xml")));
		} catch (Exception e) {
			throw new IllegalStateException("zhtserver: cannot start", e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Arguments: host, port and optionally the seed file. */
	public static void main(String[] args) {
		if (args.length > 2) {
			System.setProperty("zht.seed", args[2]);
		}
		ZhtServer server = start(args.length > 0 ? args[0] : "127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("zhtserver listening on " + (args.length > 0 ? args[0] : "127.0.0.1") + ":" + server.getPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod())) {
				get(ex, path);
				return;
			}
			if ("/zht/UploadServlet".equals(path)) {
				upload(ex);
				return;
			}
			Map<String, String> p = params(ex);
			String body;
			synchronized (store) {
				body = post(ex, path, p);
			}
			if (body == null) {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			} else {
				send(ex, 200, body.startsWith("<") ? "text/xml;charset=UTF-8" : "text/plain;charset=UTF-8", body.getBytes("UTF-8"));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	private String post(HttpExchange ex, String path, Map<String, String> p) throws UnsupportedEncodingException {
		if ("/zht/mobile/login2.action".equals(path)) {
			Element u = store.login(Store.v(p, "username"), Store.v(p, "password"));
			if (u == null) {
				return Store.error("用户名或密码错误");
			}
			String sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, u.getAttribute("id"));
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
			return store.home(sid, u);
		}
		// the app URL-decodes the whole body of these replies, so they go percent-encoded
		if ("/zht/mobile/view/checkVersion.action".equals(path)) {
			return URLEncoder.encode(store.checkVersion(Store.v(p, "version")), "UTF-8");
		}
		if ("/zht/portal/service/getBadgerCount.action".equals(path)) {
			Element u = store.users.get(Store.v(p, "userid"));
			return u == null ? Store.error("用户不存在") : "{\"count\":" + store.todo(u, "").size() + "}";
		}
		Element user = store.users.get(sessions.get(cookie(ex)));
		if (user == null) {
			return path.startsWith("/zht/") ? Store.error("请先登录") : null;
		}
		switch (path) {
		case "/zht/mobile/getmenu.action":
			return store.menu(Store.v(p, "application"), Store.v(p, "_resourceId"), user);
		case "/zht/mobile/service/getUserInfo.action":
			return URLEncoder.encode(store.userInfo(user), "UTF-8");
		case "/zht/mobile/changePassword.action":
			return URLEncoder.encode(store.changePassword(user, Store.v(p, "oldPwd"), Store.v(p, "newPwd")), "UTF-8");
		case "/zht/mobile/service/getSelectUserByFlow.action":
			return URLEncoder.encode(store.nodeUsers(Store.v(p, "flowid"), Store.v(p, "docid"), Store.v(p, "nodeid")), "UTF-8");
		case "/zht/mobile/service/action.action":
			return store.action(p, user);
		case "/zht/mobile/view/displayView.action":
			return store.view(p, user);
		case "/zht/mobile/service/showFlowHis.action":
			return store.flowHistory(p);
		default:
			return null;
		}
	}

	/**
	 * An upload as HttpUtilsHelp.uploadFiles sends it: the folder in the query's data (path:<folder>),
	 * the file as a multipart part, its name in the part "filename". Kept under <folder>/<name>;
	 * the answer is the attachment value name|path. An empty or missing file is refused.
	 */
	private void upload(HttpExchange ex) throws IOException {
		String data = ex.getRequestURI().getQuery(), folder = "/uploads", name = null, type = ex.getRequestHeaders().getFirst("Content-Type");
		for (String item : (data == null ? "" : data.replaceFirst("^data=", "").replaceFirst("&.*", "")).split(",")) {
			if (item.startsWith("path:") && item.length() > 5 && !"null".equals(item.substring(5))) {
				folder = item.substring(5);
			}
		}
		byte[] file = null;
		String body = new String(read(ex.getRequestBody()), "ISO-8859-1");
		String boundary = type == null || !type.contains("boundary=") ? null : "--" + type.substring(type.indexOf("boundary=") + 9);
		for (String part : boundary == null ? new String[0] : body.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0 || !part.endsWith("\r\n")) {
				continue;
			}
			String headers = new String(part.substring(0, head).getBytes("ISO-8859-1"), "UTF-8");
			byte[] content = part.substring(head + 4, part.length() - 2).getBytes("ISO-8859-1");
			if (headers.contains("filename=\"")) {
				file = content;
				name = name != null ? name : headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
			} else if (headers.contains("name=\"filename\"")) {
				name = new String(content, "UTF-8");
			}
		}
		if (file == null || file.length == 0 || name == null || name.isEmpty() || (folder + name).contains("..")) {
			send(ex, 400, "text/plain;charset=UTF-8", "上传的文件为空".getBytes("UTF-8"));
			return;
		}
		String path = folder.replaceAll("/+$", "") + "/" + name;
		synchronized (uploads) {
			uploads.put(path, file);
		}
		send(ex, 200, "text/plain;charset=UTF-8", (name + "|" + path).getBytes("UTF-8"));
	}

	/** Files: the flow chart of a node (one placeholder picture), an uploaded file, anything else under /zht/ from files/. */
	private void get(HttpExchange ex, String path) throws IOException {
		byte[] uploaded;
		synchronized (uploads) {
			uploaded = path.startsWith("/zht/") ? uploads.get(path.substring("/zht".length())) : null;
		}
		if (uploaded != null) {
			send(ex, 200, "application/octet-stream", uploaded);
			return;
		}
		File f = null;
		String prefix = "/e-lian/uploads/billflow/";
		if (path.startsWith(prefix) && path.endsWith(".jpg")) {
			synchronized (store) {
				if (store.isNode(path.substring(prefix.length(), path.length() - 4))) {
					f = new File(files, "billflow.jpg");
				}
			}
		} else if (path.startsWith("/zht/") && !path.contains("..")) {
			f = new File(files, path.substring("/zht/".length()));
		}
		if (f == null || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		String name = f.getName();
		send(ex, 200, name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
				: name.endsWith(".txt") ? "text/plain;charset=UTF-8" : "application/octet-stream", read(new FileInputStream(f)));
	}

	/** Form fields of the body (application/x-www-form-urlencoded) and of the query string. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		for (String s : new String[] { query, new String(read(ex.getRequestBody()), "ISO-8859-1") }) {
			if (s == null || s.isEmpty()) {
				continue;
			}
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i), val = i < 0 ? "" : pair.substring(i + 1);
				if (!k.isEmpty()) {
					p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(val, "UTF-8"));
				}
			}
		}
		return p;
	}

	private static String cookie(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.<String>emptyList())) {
			for (String c : header.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && "JSESSIONID".equals(kv[0])) {
					return kv[1];
				}
			}
		}
		return "";
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
