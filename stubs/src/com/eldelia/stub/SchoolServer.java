/*
 * SchoolServer: a STAND-IN for the school's web server, which can't be had here.
 *
 * Written only from the app's own requests (bll/MyHttpPost) and reply parsers (bll/MyHttpJson).
 * One endpoint (SCHOOL_PATH) takes every school action, picked by
 * the "action" form field, in urlencoded or multipart/form-data bodies. The three update-server
 * actions arrive at INFO_PATH when the app's JVM uses this server as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT). Uploaded pictures and voice are kept in memory
 * and served by GET at /files/NAME. State lives in memory, seeded from stubs/school-data.json;
 * every reply is computed from that state. The password-reset SMS code is printed on the console
 * (the stand-in for the SMS gateway) and can be read with smsCode(phone).
 */
package com.eldelia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

public class SchoolServer {
	static final String SCHOOL_PATH = "/school/Service.aspx";
	static final String INFO_PATH = "/SerAPK/SchInfo.aspx";
	static final Set<String> INFO_ACTIONS = Set.of("getschinfo", "getpubinfo", "getupapk");
	/** A 1x1 PNG: the bytes of every seeded picture. */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** The notification poll's cursor: the app echoes it back verbatim, so it carries milliseconds. */
	static final DateTimeFormatter CURSOR = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss[.SSS]");
	static final long SMS_VALID_MS = 10 * 60 * 1000;

	/** A talk ('t', owner = conversation), group ('g', owner = group), comment ('c', owner = post) or feedback ('i', owner = child) message. */
	static class Msg {
		final int id, owner, sender;
		final char kind;
		final String content, pic, audio, len;
		final long at = System.currentTimeMillis();
		final Set<Integer> readBy = new HashSet<>(), hiddenFor = new HashSet<>();

		Msg(int id, char kind, int owner, int sender, String content, String pic, String audio, String len) {
			this.id = id; this.kind = kind; this.owner = owner; this.sender = sender;
			this.content = content; this.pic = pic; this.audio = audio; this.len = len;
			readBy.add(sender);
		}
	}

	/** A one-to-one or multi-person conversation ("post" in the app's words). */
	static class Conv {
		int id, flag, from;
		String title;
		List<Integer> to;
		final Map<Integer, Integer> hiddenAt = new HashMap<>(); // user -> last message id when hidden

		List<Integer> members() { List<Integer> m = new ArrayList<>(to); m.add(from); return m; }
	}

	/** A school-circle post. */
	static class Post {
		int id, author, type, canComment;
		String content;
		final long at = System.currentTimeMillis();
		List<String> pics = new ArrayList<>();
		List<Integer> mentions = new ArrayList<>(), likes = new ArrayList<>();
		final Set<Integer> seen = new HashSet<>();
	}

	record Upload(String name, byte[] bytes) {}

	private final HttpServer http;
	private final ExecutorService pool;
	private final String base;
	private final JSONObject data;
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<Integer, JSONObject> users = new LinkedHashMap<>(), classes = new HashMap<>(),
			groups = new LinkedHashMap<>(), notices = new TreeMap<>(Collections.reverseOrder());
	private final Map<Integer, Integer> parentOf = new HashMap<>();
	private final List<Conv> convs = new ArrayList<>();
	private final List<Msg> msgs = new ArrayList<>();
	private final List<Post> posts = new ArrayList<>();
	private final Map<Integer, Set<Integer>> noticeRead = new HashMap<>();
	private final Map<Integer, List<Integer>> collected = new HashMap<>();
	private final Map<Integer, Map<Integer, Integer>> black = new HashMap<>(); // user -> blocked user -> role
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, Long> smsExpiry = new HashMap<>();
	private final Random random = new Random();
	private int seq = 1000, fileSeq = 0;

	// ---------------------------------------------------------------- public API

