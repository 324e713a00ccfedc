// Stands in for the app's download and sync server: the content config lists and their files, and the users' content service.
package com.mobile.bizo.server;

import com.mobile.bizo.common.HashHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Listens on the loopback address only. Any path is served from the files under the root
 * directory (the config lists and the pictures they name). Paths under "usersContent/" are the
 * users' content service: photos, likes, reports and authors, kept in memory with the pictures
 * in the root directory. Categories are the file usersContent/categories.json under the root.
 */
public class ContentServer {
	public static final String USERS_CONTENT_PATH = "usersContent";
	private static final String SALT_PREFIX = "SALT_PREFIX_PLACEHOLDER";
	private static final String SALT_SUFFIX = "SALT_SUFFIX_PLACEHOLDER";
	private static final int THUMB_SIZE = 200;

	private static class Photo {
		int id;
		String authorHash;
		String name;
		int categoryId;
		int likesCount;
		boolean important;
		boolean accepted;
		String publishDatetime;
		boolean blocked;
		boolean deleted;
		String modifyDatetime;
		List<Integer> reportedIssues = new ArrayList<Integer>();
	}

	private static class Author {
		String name = "";
		String photoUri = "";
	}

	private final HttpServer server;
	private final File root;
	private final Map<Integer, Photo> photos = new LinkedHashMap<Integer, Photo>();
	private final Map<String, Author> authors = new HashMap<String, Author>();
	private int nextPhotoId = 1;

	private ContentServer(int port, File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					ContentServer.this.handle(exchange);
				} catch (RuntimeException e) {
					respond(exchange, 500, e.toString().getBytes("UTF-8"));
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	/**
	 * Starts a server on the port (0 picks a free one) that keeps its files in a new temporary
	 * directory.
	 */
	public static ContentServer start(int port) throws IOException {
		File root = Files.createTempDirectory("content-server").toFile();
		return new ContentServer(port, root);
	}

	/**
	 * Starts a server that serves and keeps its files in the given directory.
	 */
	public static ContentServer start(int port, File root) throws IOException {
		return new ContentServer(port, root);
	}

	/**
	 * Runs a server until the process ends: [port [directory]], port 8642 by default.
	 */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		ContentServer server = args.length > 1 ? start(port, new File(args[1])) : start(port);
		System.out.println("Serving " + server.getRoot() + " at " + server.getUrl());
	}

