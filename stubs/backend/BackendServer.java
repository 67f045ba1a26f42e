/*
 * Replacement for the app's backend server, for runs and tests here: an HTTP server on 127.0.0.1
 * (com.sun.net.httpserver) answering every call the app makes (the dzkhd API, the RuGao and RuDong
 * feeds, the weather file) in the forms the app reads. Content comes from a data file (the shipped
 * backend/data.json, or another one); what the app sends (users, SMS codes, favourites, likes,
 * comments, votes, reports) is kept in memory and read back. Images, videos and pages are generated
 * placeholders. In data strings, {base} stands for this server's /dzkhd/ address.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer implements HttpHandler {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	/** Row fields of an article as the list, detail and topic entities read them, with defaults. */
	private static final String[] ROW = { "id", "columnid", "title", "summary", "ctime", "edition", "isClick",
			"isHot", "isTj", "isAudit", "isContact", "fileContent", "smallpicWidth", "smallpicHeight", "source",
			"topicColumnId", "textColor", "textBgColor", "style" };
	private static final String[] DEF = { "", "", "", "", "", "0", "1", "0", "0", "1", "0", "", "640", "320", "",
			"", "", "", "" };
	/** Newest first: by ctime (or another time key), then by numeric id. */
	private static final Comparator<JsonObject> NEWEST = new Comparator<JsonObject>() {
		@Override
		public int compare(JsonObject a, JsonObject b) {
			int c = time(b).compareTo(time(a));
			return c != 0 ? c : Long.compare(num(s(b, "id", "")), num(s(a, "id", "")));
		}
	};

	/** An SMS code issued to a phone. */
	private static class Sms {
		String code;
		long at;
		boolean verified;
	}

	private HttpServer server;
	private ExecutorService pool;
	private boolean down;
	private final JsonObject data;
	private final Map<String, JsonObject> users = new HashMap<String, JsonObject>();
	private final Map<String, Sms> codes = new HashMap<String, Sms>();
	private final Map<String, List<String>> favourites = new HashMap<String, List<String>>();
	private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	private final List<JsonObject> comments = new ArrayList<JsonObject>();
	private final List<JsonObject> postComments = new ArrayList<JsonObject>();
	/** Votes: poll id, user, device, chosen option ids joined by commas. */
	private final List<String[]> votes = new ArrayList<String[]>();
	private final Map<String, Set<String>> channels = new HashMap<String, Set<String>>();
	private final List<Object[]> log = new ArrayList<Object[]>();
	private final Random random = new Random();
	private long nextId = 100000;

	private BackendServer(JsonObject data) {
		this.data = data;
		for (JsonObject u : list("users")) {
			users.put(s(u, "dn", ""), u);
		}
		for (JsonObject c : list("comments")) {
			comments.add(withId(c));
		}
		for (JsonObject c : list("postComments")) {
			postComments.add(withId(c));
		}
	}

	public static BackendServer start(int port, String dataFile) {
		try {
			InputStream in = dataFile != null ? new FileInputStream(dataFile)
					: BackendServer.class.getResourceAsStream("/backend/data.json");
			if (in == null) {
				in = new FileInputStream("stubs/backend/data.json");
			}
			JsonObject data = JsonParser.parseReader(new InputStreamReader(in, UTF8)).getAsJsonObject();
			in.close();
			BackendServer b = new BackendServer(data);
			b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			b.pool = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "backend");
					t.setDaemon(true);
					return t;
				}
			});
			b.server.setExecutor(b.pool);
			b.server.createContext("/", b);
			b.server.start();
			return b;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public void pointAppHere() {
		String host = "http://127.0.0.1:" + getPort();
		System.setProperty("SERVER_URL_NOAPI", host + "/dzkhd/");
		System.setProperty("HOST_NAME", host + "/dzkhd/api/");
		System.setProperty("SERVER_URL_RUGAO", host + "/news_service.php?");
		System.setProperty("SERVER_URL_RUDONG", host + "/publishcontent/content.php?");
		System.setProperty("WEATHER_URL", host + "/data/cityinfo/101190708.html");
		System.setProperty("WEATHERICON_URL", host + "/img/");
		System.setProperty("CNML_STARTED", host + "/open/startad");
		System.setProperty("CNML_INDEX", host + "/open/index");
	}

	public synchronized void setDown(boolean down) {
		this.down = down;
	}

	@SuppressWarnings("unchecked")
	public synchronized List<Map<String, Object>> received(String pathEnd) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Object[] e : log) {
			if (((String) e[0]).endsWith(pathEnd)) {
				r.add((Map<String, Object>) e[1]);
			}
		}
		return r;
	}

	/** The raw query strings of the calls whose path ends with pathEnd, in order ("" for none). */
	public synchronized List<String> queries(String pathEnd) {
		List<String> r = new ArrayList<String>();
		for (Object[] e : log) {
			if (((String) e[0]).endsWith(pathEnd)) {
				r.add(e[2] == null ? "" : (String) e[2]);
			}
		}
		return r;
	}

	public synchronized String smsCode(String phone) {
		Sms sms = codes.get(phone);
		return sms == null ? null : sms.code;
	}

	public static void main(String[] args) {
		BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
		System.out.println("Backend running at " + b.base());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
		Map<String, Object> p = params(ex.getRequestURI().getRawQuery());
		// a POST's form body carries its parameters as a query would (sign with the credentials)
		p.putAll(params(new String(readAll(ex.getRequestBody()), UTF8)));
		int status = 200;
		String type = "application/json;charset=UTF-8";
		byte[] out;
		synchronized (this) {
			log.add(new Object[] { path, p, ex.getRequestURI().getRawQuery() });
			String name = path.substring(path.lastIndexOf('/') + 1);
			JsonElement json = down ? null : api(path, p);
			if (down) {
				status = 500;
				out = "down".getBytes(UTF8);
			} else if (json != null) {
				out = GSON.toJson(json).replace("{base}", base()).getBytes(UTF8);
			} else if (path.contains("/upload/images/") || name.matches(".*\\.(jpg|jpeg|png|gif)")) {
				type = "image/png";
				out = png(name);
			} else if (path.contains("/upload/video/") || name.endsWith(".mp4") || name.endsWith(".apk")) {
				type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : "video/mp4";
				out = new byte[] { 0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0 };
			} else if (name.endsWith(".htm") || name.endsWith(".html")) {
				type = "text/html;charset=UTF-8";
				out = page(path, name.substring(0, name.indexOf('.'))).replace("{base}", base()).getBytes(UTF8);
			} else {
				status = 404;
				out = "not found".getBytes(UTF8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** The answer to an API call, or null when the path is no API call. */
	private JsonElement api(String path, Map<String, Object> p) {
		if (path.equals("/news_service.php")) {
			return ruGao(p);
		} else if (path.equals("/publishcontent/content.php")) {
			return ruDong(p);
		} else if (path.equals("/data/cityinfo/" + s(obj("weather"), "cityid", "") + ".html")) {
			return o("weatherinfo", obj("weather"));
		} else if (!path.startsWith("/dzkhd/")) {
			return null;
		}
		String call = path.substring(7);
		if (call.startsWith("api/")) {
			call = call.substring(4);
		}
		String dn = user(p);
		switch (call) {
		case "column/securi_tagColumn":
			return ok(menu());
		case "article/securi_news":
			return articles(p);
		case "article/securi_newsdetail":
			return detail(p, dn);
		case "article/securi_clickZan":
			return zan(p);
		case "article/securi_3SmallDetail":
			return figure(p);
		case "article/securi_topicdetails":
			return topic(p);
		case "collect/securi_collect":
			return collect(p, dn);
		case "collect/securi_collectList":
			return collectList(p, dn);
		case "comment/securi_sendcmt":
			return comment(p, dn);
		case "comment/listReqById":
		case "comment/listReq":
			return commentList(p, dn, call.endsWith("ById"));
		case "webcomment/securi_timeline":
			return timeline(p);
		case "webcomment/show":
			return postCommentList(p);
		case "webcomment/securi_sendcmt":
			return postComment(p, dn);
		case "interactive/securi_interactiveList":
			return polls(p);
		case "interactive/securi_interactiveOption":
			return pollDetail(p);
		case "interactive/securi_interactiveTp":
			return vote(p, dn);
		case "push/history":
			return pushes(p);
		case "user/securi_login":
			return dn != null ? ok(users.get(dn).get("dn")) : env("1004", "用户名或密码错误", null);
		case "user/securi_dncode":
			return smsSend(p);
		case "user/securi_validateCode":
			return smsCheck(p);
		case "user/securi_reguser_new":
			return register(p);
		case "user/securi_resetpwd":
			return resetPassword(p);
		case "advertise/get":
			return ads(p);
		case "apkupdate/forceUpdate":
			return update(p);
		case "userBehavior/securi_add":
			return count(received(call).size());
		case "apkDownload/securi_count":
			return channel(p);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- columns and articles

	private JsonArray menu() {
		JsonArray r = new JsonArray();
		List<JsonObject> cols = list("columns");
		for (int i = 0; i < cols.size(); i++) {
			JsonObject c = cols.get(i);
			String pid = s(c, "pid", "0");
			JsonObject parent = find("columns", "id", pid);
			r.add(o("id", s(c, "id", ""), "name", s(c, "name", ""), "pid", pid, "fun", s(c, "fun", "1"), "style",
					s(c, "style", "0"), "disorder", "" + i, "isdel", "0", "lv", "0".equals(pid) ? "1" : "2", "cityNo",
					"4", "pcid", o("id", pid, "name", s(parent, "name", ""), "pid", s(parent, "pid", "0"))));
		}
		return r;
	}

	private JsonObject articles(Map<String, Object> p) {
		String col = s(p, "columnId");
		JsonArray rows = new JsonArray();
		JsonArray top = new JsonArray();
		List<JsonObject> in = new ArrayList<JsonObject>();
		for (JsonObject a : sorted("articles")) {
			if ("0".equals(col) || col.equals(s(a, "columnid", ""))) {
				in.add(a);
				if (n(a, "top") == 1) {
					top.add(row(a, null));
				}
			}
		}
		for (JsonObject a : page(in, n(p, "curpage", 1), n(p, "psize", 10))) {
			rows.add(row(a, null));
		}
		return ok(o("list", rows, "top", top));
	}

	/** An article as a list row (all keys present); iscollect for the user dn. */
	private JsonObject row(JsonObject a, String dn) {
		JsonObject r = new JsonObject();
		for (int i = 0; i < ROW.length; i++) {
			r.addProperty(ROW[i], s(a, ROW[i], DEF[i]));
		}
		String id = s(a, "id", "");
		String small = s(a, "smallpic", s(a, "originalpic", id + ".jpg"));
		r.addProperty("smallpic", small);
		r.addProperty("originalpic", s(a, "originalpic", small));
		r.addProperty("video", s(a, "video", "3".equals(s(a, "edition", "")) ? id + ".mp4" : ""));
		r.addProperty("isTopic", n(a, "isTopic"));
		r.addProperty("iscollect", dn != null && favs(dn).contains(id) ? "1" : "0");
		return r;
	}

	private JsonObject detail(Map<String, Object> p, String dn) {
		JsonObject a = find("articles", "id", s(p, "articleId"));
		if (a == null) {
			return env("1000", "稿件不存在", null);
		}
		String id = s(a, "id", "");
		JsonObject o = row(a, dn);
		String pic = "{base}upload/images/city_4/orig/originalpic/" + s(o, "originalpic", "").split(",")[0];
		o.addProperty("content", s(a, "content", "<p>" + s(a, "summary", "") + "</p><p><img src=\"" + pic
				+ "\" style=\"width:600px;\"/></p>"));
		o.addProperty("isZan", likes(id).contains(s(p, "deviceId")) ? "1" : "0");
		o.addProperty("zanCount", "" + (n(a, "zan") + likes(id).size()));
		o.addProperty("cmtCount", "" + audited(id).size());
		o.addProperty("shareUrl", "{base}share/" + id + ".htm");
		JsonArray related = new JsonArray();
		for (JsonObject r : refs(a, "related", s(a, "columnid", ""))) {
			related.add(row(r, dn));
		}
		o.add("list", related);
		JsonArray more = new JsonArray();
		for (JsonObject r : refs(a, "recommend", null)) {
			more.add(o("id", s(r, "id", ""), "title", s(r, "title", ""), "columnid", s(r, "columnid", "")));
		}
		o.add("pcollectList", more);
		return ok(o);
	}

	/**
	 * The articles an article names under key; without the key, up to three newest others of the
	 * column (related) or of the recommended ones, isTj "1" (column null).
	 */
	private List<JsonObject> refs(JsonObject a, String key, String column) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		if (a.has(key)) {
			for (JsonElement id : a.getAsJsonArray(key)) {
				JsonObject x = find("articles", "id", id.getAsString());
				if (x != null) {
					r.add(x);
				}
			}
			return r;
		}
		for (JsonObject x : sorted("articles")) {
			boolean fits = column != null ? column.equals(s(x, "columnid", "")) : "1".equals(s(x, "isTj", ""));
			if (fits && x != a && r.size() < 3) {
				r.add(x);
			}
		}
		return r;
	}

	private JsonObject zan(Map<String, Object> p) {
		JsonObject a = find("articles", "id", s(p, "contentId"));
		String device = s(p, "deviceId");
		if (a == null || device.isEmpty()) {
			return env("1000", "参数错误", null);
		}
		Set<String> set = likes(s(a, "id", ""));
		if ("1".equals(s(p, "isClick"))) {
			set.add(device);
		} else {
			set.remove(device);
		}
		return ok(o("isZan", set.contains(device) ? 1 : 0, "zanCount", "" + (n(a, "zan") + set.size())));
	}

	private JsonObject figure(Map<String, Object> p) {
		JsonObject a = find("articles", "id", s(p, "articleId"));
		String edition = s(a, "edition", "");
		if (a == null || !Arrays.asList("1", "9", "10").contains(edition)) {
			return env("1000", "图集不存在", null);
		}
		JsonObject r = row(a, null);
		JsonObject o = new JsonObject();
		for (String k : new String[] { "ctime", "fileContent", "originalpic", "smallpic", "summary", "title" }) {
			o.add(k, r.get(k));
		}
		for (String k : new String[] { "id", "edition", "smallpicWidth", "smallpicHeight" }) {
			o.addProperty(k, num(s(r, k, "0")));
		}
		o.addProperty("disorder", n(a, "disorder"));
		return ok(o);
	}

	private JsonObject topic(Map<String, Object> p) {
		JsonObject a = find("articles", "id", s(p, "articleId"));
		if (a == null || n(a, "isTopic") != 1 || !a.has("topic")) {
			return env("1000", "专题不存在", null);
		}
		JsonObject pc = row(a, null);
		pc.addProperty("content", s(a, "content", s(a, "summary", "")));
		JsonArray cols = new JsonArray();
		JsonArray topic = a.getAsJsonArray("topic");
		for (int i = 0; i < topic.size(); i++) {
			JsonObject t = topic.get(i).getAsJsonObject();
			JsonArray rows = new JsonArray();
			for (JsonObject x : refs(t, "items", null)) {
				rows.add(row(x, null));
			}
			cols.add(o("id", s(t, "id", ""), "name", s(t, "name", ""), "ctime", s(a, "ctime", ""), "disorder", "" + i,
					"isDel", "0", "pcontentId", s(a, "id", ""), "textColor", s(t, "textColor", ""), "textBgColor",
					s(t, "textBgColor", ""), "pcontents", rows));
		}
		pc.add("topicColumns", cols);
		return ok(o("pcontent", pc));
	}

	// ---------------------------------------------------------------- favourites and comments

	private JsonObject collect(Map<String, Object> p, String dn) {
		if (dn == null) {
			return env("1004", "用户名或密码错误", null);
		}
		JsonObject a = find("articles", "id", s(p, "conId"));
		if (a == null) {
			return env("1000", "稿件不存在", null);
		}
		List<String> f = favs(dn);
		if (f.remove(s(a, "id", ""))) {
			return env("1003", "取消收藏", null);
		}
		f.add(s(a, "id", ""));
		return env("2000", "收藏成功", null);
	}

	private JsonObject collectList(Map<String, Object> p, String dn) {
		if (dn == null) {
			return env("1004", "用户名或密码错误", null);
		}
		List<String> ids = new ArrayList<String>(favs(dn));
		Collections.reverse(ids);
		JsonArray r = new JsonArray();
		for (String id : page(ids, n(p, "curpage", 1), n(p, "psize", 10))) {
			r.add(withColumn(row(find("articles", "id", id), dn)));
		}
		return ok(r);
	}

	/** Adds the article's column as the object columnId {id, fun, style, name, pid}. */
	private JsonObject withColumn(JsonObject row) {
		JsonObject c = find("columns", "id", s(row, "columnid", ""));
		row.add("columnId", o("id", s(row, "columnid", ""), "fun", s(c, "fun", "1"), "style", s(c, "style", "0"),
				"name", s(c, "name", ""), "pid", s(c, "pid", "0")));
		return row;
	}

	private JsonObject comment(Map<String, Object> p, String dn) {
		if (dn == null) {
			return env("1004", "请先登录", null);
		}
		JsonObject a = find("articles", "id", s(p, "conId"));
		String text = s(p, "summary").trim();
		if (a == null || text.isEmpty()) {
			return env("1000", "参数错误", null);
		}
		boolean audit = data.has("autoAudit") && data.get("autoAudit").getAsBoolean();
		comments.add(withId(o("conId", s(a, "id", ""), "dn", dn, "summary", text, "ctime", now(), "isAudit",
				audit ? "1" : "0")));
		return env("1003", "评论成功，请等待管理员审核", null);
	}

	/** The approved comments of an article, newest first. */
	private List<JsonObject> audited(String conId) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject c : comments) {
			if (conId.equals(s(c, "conId", "")) && "1".equals(s(c, "isAudit", "1"))) {
				r.add(c);
			}
		}
		Collections.sort(r, NEWEST);
		return r;
	}

	private JsonObject commentList(Map<String, Object> p, String dn, boolean ofArticle) {
		List<JsonObject> in;
		if (ofArticle) {
			in = audited(s(p, "conId"));
		} else if (dn == null) {
			return env("1004", "用户名或密码错误", null);
		} else {
			in = new ArrayList<JsonObject>();
			for (JsonObject c : comments) {
				if (dn.equals(s(c, "dn", ""))) {
					in.add(c);
				}
			}
			Collections.sort(in, NEWEST);
		}
		JsonArray r = new JsonArray();
		for (JsonObject c : page(in, n(p, "curpage", 1), n(p, "psize", 10))) {
			r.add(o("id", s(c, "id", ""), "summary", s(c, "summary", ""), "ctime", s(c, "ctime", ""), "isAudit",
					s(c, "isAudit", "1"), "cmttype", "0", "isdel", "0", "puser", o("dn", s(c, "dn", "")), "pcontent",
					withColumn(row(find("articles", "id", s(c, "conId", "")), null)), "pcid", o()));
		}
		return ok(r);
	}

	// ---------------------------------------------------------------- micro-posts

	private JsonObject timeline(Map<String, Object> p) {
		int page = n(p, "page", 1);
		List<JsonObject> all = sorted("posts");
		JsonArray r = new JsonArray();
		for (JsonObject x : page(all, page, n(p, "count", 10))) {
			String pic = s(x, "pic", "");
			r.add(o("id", s(x, "id", ""), "createdAt", s(x, "createdAt", ""), "text", s(x, "text", ""), "user",
					o("screenName", s(x, "screenName", "")), "commentsCount", "" + ofPost(s(x, "id", "")).size(),
					"bmiddlePic", pic.isEmpty() ? "" : "{base}upload/images/city_4/orig/originalpic/" + pic));
		}
		return ok(o("hasvisible", "false", "previousCursor", "" + Math.max(page - 1, 0), "nextCursor",
				(long) page * n(p, "count", 10) < all.size() ? "" + (page + 1) : "0", "statuses", r));
	}

	private List<JsonObject> ofPost(String id) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject c : postComments) {
			if (id.equals(s(c, "weiboid", ""))) {
				r.add(c);
			}
		}
		Collections.sort(r, NEWEST);
		return r;
	}

	private JsonObject postCommentList(Map<String, Object> p) {
		if (find("posts", "id", s(p, "weiboid")) == null) {
			return env("1000", "微博不存在", null);
		}
		return ok(array(page(ofPost(s(p, "weiboid")), n(p, "curpage", 1), n(p, "psize", 10))));
	}

	private JsonObject postComment(Map<String, Object> p, String dn) {
		if (dn == null) {
			return env("1004", "请先登录", null);
		}
		String text = s(p, "summary").trim();
		if (find("posts", "id", s(p, "webId")) == null || text.isEmpty()) {
			return env("1000", "参数错误", null);
		}
		postComments.add(withId(o("weiboid", s(p, "webId"), "name", dn, "content", text, "ctime", now())));
		return env("2000", "评论成功", null);
	}

	// ---------------------------------------------------------------- polls

	private JsonObject polls(Map<String, Object> p) {
		JsonArray r = new JsonArray();
		for (JsonObject v : page(sorted("polls"), n(p, "curpage", 1), n(p, "psize", 10))) {
			r.add(poll(v));
		}
		return ok(r);
	}

	/** A poll's fields; status "1" while now is between validBegin and validEnd, "0" before, "2" after. */
	private JsonObject poll(JsonObject v) {
		String id = s(v, "id", "");
		String now = now();
		int count = n(v, "usrCount");
		for (String[] x : votes) {
			count += x[0].equals(id) ? 1 : 0;
		}
		return o("id", id, "title", s(v, "title", ""), "summary", s(v, "summary", ""), "ctime", s(v, "ctime", ""),
				"validBegin", s(v, "validBegin", ""), "validEnd", s(v, "validEnd", ""), "imagefile",
				s(v, "imagefile", id + ".jpg"), "isOp", s(v, "isOp", "0"), "isnDl", s(v, "isnDl", "0"), "oitype",
				s(v, "oitype", "3"), "isdel", "0", "status", now.compareTo(s(v, "validBegin", "")) < 0 ? "0"
						: now.compareTo(s(v, "validEnd", "9")) > 0 ? "2" : "1", "usrCount", "" + count);
	}

	private JsonObject pollDetail(Map<String, Object> p) {
		JsonObject v = find("polls", "id", s(p, "onlineId"));
		if (v == null) {
			return env("1000", "投票不存在", null);
		}
		JsonObject o = poll(v);
		JsonArray opts = new JsonArray();
		JsonArray in = v.getAsJsonArray("options");
		for (int i = 0; i < in.size(); i++) {
			JsonObject x = in.get(i).getAsJsonObject();
			int count = n(x, "count");
			for (String[] vote : votes) {
				count += vote[0].equals(s(v, "id", "")) && Arrays.asList(vote[3].split(",")).contains(s(x, "id", ""))
						? 1 : 0;
			}
			opts.add(o("id", s(x, "id", ""), "onlineid", s(v, "id", ""), "orderid", "" + (i + 1), "value",
					s(x, "value", ""), "cmsCount", "" + count));
		}
		o.add("options", opts);
		return ok(o);
	}

	private JsonObject vote(Map<String, Object> p, String dn) {
		JsonObject v = find("polls", "id", s(p, "onlineId"));
		if (v == null) {
			return env("1000", "投票不存在", null);
		}
		JsonObject o = poll(v);
		if (!"1".equals(s(o, "status", ""))) {
			return env("1000", "投票不在进行中", null);
		}
		if ("1".equals(s(o, "isnDl", "")) && dn == null) {
			return env("1004", "请先登录", null);
		}
		String id = s(v, "id", "");
		String device = s(p, "ip");
		for (String[] x : votes) {
			if (x[0].equals(id) && (dn != null && dn.equals(x[1]) || device.equals(x[2]))) {
				return env("1005", "您已投票", null);
			}
		}
		Set<String> chosen = new HashSet<String>();
		for (String opt : s(p, "opt").split(",")) {
			chosen.add(opt.trim());
		}
		Set<String> known = new HashSet<String>();
		for (JsonElement x : v.getAsJsonArray("options")) {
			known.add(s(x.getAsJsonObject(), "id", ""));
		}
		if (!known.containsAll(chosen) || chosen.size() > 1 && !"1".equals(s(o, "isOp", ""))) {
			return env("1000", "选项错误", null);
		}
		StringBuilder opts = new StringBuilder();
		for (String c : chosen) {
			opts.append(opts.length() > 0 ? "," : "").append(c);
		}
		votes.add(new String[] { id, dn == null ? "" : dn, device, opts.toString() });
		return env("2000", "投票成功", poll(v).get("usrCount"));
	}

	// ---------------------------------------------------------------- users

	/** The phone of the user whose loginname and pwd match, or null. */
	private String user(Map<String, Object> p) {
		JsonObject u = users.get(s(p, "loginname"));
		return u != null && s(u, "pwd", "").equals(s(p, "pwd")) ? s(p, "loginname") : null;
	}

	private JsonObject smsSend(Map<String, Object> p) {
		String dn = s(p, "dn");
		boolean known = users.containsKey(dn);
		if (!dn.matches("\\d{11}")) {
			return env("1000", "手机号码错误", null);
		} else if ("0".equals(s(p, "op")) && known) {
			return env("1004", "该手机号已注册", null);
		} else if ("1".equals(s(p, "op")) && !known) {
			return env("1006", "该手机号未注册", null);
		}
		Sms old = codes.get(dn);
		if (old != null && System.currentTimeMillis() - old.at < 60000) {
			return env("1003", "请一分钟后再试", null);
		}
		boolean sms = !data.has("sms") || data.get("sms").getAsBoolean();
		Sms c = new Sms();
		c.code = sms ? String.format("%06d", random.nextInt(1000000)) : "111111";
		c.at = System.currentTimeMillis();
		codes.put(dn, c);
		if (!sms) {
			return env("1008", "短信通道未开通，默认验证码111111", null);
		}
		System.out.println("[backend] SMS code for " + dn + ": " + c.code);
		return env("2000", "验证码已发送", null);
	}

	private JsonObject smsCheck(Map<String, Object> p) {
		Sms c = codes.get(s(p, "dn"));
		if (c == null || !c.code.equals(s(p, "code"))) {
			return env("1004", "验证码错误", null);
		}
		long ttl = data.has("codeTtl") ? data.get("codeTtl").getAsLong() : 300;
		if (System.currentTimeMillis() - c.at > ttl * 1000) {
			return env("1003", "验证码已过期", null);
		}
		c.verified = true;
		return env("2000", "验证成功", null);
	}

	private JsonObject register(Map<String, Object> p) {
		String dn = s(p, "dn");
		if (users.containsKey(dn)) {
			return env("1004", "帐户已被注册", null);
		}
		Sms c = codes.get(dn);
		if (c == null || !c.verified || s(p, "pwd").isEmpty()) {
			return env("1005", "手机号未验证", null);
		}
		codes.remove(dn);
		users.put(dn, GSON.toJsonTree(p).getAsJsonObject());
		return env("2000", "注册成功", null);
	}

	private JsonObject resetPassword(Map<String, Object> p) {
		String dn = s(p, "dn");
		Sms c = codes.get(dn);
		if (!users.containsKey(dn) || c == null || !c.verified || s(p, "pwd").isEmpty()) {
			return env("1004", "密码重置失败", null);
		}
		codes.remove(dn);
		users.get(dn).addProperty("pwd", s(p, "pwd"));
		return env("2000", "密码已重置", null);
	}

	// ---------------------------------------------------------------- ads, update, reports, feeds

	private JsonObject ads(Map<String, Object> p) {
		String type = s(p, "type");
		JsonArray r = new JsonArray();
		for (JsonObject a : list("ads")) {
			String t = s(a, "type", "");
			if (t.equals(type) || "3".equals(type) && "4".equals(t)) {
				r.add(a);
			}
		}
		return ok(o("list", r));
	}

	private JsonObject update(Map<String, Object> p) {
		JsonObject v = obj("version");
		if (v == null || !s(v, "os", "02").equals(s(p, "mobileOs"))) {
			return o("success", false, "msg", "没有该系统的版本");
		}
		return o("success", true, "obj", o("version", s(v, "version", ""), "apkPath", "{base}apk/" + s(v, "apk", "")));
	}

	private JsonObject channel(Map<String, Object> p) {
		String ch = s(p, "appStoreID");
		if (!channels.containsKey(ch)) {
			channels.put(ch, new HashSet<String>());
		}
		channels.get(ch).add(s(p, "deviceId"));
		return count(channels.get(ch).size());
	}

	private JsonObject count(int n) {
		return ok(o("count", n));
	}

	private JsonObject pushes(Map<String, Object> p) {
		String start = s(p, "start");
		String end = s(p, "end");
		List<JsonObject> in = new ArrayList<JsonObject>();
		for (JsonObject x : sorted("pushes")) {
			String t = s(x, "ctime", "");
			boolean before = end.matches("\\d{4}-\\d\\d-\\d\\d.*")
					&& t.substring(0, Math.min(t.length(), end.length())).compareTo(end) > 0;
			if (t.compareTo(start) >= 0 && !before) {
				in.add(x);
			}
		}
		return ok(o("total", in.size(), "rows", array(page(in, n(p, "page", 1), n(p, "rows", 10)))));
	}

	/** RuGao feed: op=news_list (page, pSize) or op=news_detail (id), each with sn; error "0" is success. */
	private JsonObject ruGao(Map<String, Object> p) {
		String op = s(p, "op");
		List<JsonObject> in = new ArrayList<JsonObject>();
		for (JsonObject x : list("rugao")) {
			JsonObject r = x.deepCopy();
			String pic = s(x, "pic", "");
			r.remove("pic");
			r.addProperty("pic_url", pic.isEmpty() ? "" : "{base}upload/images/rugao/" + pic);
			if (!"news_list".equals(op)) {
				r.addProperty("content", s(x, "content", "<p>" + s(x, "resume", "") + "</p>"));
			}
			in.add(r);
		}
		Collections.sort(in, NEWEST);
		JsonObject item = find(in, "tid", s(p, "id"));
		if (s(p, "sn").isEmpty()) {
			return o("error", "1", "errmsg", "缺少sn");
		} else if ("news_list".equals(op)) {
			return o("error", "0", "errmsg", "", "list", array(page(in, n(p, "page", 1), n(p, "pSize", 10))));
		} else if ("news_detail".equals(op) && item != null) {
			item.addProperty("error", "0");
			item.addProperty("errmsg", "");
			return item;
		}
		return o("error", "2", "errmsg", "news_detail".equals(op) ? "新闻不存在" : "未知操作");
	}

	/** RuDong feed: a bare array; id gives that item (with content), else offset/count (or page/count). */
	private JsonArray ruDong(Map<String, Object> p) {
		List<JsonObject> in = new ArrayList<JsonObject>();
		for (JsonObject x : list("rudong")) {
			JsonObject r = x.deepCopy();
			r.remove("pic");
			r.addProperty("indexpic", "{base}upload/images/rudong/" + s(x, "pic", s(x, "id", "") + ".jpg"));
			r.addProperty("content", s(x, "content", "<p>" + s(x, "brief", "") + "</p>"));
			in.add(r);
		}
		Collections.sort(in, NEWEST);
		JsonArray r = new JsonArray();
		if (!s(p, "id").isEmpty()) {
			if (find(in, "id", s(p, "id")) != null) {
				r.add(find(in, "id", s(p, "id")));
			}
			return r;
		}
		int count = n(p, "count", 10);
		int offset = p.containsKey("offset") ? n(p, "offset", 0) : (n(p, "page", 1) - 1) * count;
		for (int i = Math.max(offset, 0); i < in.size() && i < offset + count; i++) {
			JsonObject x = in.get(i);
			x.remove("content");
			r.add(x);
		}
		return r;
	}

	/** A page for a .htm path: an article's share page (share/<id>.htm) or a named page. */
	private String page(String path, String name) {
		JsonObject a = path.contains("/share/") ? find("articles", "id", name) : null;
		String title = a != null ? s(a, "title", "") : s(obj("pages"), name, name);
		String body = a != null ? s(a, "content", "<p>" + s(a, "summary", "") + "</p>") : "<p>" + title + "</p>";
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>";
	}

	// ---------------------------------------------------------------- helpers

	private String base() {
		return "http://127.0.0.1:" + getPort() + "/dzkhd/";
	}

	private static JsonObject env(String code, String msg, JsonElement obj) {
		return o("code", code, "msg", msg, "obj", obj);
	}

	/** An object of key/value pairs; values are JSON, strings, numbers or booleans; null ones are left out. */
	private static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) kv[i], (JsonElement) v);
			} else if (v != null) {
				o.add((String) kv[i], GSON.toJsonTree(v));
			}
		}
		return o;
	}

	private static JsonObject ok(JsonElement obj) {
		return env("2000", "成功", obj);
	}

	private static JsonArray array(List<JsonObject> in) {
		JsonArray r = new JsonArray();
		for (JsonObject o : in) {
			r.add(o);
		}
		return r;
	}

	private JsonObject withId(JsonObject o) {
		o.addProperty("id", "" + nextId++);
		return o;
	}

	private Set<String> likes(String id) {
		if (!likes.containsKey(id)) {
			likes.put(id, new HashSet<String>());
		}
		return likes.get(id);
	}

	private List<String> favs(String dn) {
		if (!favourites.containsKey(dn)) {
			favourites.put(dn, new ArrayList<String>());
		}
		return favourites.get(dn);
	}

	private JsonObject obj(String key) {
		return data.has(key) ? data.getAsJsonObject(key) : null;
	}

	private List<JsonObject> list(String key) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		if (data.has(key)) {
			for (JsonElement e : data.getAsJsonArray(key)) {
				r.add(e.getAsJsonObject());
			}
		}
		return r;
	}

	private List<JsonObject> sorted(String key) {
		List<JsonObject> r = list(key);
		Collections.sort(r, NEWEST);
		return r;
	}

	private JsonObject find(String key, String field, String value) {
		return find(list(key), field, value);
	}

	private static JsonObject find(List<JsonObject> in, String field, String value) {
		for (JsonObject o : in) {
			if (s(o, field, "").equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		size = size > 0 ? size : 10;
		long from = (long) (Math.max(page, 1) - 1) * size;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return all.subList((int) from, (int) Math.min(all.size(), from + size));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String time(JsonObject o) {
		return s(o, "ctime", s(o, "createdAt", s(o, "releasetime", s(o, "publish_time", ""))));
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A value of a data object as a string, or def when it is missing. */
	private static String s(JsonObject o, String key, String def) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? def : o.get(key).getAsString();
	}

	private static int n(JsonObject o, String key) {
		return (int) num(s(o, key, "0"));
	}

	/** A request parameter as a string ("" when missing); whole numbers without a decimal point. */
	private static String s(Map<String, Object> p, String key) {
		Object v = p.get(key);
		if (v instanceof Double && (Double) v == Math.floor((Double) v)) {
			return "" + ((Double) v).longValue();
		}
		return v == null ? "" : v.toString();
	}

	private static int n(Map<String, Object> p, String key, int def) {
		String v = s(p, key).trim();
		return v.isEmpty() ? def : (int) Math.min(num(v), Integer.MAX_VALUE);
	}

	/** The query's parameters; sign holds the form-encoded JSON of the request's parameters. */
	private static Map<String, Object> params(String raw) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String kv : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			String k = decode(i < 0 ? kv : kv.substring(0, i));
			String v = i < 0 ? "" : decode(kv.substring(i + 1));
			if (!"sign".equals(k)) {
				m.put(k, v);
				continue;
			}
			try {
				Map<String, Object> json = GSON.fromJson(v, new TypeToken<Map<String, Object>>() {
				}.getType());
				if (json != null) {
					m.putAll(json);
				}
			} catch (RuntimeException e) {
				m.put(k, v);
			}
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	/** A 160x100 PNG of one colour taken from the name, with a lighter band. */
	private static byte[] png(String name) {
		int w = 160;
		int h = 100;
		int c = name.hashCode();
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				int light = y > 60 && y < 80 ? 60 : 0;
				raw.write(Math.min(255, (c >> 16 & 0xbf) + light));
				raw.write(Math.min(255, (c >> 8 & 0xbf) + light));
				raw.write(Math.min(255, (c & 0xbf) + light));
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.write(new byte[] { (byte) 137, 'P', 'N', 'G', 13, 10, 26, 10 });
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			DataOutputStream hd = new DataOutputStream(head);
			hd.writeInt(w);
			hd.writeInt(h);
			hd.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", head.toByteArray());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
		CRC32 crc = new CRC32();
		byte[] t = type.getBytes(UTF8);
		crc.update(t);
		crc.update(body);
		out.writeInt(body.length);
		out.write(t);
		out.write(body);
		out.writeInt((int) crc.getValue());
	}
}