	/** Binds 127.0.0.1:port (0 = a free port), seeds the state from stubs/school-data.json and starts serving. */
	public static SchoolServer start(int port) throws IOException {
		Path file = Path.of("stubs", "school-data.json");
		if (!Files.exists(file)) file = Path.of("school-data.json");
		JSONObject data;
		try {
			data = new JSONObject(Files.readString(file, UTF_8));
		} catch (JSONException e) {
			throw new IOException("bad " + file + ": " + e.getMessage(), e);
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		SchoolServer server = new SchoolServer(http, data);
		http.createContext("/", server::handle);
		http.setExecutor(server.pool);
		http.start();
		return server;
	}

	public String schoolUrl() { return base + SCHOOL_PATH; }

	public int port() { return http.getAddress().getPort(); }

	public void stop() { http.stop(0); pool.shutdownNow(); }

	/** The last SMS code made for that phone, or null. */
	public synchronized String smsCode(String phone) { return smsCodes.get(phone); }

	/** What a teacher's own app would send: a message from the teacher to the child (in their existing one-to-one talk, or a new one). */
	public synchronized void teacherSays(int teacherUserId, int childUserId, String text) {
		if (role(teacherUserId) != 2 || user(childUserId) == null) throw new IllegalArgumentException("no such teacher or child");
		Conv conv = null;
		for (Conv c : convs)
			if (new HashSet<>(c.members()).equals(Set.of(teacherUserId, childUserId))) conv = c;
		if (conv == null) conv = newConv(name(teacherUserId), 0, teacherUserId, List.of(childUserId));
		msgs.add(new Msg(++seq, 't', conv.id, teacherUserId, text, "", "", ""));
	}

	/** What a teacher's own app would send to a class group. */
	public synchronized void teacherSaysToGroup(int groupId, int teacherUserId, String text) {
		if (role(teacherUserId) != 2 || !groups.containsKey(groupId)) throw new IllegalArgumentException("no such teacher or group");
		msgs.add(new Msg(++seq, 'g', groupId, teacherUserId, text, "", "", ""));
	}

	public static void main(String[] args) throws IOException {
		SchoolServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("School server stand-in listening on http://127.0.0.1:" + s.port());
		System.out.println("  school endpoint (each school's url in the school list): " + s.schoolUrl());
		System.out.println("  update server http://www.update-server.example" + INFO_PATH + " is served when the app's JVM runs with");
		System.out.println("  -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port());
	}

	// ---------------------------------------------------------------- seeding

	private SchoolServer(HttpServer http, JSONObject data) {
		this.http = http;
		this.data = data;
		this.base = "http://127.0.0.1:" + http.getAddress().getPort();
		this.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "school-stub"); t.setDaemon(true); return t; });
		for (JSONObject c : each(data, "classes")) classes.put(c.optInt("id"), c);
		for (String kind : new String[] {"parents", "children", "teachers"})
			for (JSONObject u : each(data, kind)) {
				put(u, "kind", kind);
				put(u, "pic", seedFile(u.optString("pic")));
				users.put(u.optInt("userid"), u);
			}
		for (JSONObject par : each(data, "parents")) {
			int id = par.optInt("userid");
			for (int c : ints(par.optJSONArray("children"))) parentOf.put(c, id);
			noticeRead.put(id, new HashSet<>(ints(par.optJSONArray("read"))));
			collected.put(id, new ArrayList<>(ints(par.optJSONArray("collected"))));
		}
		for (JSONObject c : each(data, "children"))
			for (JSONObject a : each(c, "assess")) put(a, "id", ++seq);
		for (JSONObject g : each(data, "groups")) groups.put(g.optInt("qunid"), g);
		for (JSONObject n : each(data, "notices")) notices.put(n.optInt("id"), n);
		for (JSONObject b : each(data, "blacklist")) blacks(b.optInt("user")).put(b.optInt("blocks"), role(b.optInt("blocks")));
		for (JSONObject t : each(data, "talks")) teacherSays(t.optInt("teacher"), t.optInt("child"), t.optString("text"));
		for (JSONObject t : each(data, "grouptalks")) teacherSaysToGroup(t.optInt("qunid"), t.optInt("teacher"), t.optString("text"));
		for (JSONObject p : each(data, "posts")) {
			List<String> pics = new ArrayList<>();
			JSONArray names = p.optJSONArray("pics");
			for (int k = 0; names != null && k < names.length(); k++) pics.add(seedFile(names.optString(k)));
			Post post = newPost(p.optInt("author"), p.optString("content"), p.optInt("type"), p.optInt("iscancomment", 1), pics, List.of());
			post.likes.addAll(ints(p.optJSONArray("likes")));
			for (JSONObject c : each(p, "comments")) msgs.add(new Msg(++seq, 'c', post.id, c.optInt("author"), c.optString("content"), "", "", ""));
		}
		for (JSONObject i : each(data, "ideas")) msgs.add(new Msg(++seq, 'i', i.optInt("child"), i.optInt("from"), i.optString("content"), "", "", ""));
	}

	/** A seeded picture name becomes a served tiny PNG; "" stays "". */
	private String seedFile(String name) {
		if (name.isEmpty()) return "";
		files.put(name, PNG);
		return base + "/files/" + name;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] out = new byte[0];
			String type = "application/json; charset=utf-8";
			int status = 404;
			if (path.startsWith("/files/")) {
				synchronized (this) { out = files.get(path.substring(7)); }
				if (out == null) out = new byte[0];
				else { status = 200; type = path.endsWith(".png") ? "image/png" : path.matches("(?i).*\\.jpe?g") ? "image/jpeg" : "application/octet-stream"; }
			} else if (path.equals(SCHOOL_PATH) || path.equals(INFO_PATH)) {
				Map<String, String> p = new HashMap<>();
				Map<String, Upload> up = new HashMap<>();
				form(ex.getRequestURI().getRawQuery(), p);
				byte[] body = ex.getRequestBody().readAllBytes();
				String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
				Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
				if (ct.toLowerCase().startsWith("multipart/") && m.find()) multipart(body, m.group(1), p, up);
				else form(new String(body, UTF_8), p);
				JSONObject reply;
				synchronized (this) {
					String action = p.getOrDefault("action", "");
					try {
						reply = INFO_ACTIONS.contains(action) == path.equals(INFO_PATH) ? act(action, p, up) : code(-11);
					} catch (RuntimeException e) {
						e.printStackTrace();
						reply = code(0);
					}
				}
				status = 200;
				out = reply.toString().getBytes(UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(out); }
		} finally {
			ex.close();
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	/** Splits a multipart/form-data body: parts with a filename are files (kept if not empty), the others text fields. */
	private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, Upload> up) {
		byte[] delim = ("--" + boundary).getBytes(US_ASCII);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2; // skip CRLF (or "--" at the end)
			int next = indexOf(body, delim, start);
			int head = indexOf(body, "\r\n\r\n".getBytes(US_ASCII), start);
			if (next < 0 || head < 0 || head > next) break;
			String headers = new String(body, start, head - start, UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			Matcher name = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"").matcher(headers);
			Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				if (!file.find()) p.put(name.group(1), new String(content, UTF_8));
				else if (content.length > 0) up.put(name.group(1), new Upload(file.group(1), content));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** Keeps an upload and returns the URL it is served at, or "" when nothing was uploaded. */
	private String store(Upload u) {
		if (u == null) return "";
		String name = (++fileSeq) + "-" + u.name().replaceAll("[^A-Za-z0-9._-]", "_");
		files.put(name, u.bytes());
		return base + "/files/" + name;
	}

	// ---------------------------------------------------------------- actions

	private JSONObject act(String a, Map<String, String> p, Map<String, Upload> up) {
		int uid = i(p, "userid");
		switch (a) {
		// ---- update server (through the proxy)
		case "getschinfo": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject s : each(data, "schools"))
				list.add(J("city", s.optString("city"), "id", s.optInt("id"), "name", s.optString("name"), "url", schoolUrl()));
			list.sort(Comparator.comparing(s -> s.optString("city")));
			return list.isEmpty() ? code(0) : ok("list", new JSONArray(list));
		}
		case "getpubinfo": {
			JSONObject c = data.optJSONObject("company");
			return ok("companyinfo", c.optString("companyinfo"), "tel", c.optString("tel"));
		}
		case "getupapk": {
			JSONObject k = data.optJSONObject("apk");
			if (i(p, "systype") != k.optInt("systype") || i(p, "usertype") != k.optInt("usertype")) return code(0);
			return ok("apkversion", k.optString("apkversion"), "apkurl", base + "/files/" + k.optString("apkurl"), "description", k.optString("description"));
		}
		// ---- accounts
		case "login": {
			String login = des(s(p, "username")), pwd = des(s(p, "pwd"));
			for (JSONObject u : users.values())
				if (u.optString("kind").equals("parents") && u.optString("login").equals(login) && u.optString("pwd").equals(pwd)) {
					List<JSONObject> kids = new ArrayList<>();
					for (int c : ints(u.optJSONArray("children"))) {
						JSONObject k = user(c);
						kids.add(J("userid", c, "stuname", name(c), "userpic", pic(c), "classid", k.optInt("classid"),
								"classname", cls(c, "classname"), "functionlist", k.optJSONArray("functions")));
					}
					return ok("user", J("userid", u.optInt("userid"), "username", u.optString("name"), "userpic", u.optString("pic")),
							"childlist", new JSONArray(kids));
				}
			return code(0);
		}
		case "updatepwdbyuserid": {
			JSONObject u = user(parse(des(s(p, "userid"))));
			if (u == null || !u.optString("kind").equals("parents")) return code(-1);
			String newPwd = des(s(p, "newpwd"));
			if (!u.optString("pwd").equals(des(s(p, "oldpwd"))) || newPwd.isEmpty()) return code(0);
			put(u, "pwd", newPwd);
			return ok();
		}
		case "sendverifynum": {
			String phone = s(p, "photonum");
			if (byPhone(phone) == null) return code(-1);
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone, code);
			smsExpiry.put(phone, System.currentTimeMillis() + SMS_VALID_MS);
			System.out.println("[SMS to " + phone + "] verification code " + code);
			return ok();
		}
		case "updatepwd": {
			String phone = des(s(p, "photonum")), pwd = des(s(p, "pwd"));
			JSONObject u = byPhone(phone);
			if (u == null) return code(-1);
			Long expiry = smsExpiry.get(phone);
			if (expiry == null) return code(-5);
			if (expiry < System.currentTimeMillis()) { smsExpiry.remove(phone); return code(-4); }
			if (!smsCodes.get(phone).equals(s(p, "vernum").trim())) return code(-3);
			if (pwd.isEmpty()) return code(0);
			put(u, "pwd", pwd);
			smsExpiry.remove(phone);
			return ok();
		}
		case "getmescountbyuserid": {
			long since = 0;
			try {
				since = LocalDateTime.parse(s(p, "currenttime").trim(), CURSOR).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
			} catch (RuntimeException e) { /* "" on the first poll: count all unread */ }
			int n = 0;
			for (Msg m : msgs) if (m.at >= since && unread(m, uid)) n++;
			long now = System.currentTimeMillis();
			return ok("content", n, "currenttime", time(now) + String.format(".%03d", now % 1000));
		}
		// ---- talk
		case "getlinkmanlist": {
			List<Conv> list = new ArrayList<>();
			Map<Conv, List<Msg>> threads = new HashMap<>();
			for (Conv c : convs) {
				List<Msg> t = thread('t', c.id, uid);
				if (inConv(c, uid) && !t.isEmpty() && c.hiddenAt.getOrDefault(uid, 0) < t.get(0).id) { list.add(c); threads.put(c, t); }
			}
			list.sort(Comparator.comparing((Conv c) -> threads.get(c).get(0).id).reversed());
			List<JSONObject> rows = new ArrayList<>();
			for (Conv c : list) {
				Msg last = threads.get(c).get(0);
				int unread = 0;
				for (Msg m : threads.get(c)) if (unread(m, uid)) unread++;
				rows.add(J("flag", c.flag, "postid", "" + c.id, "title", c.title, "senduserid", c.from, "sendname", name(c.from),
						"sendpic", pic(c.from), "receuserids", join(c.to, String::valueOf), "recenames", join(c.to, this::name),
						"content", !last.content.isEmpty() ? last.content : !last.pic.isEmpty() ? "[图片]" : "[语音]",
						"createtime", time(last.at), "unreadcount", unread));
			}
			return page(rows, p, "exchangelist");
		}
		case "delhdlistbytea": {
			Conv c = conv(i(p, "postid"));
			if (c == null || !inConv(c, uid)) return code(0);
			c.hiddenAt.put(uid, seq);
			return ok();
		}
		case "gethistoryinfobytea":
		case "gethistorylastinfobytea": {
			Conv c = conv(i(p, "postid"));
			if (c == null || !inConv(c, uid)) return code(0);
			return keyset(thread('t', c.id, uid), p, "shortmesslist", uid, this::talkRow);
		}
		case "linkmansend": { // fatherid "0" (or none) starts a conversation, otherwise it is the conversation to append to
			int from = i(p, "senduserid");
			String fid = s(p, "fatherid");
			boolean create = fid.isEmpty() || fid.equals("0") || fid.equals("null");
			Conv c = create ? null : conv(parse(fid));
			Set<Integer> to = new LinkedHashSet<>(); // receivers without duplicates and without the sender
			for (String id : s(p, "receuserids").split(",")) if (user(parse(id)) != null && parse(id) != from) to.add(parse(id));
			if (user(from) == null || (create ? to.isEmpty() : !inConv(c, from))) return code(0);
			String text = s(p, "content"), pic = store(up.get("pic")), audio = store(up.get("audio"));
			if (text.isEmpty() && pic.isEmpty() && audio.isEmpty()) return code(0);
			if (create) c = newConv(s(p, "title").isEmpty() ? name(from) : s(p, "title"), i(p, "flag"), from, new ArrayList<>(to));
			msgs.add(new Msg(++seq, 't', c.id, from, text, pic, audio, audio.isEmpty() ? "" : s(p, "audiolength")));
			return ok("content", "" + c.id);
		}
		case "deletemesbyid": {
			for (Msg m : msgs)
				if (m.id == i(p, "id") && (m.kind == 't' || m.kind == 'g') && (m.kind == 't' ? inConv(conv(m.owner), uid) : inGroup(m.owner, uid))) {
					if (m.sender == uid) msgs.remove(m); else m.hiddenFor.add(uid);
					return ok();
				}
			return code(0);
		}
		// ---- class groups
		case "getqunmess":
		case "getqunmessnew": {
			if (!inGroup(i(p, "qunid"), uid)) return code(0);
			return keyset(thread('g', i(p, "qunid"), uid), p, "itemlist", uid, this::talkRow);
		}
		case "sendqunmessage": {
			int from = i(p, "senduserid");
			if (!inGroup(i(p, "qunid"), from)) return code(0);
			String text = s(p, "content"), pic = store(up.get("pic")), audio = store(up.get("audio"));
			if (text.isEmpty() && pic.isEmpty() && audio.isEmpty()) return code(0);
			msgs.add(new Msg(++seq, 'g', i(p, "qunid"), from, text, pic, audio, audio.isEmpty() ? "" : s(p, "audiolength")));
			return ok();
		}
		// ---- teachers and students
		case "stuteaexlistbystuid": {
			int child = parse(des(s(p, "stuuserid")));
			if (!kind(child, "children")) return code(0);
			int classId = user(child).optInt("classid");
			String q = s(p, "searchInfo").trim();
			List<JSONObject> teachers = new ArrayList<>(), qun = new ArrayList<>();
			for (JSONObject t : users.values())
				if (t.optString("kind").equals("teachers") && ints(t.optJSONArray("classes")).contains(classId) && t.optString("name").contains(q))
					teachers.add(J("teauserid", t.optInt("userid"), "teaname", t.optString("name"), "photopic", t.optString("pic"),
							"subname", t.optString("subject"), "isheadtea", t.optInt("headof") == classId ? "是" : "否"));
			for (JSONObject g : groups.values())
				if (g.optInt("classid") == classId && g.optString("qunname").contains(q)) {
					JSONObject k = classes.get(classId);
					qun.add(J("qunid", g.optInt("qunid"), "qunname", g.optString("qunname"), "gradeid", "" + k.optInt("gradeid"), "classid", "" + classId));
				}
			if (teachers.isEmpty() && qun.isEmpty()) return code(0);
			return ok("exlist", new JSONArray(teachers), "qunlist", new JSONArray(qun));
		}
		case "getteainfobytuserid": {
			int t = i(p, "teauserid");
			if (!kind(t, "teachers")) return code(0);
			JSONObject u = user(t);
			return ok("teauserid", t, "teaname", name(t), "teapic", pic(t), "sex", u.optString("sex"), "phonenum", u.optString("phone"),
					"gradename", cls(t, "gradename"), "classname", cls(t, "classname"), "subname", u.optString("subject"),
					"isheadtea", u.optInt("headof") > 0 ? "是" : "否", "selfremark", u.optString("remark"));
		}
		case "getstuinfobysuserid": {
			int c = parse(des(s(p, "stuuserid")));
			if (!kind(c, "children")) return code(0);
			JSONObject u = user(c);
			return ok("stuuserid", c, "stuname", name(c), "stupic", pic(c), "sex", u.optString("sex"), "phonenum", u.optString("phone"),
					"gradename", cls(c, "gradename"), "classname", cls(c, "classname"), "stunumber", u.optString("stunumber"),
					"selfremark", u.optString("remark"));
		}
		case "updatesinfobysuserid": {
			int c = parse(des(s(p, "stuuserid")));
			if (!kind(c, "children")) return code(0);
			if (!s(p, "sex").isEmpty()) put(user(c), "sex", s(p, "sex"));
			put(user(c), "remark", s(p, "selfremark"));
			return ok();
		}
		case "updatestupic": {
			int c = i(p, "stuuserid");
			if (!kind(c, "children") || up.get("pic") == null) return code(0);
			String url = store(up.get("pic"));
			put(user(c), "pic", url);
			return ok("content", url);
		}
		// ---- inquiries about a child
		case "getmanbyuserid": {
			JSONObject o = kind(uid, "children") ? user(uid).optJSONObject("openup") : null;
			return o == null ? code(0) : ok("stuname", name(uid), "manstate", o.optString("manstate"), "manremark", o.optString("manremark"));
		}
		case "getassessbyuserid": {
			if (!kind(uid, "children")) return code(0);
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject x : newestFirst(each(user(uid), "assess"), "createtime"))
				rows.add(J("id", x.optInt("id"), "assesstype", x.optString("assesstype"), "assesscontent", x.optString("assesscontent"),
						"createtime", x.optString("createtime"), "stuname", name(uid), "teaname", name(x.optInt("teacher")),
						"subject", user(x.optInt("teacher")) == null ? "" : user(x.optInt("teacher")).optString("subject")));
			return page(rows, p, "assesslist");
		}
		case "getscoreitems": {
			int c = i(p, "stuuserid");
			if (!kind(c, "children")) return code(0);
			List<JSONObject> exams = newestFirst(each(user(c), "exams"), "createtime");
			return page(exams, p, "itemlist", "sumnum", exams.size());
		}
		case "getexpensebyuserid": {
			JSONObject o = kind(uid, "children") ? user(uid).optJSONObject("shop") : null;
			if (o == null) return code(0);
			JSONObject r = ok("stuname", name(uid), "sex", user(uid).optString("sex"), "gradename", cls(uid, "gradename"), "classname", cls(uid, "classname"));
			for (Iterator<String> k = o.keys(); k.hasNext(); ) { String key = k.next(); put(r, key, o.optString(key)); }
			return r;
		}
		case "getsingleinfobyuserid":
			return kind(uid, "children") ? page(newestFirst(each(user(uid), "trades"), "tradtime"), p, "itemlist") : code(0);
		case "getmanageinfo":
			return data.optString("onlinework").isEmpty() ? code(0) : ok("content", data.optString("onlinework"));
		// ---- notices (userid = the parent)
		case "getnoticebyuserid": {
			int type = i(p, "type");
			List<JSONObject> rows = new ArrayList<>();
			List<Integer> ids = type == 2 ? collected.getOrDefault(uid, List.of()) : new ArrayList<>(notices.keySet());
			for (int id : ids) {
				JSONObject n = notices.get(id);
				if (n != null && (type == 2 || n.optInt("type") == type))
					rows.add(J("id", id, "readtype", noticeRead(uid).contains(id) ? 1 : 0, "title", n.optString("title"), "createtime", n.optString("createtime")));
			}
			return page(rows, p, "itemlist");
		}
		case "querysinglenotice":
		case "querysinglemynotice": {
			int id = i(p, "id");
			JSONObject n = notices.get(id);
			if (n == null || a.equals("querysinglemynotice") && !collected.getOrDefault(uid, List.of()).contains(id)) return code(0);
			noticeRead(uid).add(id);
			return ok("item", J("id", id, "title", n.optString("title"), "createtime", n.optString("createtime"), "content", n.optString("content")));
		}
		case "collectnotice": {
			int id = i(p, "noticeid");
			if (!notices.containsKey(id) || !kind(uid, "parents")) return code(0);
			List<Integer> mine = collected.computeIfAbsent(uid, k -> new ArrayList<>());
			if (!mine.contains(id)) mine.add(0, id);
			return ok();
		}
		case "getpubnoticecount": {
			int[] unread = new int[2];
			for (JSONObject n : notices.values())
				if (n.optInt("type") < 2 && !noticeRead(uid).contains(n.optInt("id"))) unread[n.optInt("type")]++;
			return ok("pubcount", unread[0], "readcount", unread[1]);
		}
		// ---- school circle (posts)
		case "sendschmessage": {
			int from = i(p, "senduserid");
			List<String> pics = new ArrayList<>();
			for (int k = 1; k <= 10; k++) if (up.containsKey("pic" + k)) pics.add(store(up.get("pic" + k)));
			if (user(from) == null || s(p, "sendcontent").isEmpty() && pics.isEmpty()) return code(0);
			List<Integer> mentions = new ArrayList<>();
			for (String id : s(p, "receuserids").split(",")) if (kind(parse(id), "teachers")) mentions.add(parse(id));
			newPost(from, s(p, "sendcontent"), i(p, "type"), p.containsKey("iscancomment") ? i(p, "iscancomment") : 1, pics, mentions);
			return ok();
		}
		case "getmessagelist": { // the "type" (see) selector's meaning is unknown; every post the user may see is listed
			List<JSONObject> rows = new ArrayList<>();
			for (int k = posts.size() - 1; k >= 0; k--) if (sees(posts.get(k), uid)) rows.add(postRow(posts.get(k), uid));
			return page(rows, p, "itemlist");
		}
		case "getmessnoseenum": {
			int n = 0;
			for (Post t : posts) if (sees(t, uid) && !t.seen.contains(uid)) n++;
			return ok("content", n);
		}
		case "getgoodoptionlist": {
			Post t = post(i(p, "mesid"));
			if (t == null || t.likes.isEmpty()) return code(0);
			List<JSONObject> rows = new ArrayList<>();
			for (int k = t.likes.size() - 1; k >= 0; k--) rows.add(J("realname", name(t.likes.get(k))));
			return ok("itemlist", new JSONArray(rows));
		}
		case "addgood": {
			Post t = post(i(p, "id"));
			int from = i(p, "senduserid");
			if (t == null || user(from) == null) return code(0);
			if (!t.likes.contains(from)) t.likes.add(from);
			return ok();
		}
		case "getcommentlist": {
			Post t = post(i(p, "messageid"));
			if (t == null) return code(0);
			t.seen.add(i(p, "senduserid")); // opening a post marks it seen
			t.seen.add(uid);
			List<JSONObject> rows = new ArrayList<>();
			for (Msg m : thread('c', t.id, 0))
				rows.add(J("userid", m.sender, "username", name(m.sender), "id", m.id, "content", m.content, "time", time(m.at)));
			return page(rows, p, "itemlist");
		}
		case "addcomment": {
			Post t = post(i(p, "id"));
			int from = i(p, "senduserid");
			if (t == null || t.canComment == 0 || user(from) == null || s(p, "content").isEmpty()) return code(0);
			msgs.add(new Msg(++seq, 'c', t.id, from, s(p, "content"), "", "", ""));
			return ok();
		}
		case "deletemessorcomment": {
			int id = i(p, "id");
			if (i(p, "type") == 0) {
				Post t = post(id);
				if (t == null || !owns(t.author, uid)) return code(0);
				posts.remove(t);
				msgs.removeIf(m -> m.kind == 'c' && m.owner == id);
				return ok();
			}
			for (Msg m : msgs)
				if (m.kind == 'c' && m.id == id && (owns(m.sender, uid) || post(m.owner) != null && owns(post(m.owner).author, uid))) {
					msgs.remove(m);
					return ok();
				}
			return code(0);
		}
		case "addblack": {
			int who = i(p, "blackuserid");
			if (user(who) == null || who == uid || user(uid) == null) return code(0);
			blacks(uid).put(who, p.containsKey("blackrole") ? i(p, "blackrole") : role(who));
			return ok();
		}
		case "deleteblack":
			return blacks(uid).remove(i(p, "blackuserid")) != null ? ok() : code(0);
		case "queryblacklist": {
			List<JSONObject> rows = new ArrayList<>();
			for (Map.Entry<Integer, Integer> e : blacks(uid).entrySet())
				rows.add(J("usertype", e.getValue(), "userid", e.getKey(), "username", name(e.getKey())));
			return page(rows, p, "itemlist");
		}
		// ---- feedback (userid = the child)
		case "stuopnionlist":
			return keyset(thread('i', uid, 0), p, "opionlist", uid,
					m -> J("id", m.id, "senduserid", m.sender, "sendname", name(m.sender), "content", m.content, "createtime", time(m.at)));
		case "opnioncreate": {
			int from = i(p, "senduserid");
			if (!kind(from, "children") || s(p, "content").isEmpty()) return code(0);
			msgs.add(new Msg(++seq, 'i', from, from, s(p, "content"), "", "", ""));
			return ok();
		}
		default:
			return code(-11);
		}
	}

	// ---------------------------------------------------------------- state helpers

	private Conv newConv(String title, int flag, int from, List<Integer> to) {
		Conv c = new Conv();
		c.id = ++seq; c.title = title; c.flag = flag; c.from = from; c.to = to;
		convs.add(c);
		return c;
	}

	private Post newPost(int author, String content, int type, int canComment, List<String> pics, List<Integer> mentions) {
		Post t = new Post();
		t.id = ++seq; t.author = author; t.content = content; t.type = type; t.canComment = canComment; t.pics = pics; t.mentions = mentions;
		t.seen.add(author);
		posts.add(t);
		return t;
	}

	private Conv conv(int id) { for (Conv c : convs) if (c.id == id) return c; return null; }

	private Post post(int id) { for (Post t : posts) if (t.id == id) return t; return null; }

	/** Messages of one kind and owner that the viewer has not deleted, newest first. */
	private List<Msg> thread(char kind, int owner, int viewer) {
		List<Msg> list = new ArrayList<>();
		for (int k = msgs.size() - 1; k >= 0; k--) {
			Msg m = msgs.get(k);
			if (m.kind == kind && m.owner == owner && !m.hiddenFor.contains(viewer)) list.add(m);
		}
		return list;
	}

	/** A user takes part in a conversation when they, or their parent, are a member. */
	private boolean inConv(Conv c, int u) {
		return c != null && (c.members().contains(u) || parentOf.containsKey(u) && c.members().contains(parentOf.get(u)));
	}

	/** Group members: the class's children, their parents and the class's teachers. */
	private boolean inGroup(int groupId, int u) {
		JSONObject g = groups.get(groupId), x = user(u);
		if (g == null || x == null) return false;
		int classId = g.optInt("classid");
		if (kind(u, "children")) return x.optInt("classid") == classId;
		if (kind(u, "teachers")) return ints(x.optJSONArray("classes")).contains(classId);
		for (int c : ints(x.optJSONArray("children"))) if (user(c).optInt("classid") == classId) return true;
		return false;
	}

	private boolean unread(Msg m, int u) {
		if (m.sender == u || m.readBy.contains(u) || m.hiddenFor.contains(u)) return false;
		return m.kind == 't' ? inConv(conv(m.owner), u) : m.kind == 'g' && inGroup(m.owner, u);
	}

	/** Visibility 0 = teachers and parents, 1 = teachers, 2 = only the author; @-mentioned teachers see it too; blocked authors are hidden. */
	private boolean sees(Post t, int u) {
		if (blacks(u).containsKey(t.author)) return false;
		return owns(t.author, u) || t.type == 0 || t.type == 1 && role(u) == 2 || t.mentions.contains(u);
	}

	private boolean owns(int author, int u) { return author == u || Objects.equals(parentOf.get(author), u); }

	private JSONObject postRow(Post t, int u) {
		List<JSONObject> images = new ArrayList<>();
		for (String url : t.pics) images.add(J("imageurl", url));
		return J("id", t.id, "userid", t.author, "username", name(t.author), "role", role(t.author), "gradename", cls(t.author, "gradename"),
				"classname", cls(t.author, "classname"), "content", t.content, "time", time(t.at), "goodcount", t.likes.size(),
				"commentcount", thread('c', t.id, 0).size(), "isgood", t.likes.contains(u) ? 1 : 0, "readtype", t.seen.contains(u) ? 0 : 1,
				"imagelist", new JSONArray(images));
	}

	private JSONObject talkRow(Msg m) {
		return J("id", m.id, "senduserid", m.sender, "sendname", name(m.sender), "sendpic", pic(m.sender), "ftype", role(m.sender) == 2 ? 2 : 1,
				"content", m.content, "pic", m.pic, "audio", m.audio, "audiolength", m.len, "createtime", time(m.at));
	}

	private JSONObject user(int id) { return users.get(id); }

	private boolean kind(int id, String kind) { return user(id) != null && user(id).optString("kind").equals(kind); }

	private String name(int id) { return user(id) == null ? "" : user(id).optString("name"); }

	private String pic(int id) { return user(id) == null ? "" : user(id).optString("pic"); }

	private int role(int id) { return kind(id, "teachers") ? 2 : 1; }

	/** A child's class, or a teacher's own (head) class: "gradename" or "classname" (without 班). */
	private String cls(int id, String key) {
		JSONObject u = user(id);
		if (u == null) return "";
		int classId = kind(id, "teachers") ? (u.optInt("headof") > 0 ? u.optInt("headof") : u.optJSONArray("classes").optInt(0)) : u.optInt("classid");
		return classes.containsKey(classId) ? classes.get(classId).optString(key) : "";
	}

	private JSONObject byPhone(String phone) {
		for (JSONObject u : users.values()) if (u.optString("kind").equals("parents") && u.optString("phone").equals(phone)) return u;
		return null;
	}

	private Set<Integer> noticeRead(int u) { return noticeRead.computeIfAbsent(u, k -> new HashSet<>()); }

	private Map<Integer, Integer> blacks(int u) { return black.computeIfAbsent(u, k -> new LinkedHashMap<>()); }

	// ---------------------------------------------------------------- paging and JSON

	/** Page-number paging (1-based pageindex); code 0 when the page is empty. */
	private static JSONObject page(List<JSONObject> all, Map<String, String> p, String key, Object... extra) {
		int size = i(p, "pagesize") > 0 ? i(p, "pagesize") : 10;
		int from = (Math.max(1, i(p, "pageindex")) - 1) * size;
		if (from >= all.size()) return code(0);
		JSONObject r = ok("nextpage", from + size < all.size() ? 1 : 0, key, new JSONArray(all.subList(from, Math.min(all.size(), from + size))));
		for (int k = 0; k < extra.length; k += 2) put(r, (String) extra[k], extra[k + 1]);
		return r;
	}

	/** Id paging on a newest-first list: pageindex 0 = newest page; pagesize > 0 = older than pageindex; pagesize 0 = newer than pageindex. Returned rows become read. */
	private static JSONObject keyset(List<Msg> newestFirst, Map<String, String> p, String key, int viewer, Function<Msg, JSONObject> row) {
		int size = i(p, "pagesize"), idx = i(p, "pageindex");
		List<JSONObject> rows = new ArrayList<>();
		boolean more = false;
		for (Msg m : newestFirst) {
			if (size > 0 && idx != 0 && m.id >= idx || size <= 0 && m.id <= idx) continue;
			if (size > 0 && rows.size() == size) { more = true; break; }
			m.readBy.add(viewer);
			rows.add(row.apply(m));
		}
		return rows.isEmpty() ? code(0) : ok("nextpage", more ? 1 : 0, key, new JSONArray(rows));
	}

	private static List<JSONObject> newestFirst(List<JSONObject> list, String timeKey) {
		List<JSONObject> l = new ArrayList<>(list);
		l.sort(Comparator.comparing((JSONObject o) -> o.optString(timeKey)).reversed());
		return l;
	}

	private static <T> String join(List<T> list, Function<T, String> f) {
		StringJoiner j = new StringJoiner(",");
		for (T t : list) j.add(f.apply(t));
		return j.toString();
	}

	private static String time(long millis) { return TIME.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault())); }

	private static JSONObject code(int code) { return J("resultcode", code, "content", ""); }

	private static JSONObject ok(Object... kv) {
		JSONObject r = J("resultcode", 1);
		for (int k = 0; k < kv.length; k += 2) put(r, (String) kv[k], kv[k + 1]);
		return r;
	}

	private static JSONObject J(Object... kv) {
		JSONObject o = new JSONObject();
		for (int k = 0; k < kv.length; k += 2) put(o, (String) kv[k], kv[k + 1]);
		return o;
	}

	private static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value == null ? "" : value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static List<JSONObject> each(JSONObject o, String key) {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = o.optJSONArray(key);
		for (int k = 0; a != null && k < a.length(); k++) l.add(a.optJSONObject(k));
		return l;
	}

	private static List<Integer> ints(JSONArray a) {
		List<Integer> l = new ArrayList<>();
		for (int k = 0; a != null && k < a.length(); k++) l.add(a.optInt(k));
		return l;
	}

	private static String s(Map<String, String> p, String key) { return p.getOrDefault(key, ""); }

	private static int i(Map<String, String> p, String key) { return parse(s(p, key)); }

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The protocol's field encoding (util.MyDES): DES/CBC/PKCS5Padding, key "eldelia1", IV "12345678", UTF-8, Base64. "" if it does not decrypt. */
	static String des(String base64) {
		try {
			Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("eldelia1".getBytes(US_ASCII), "DES"), new IvParameterSpec("12345678".getBytes(US_ASCII)));
			return new String(c.doFinal(Base64.getMimeDecoder().decode(base64.trim().replace(' ', '+'))), UTF_8);
		} catch (Exception e) {
			return "";
		}
	}
}