	/**
	 * The base address with a trailing slash, e.g. http://127.0.0.1:8642/.
	 */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public File getRoot() {
		return root;
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Stores a file served at the path (relative to the base address).
	 */
	public synchronized void putFile(String path, byte[] data) throws IOException {
		write(new File(root, path), data);
	}

	public void putFile(String path, String text) throws IOException {
		putFile(path, text.getBytes("UTF-8"));
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		if (path.startsWith(USERS_CONTENT_PATH + "/")) {
			handleUsersContent(exchange, path.substring(USERS_CONTENT_PATH.length() + 1), parseQuery(exchange.getRequestURI().getRawQuery()));
			return;
		}
		File file = new File(root, path);
		if (path.contains("..") || !file.isFile()) {
			respond(exchange, 404, "not found".getBytes("UTF-8"));
			return;
		}
		long ifModifiedSince = parseHttpDate(exchange.getRequestHeaders().getFirst("If-Modified-Since"));
		// HTTP dates have whole seconds.
		if (ifModifiedSince >= 0 && file.lastModified() / 1000 <= ifModifiedSince / 1000) {
			exchange.sendResponseHeaders(304, -1);
			return;
		}
		respond(exchange, 200, Files.readAllBytes(file.toPath()));
	}

	private void handleUsersContent(HttpExchange exchange, String name, Map<String, String> query) throws IOException {
		String hashed;
		if ("addPhoto.py".equals(name)) {
			hashed = query.get("author") + query.get("name");
		} else if ("getAuthorRanks.py".equals(name)) {
			hashed = query.get("author") + query.get("name") + query.get("photoUri");
		} else if ("getAuthor.py".equals(name)) {
			hashed = query.get("authorHash");
		} else if ("getPhotos.py".equals(name) || "getCategories.py".equals(name)) {
			hashed = query.get("modifyDatetime");
		} else {
			hashed = query.get("id");
		}
		if (!"currentDatetime.py".equals(name) && !HashHelper.calculateMD5(SALT_PREFIX + hashed + SALT_SUFFIX).equals(query.get("h"))) {
			respond(exchange, 403, "wrong hash".getBytes("UTF-8"));
			return;
		}

		if ("currentDatetime.py".equals(name)) {
			respondText(exchange, now());
		} else if ("getCategories.py".equals(name)) {
			File categories = new File(root, USERS_CONTENT_PATH + "/categories.json");
			respondText(exchange, categories.isFile() ? new String(Files.readAllBytes(categories.toPath()), "UTF-8") : "[]");
		} else if ("getPhotos.py".equals(name)) {
			JSONArray array = new JSONArray();
			for (Photo photo : photos.values()) {
				if (photo.modifyDatetime.compareTo(query.get("modifyDatetime")) >= 0) {
					array.put(json("id", photo.id, "authorHash", photo.authorHash, "name", photo.name, "categoryId", photo.categoryId,
							"likesCount", photo.likesCount, "important", photo.important ? 1 : 0, "publishDatetime", photo.publishDatetime,
							"blocked", photo.blocked ? 1 : 0, "deleted", photo.deleted ? 1 : 0));
				}
			}
			respondText(exchange, array.toString());
		} else if ("addPhoto.py".equals(name)) {
			byte[] jpeg = readAll(exchange.getRequestBody());
			if (!"POST".equals(exchange.getRequestMethod()) || ImageIO.read(new ByteArrayInputStream(jpeg)) == null) {
				respondText(exchange, "error: no image");
				return;
			}
			Photo photo = new Photo();
			photo.id = nextPhotoId++;
			photo.authorHash = HashHelper.calculateSHA256(query.get("author"));
			photo.name = query.get("name");
			photo.categoryId = parseInt(query.get("categoryId"));
			photo.accepted = parseInt(query.get("accepted")) > 0;
			photo.publishDatetime = now();
			photo.modifyDatetime = photo.publishDatetime;
			write(photoFile(photo.id), jpeg);
			photos.put(photo.id, photo);
			if (!authors.containsKey(photo.authorHash)) {
				authors.put(photo.authorHash, new Author());
			}
			respondText(exchange, "ok");
		} else if ("like.py".equals(name) || "report.py".equals(name) || "delete.py".equals(name)) {
			Photo photo = photos.get(parseInt(query.get("id")));
			if (photo == null || photo.deleted) {
				respondText(exchange, "error: no photo");
				return;
			}
			if ("like.py".equals(name)) {
				photo.likesCount++;
			} else if ("report.py".equals(name)) {
				photo.reportedIssues.add(parseInt(query.get("issue")));
			} else if (photo.authorHash.equals(HashHelper.calculateSHA256(String.valueOf(query.get("author"))))) {
				photo.deleted = true;
			} else {
				respondText(exchange, "error: not the author");
				return;
			}
			photo.modifyDatetime = now();
			respondText(exchange, "ok");
		} else if ("getAuthorRanks.py".equals(name)) {
			String myHash = HashHelper.calculateSHA256(query.get("author"));
			Author me = authors.get(myHash);
			if (me == null) {
				me = new Author();
				authors.put(myHash, me);
			}
			me.name = query.get("name");
			me.photoUri = query.get("photoUri");
			final Map<String, Integer> likes = new HashMap<String, Integer>();
			List<String> hashes = new ArrayList<String>(authors.keySet());
			for (String hash : hashes) {
				likes.put(hash, countLikes(hash));
			}
			Collections.sort(hashes, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					return likes.get(rhs) - likes.get(lhs);
				}
			});
			JSONArray array = new JSONArray();
			for (int i = 0; i < hashes.size(); i++) {
				Author author = authors.get(hashes.get(i));
				array.put(json("rank", i + 1, "name", author.name, "photoUri", author.photoUri, "allLikesCount", likes.get(hashes.get(i)),
						"authorHash", hashes.get(i), "me", hashes.get(i).equals(myHash) ? 1 : 0));
			}
			respondText(exchange, array.toString());
		} else if ("getAuthor.py".equals(name)) {
			JSONArray array = new JSONArray();
			Author author = authors.get(query.get("authorHash"));
			if (author != null) {
				array.put(json("name", author.name, "photoUri", author.photoUri, "allLikesCount", countLikes(query.get("authorHash")),
						"authorHash", query.get("authorHash")));
			}
			respondText(exchange, array.toString());
		} else if ("photo.py".equals(name) || "thumb.py".equals(name) || "categoryIcon.py".equals(name)) {
			int id = parseInt(query.get("id"));
			File file = "categoryIcon.py".equals(name) ? categoryIconFile(id) : photoFile(id);
			if (!file.isFile()) {
				respond(exchange, 404, "not found".getBytes("UTF-8"));
				return;
			}
			byte[] data = Files.readAllBytes(file.toPath());
			respond(exchange, 200, "thumb.py".equals(name) ? scale(data) : data);
		} else {
			respond(exchange, 404, "not found".getBytes("UTF-8"));
		}
	}

	/**
	 * Likes of the author's photos that are still shown.
	 */
	private int countLikes(String authorHash) {
		int likes = 0;
		for (Photo photo : photos.values()) {
			if (photo.authorHash.equals(authorHash) && !photo.deleted && !photo.blocked) {
				likes += photo.likesCount;
			}
		}
		return likes;
	}

	private File photoFile(int id) {
		return new File(root, USERS_CONTENT_PATH + "/photos/" + id + ".jpg");
	}

	private File categoryIconFile(int id) {
		return new File(root, USERS_CONTENT_PATH + "/categories/" + id + ".png");
	}

	/**
	 * The JPEG scaled down to fit THUMB_SIZE.
	 */
	private static byte[] scale(byte[] jpeg) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
		float factor = Math.min(1f, THUMB_SIZE / (float) Math.max(image.getWidth(), image.getHeight()));
		int width = Math.max(1, Math.round(image.getWidth() * factor));
		int height = Math.max(1, Math.round(image.getHeight() * factor));
		BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		thumb.getGraphics().drawImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(thumb, "jpg", out);
		return out.toByteArray();
	}

	private static JSONObject json(Object... keysAndValues) {
		JSONObject object = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				object.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (org.json.JSONException e) {
			throw new RuntimeException(e);
		}
		return object;
	}

	private static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	private static long parseHttpDate(String value) {
		if (value == null) {
			return -1;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
			return format.parse(value).getTime();
		} catch (java.text.ParseException e) {
			return -1;
		}
	}

	private static int parseInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) throws IOException {
		Map<String, String> result = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return result;
	}

	private static void write(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	private static void respondText(HttpExchange exchange, String text) throws IOException {
		respond(exchange, 200, text.getBytes("UTF-8"));
	}

	private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			exchange.getResponseBody().write(body);
		}
	}
}
