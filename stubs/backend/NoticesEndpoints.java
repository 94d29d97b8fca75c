// Backend stand-in (see Backend.java): the endpoints of notices.
// Records (seed/notices.json): notices (title, content, createTime, createUserId, files: the
// attachments {fileName, extension, path, size}), noticeReceives (one per receiver: noticeId,
// receiveUserId, isRead, readTime), noticeFileData (the bytes of each attachment, Base64, by path).
// People are named from "users", else from "friends".
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend.Endpoint;
import backend.Backend.Request;

class NoticesEndpoints {

	private static final String BASE = "/app/noticeAndroid/";
	/** Where the attachments are served, below requesthttp (…/app). */
	private static final String FILES = "/noticeFiles/";

	static void register() {
		Backend.route(BASE + "receive/list.action", new Endpoint() {
			public Object answer(Request r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> receive : Backend.where("noticeReceives", "receiveUserId", r.get("userId"))) {
					rows.add(receive(receive));
				}
				Collections.sort(rows, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return time(b.get("notice")).compareTo(time(a.get("notice")));
					}
				});
				return Backend.ok(Backend.page(rows, r.getInt("page", 1), r.getInt("rows", 15)));
			}
		});
		// the receiver opens it: it becomes read
		Backend.route(BASE + "receive/getById.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> receive = Backend.first("noticeReceives", "id", r.get("noticeReceive.id"));
				if (receive == null) {
					return Backend.fail("通知不存在");
				}
				if (receive.get("receiveUserId").equals(r.get("userId")) && !Boolean.TRUE.equals(receive.get("isRead"))) {
					receive.put("isRead", true);
					receive.put("readTime", now());
				}
				return Backend.ok(receive(receive));
			}
		});
		// removes the user's own copies only
		Backend.route(BASE + "receive/remove.action", new Endpoint() {
			public Object answer(Request r) {
				List<String> ids = Arrays.asList(String.valueOf(r.get("ids")).split(","));
				int before = Backend.table("noticeReceives").size();
				for (Map<String, Object> receive : Backend.where("noticeReceives", "receiveUserId", r.get("userId"))) {
					if (ids.contains(receive.get("id"))) {
						Backend.table("noticeReceives").remove(receive);
					}
				}
				return Backend.table("noticeReceives").size() < before ? Backend.ok(null) : Backend.fail("删除失败");
			}
		});
		// the user's sent notices, newest first
		Backend.route(BASE + "list.action", new Endpoint() {
			public Object answer(Request r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> notice : Backend.where("notices", "createUserId", r.get("userId"))) {
					rows.add(notice(notice));
				}
				Collections.sort(rows, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return time(b).compareTo(time(a));
					}
				});
				return Backend.ok(Backend.page(rows, r.getInt("page", 1), r.getInt("rows", 15)));
			}
		});
		Backend.route(BASE + "getById.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> notice = Backend.first("notices", "id", r.get("notice.id"));
				return notice == null ? Backend.fail("通知不存在") : Backend.ok(notice(notice));
			}
		});
		// the sender removes the notice for everyone: its copies and files go with it
		Backend.route(BASE + "remove.action", new Endpoint() {
			public Object answer(Request r) {
				List<String> ids = Arrays.asList(String.valueOf(r.get("ids")).split(","));
				boolean removed = false;
				for (Map<String, Object> notice : Backend.where("notices", "createUserId", r.get("userId"))) {
					if (ids.contains(notice.get("id"))) {
						Backend.table("notices").remove(notice);
						Backend.table("noticeReceives").removeAll(Backend.where("noticeReceives", "noticeId", notice.get("id")));
						for (Object file : (List<?>) notice.get("files")) {
							Backend.table("noticeFileData").remove(Backend.first("noticeFileData", "path", ((Map<?, ?>) file).get("path")));
						}
						removed = true;
					}
				}
				return removed ? Backend.ok(null) : Backend.fail("删除失败");
			}
		});
		// multipart: userId, notice.title, notice.content, notice.receiveUserIds ("id1,id2"), then
		// for each file an uploadFile part followed by its uploadFileFileName
		Backend.route(BASE + "add.action", new Endpoint() {
			public Object answer(Request r) throws Exception {
				Map<String, List<byte[]>> parts = parts(r);
				String id = UUID.randomUUID().toString();
				Map<String, Object> notice = new LinkedHashMap<String, Object>();
				notice.put("id", id);
				notice.put("title", text(parts, "notice.title", 0));
				notice.put("content", text(parts, "notice.content", 0));
				notice.put("createTime", now());
				notice.put("createUserId", text(parts, "userId", 0));
				List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
				List<byte[]> uploads = parts.containsKey("uploadFile") ? parts.get("uploadFile") : new ArrayList<byte[]>();
				for (int i = 0; i < uploads.size(); i++) {
					String name = text(parts, "uploadFileFileName", i);
					Map<String, Object> file = new LinkedHashMap<String, Object>();
					file.put("fileName", name);
					file.put("extension", name.substring(name.lastIndexOf('.') + 1));
					file.put("path", FILES + id + "-" + i);
					file.put("size", String.format("%.1fKB", uploads.get(i).length / 1024.0));
					files.add(file);
					Map<String, Object> data = new LinkedHashMap<String, Object>();
					data.put("path", file.get("path"));
					data.put("data", Base64.getEncoder().encodeToString(uploads.get(i)));
					Backend.table("noticeFileData").add(data);
				}
				notice.put("files", files);
				Backend.table("notices").add(notice);
				for (String receiver : text(parts, "notice.receiveUserIds", 0).split(",")) {
					Map<String, Object> receive = new LinkedHashMap<String, Object>();
					receive.put("id", UUID.randomUUID().toString());
					receive.put("noticeId", id);
					receive.put("receiveUserId", receiver);
					receive.put("isRead", false);
					receive.put("readTime", "");
					Backend.table("noticeReceives").add(receive);
				}
				return Backend.ok(null);
			}
		});
		// who has read a notice: one NoticeAccept {id, noticeReceiveId, userDetail} per reader
		Backend.route(BASE + "accept/list.action", new Endpoint() {
			public Object answer(Request r) {
				List<Map<String, Object>> accepts = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> receive : Backend.where("noticeReceives", "noticeId", r.get("notice.id"))) {
					if (Boolean.TRUE.equals(receive.get("isRead"))) {
						Map<String, Object> accept = new LinkedHashMap<String, Object>();
						accept.put("id", receive.get("receiveUserId"));
						accept.put("noticeReceiveId", receive.get("id"));
						accept.put("userDetail", user(receive.get("receiveUserId")));
						accept.put("isRemind", false);
						accepts.add(accept);
					}
				}
				return Backend.ok(accepts);
			}
		});
		Backend.route("/app" + FILES, new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> data = Backend.first("noticeFileData", "path", r.path.substring("/app".length()));
				return data == null ? null : Base64.getDecoder().decode(String.valueOf(data.get("data")));
			}
		});
	}

	/** A receipt as NoticeReceive: {id, noticeId, receiveUserId, isRead, readTime, receiveUserName, notice}. */
	private static Map<String, Object> receive(Map<String, Object> receive) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(receive);
		row.put("receiveUserName", user(receive.get("receiveUserId")).get("name"));
		row.put("notice", notice(Backend.first("notices", "id", receive.get("noticeId"))));
		return row;
	}

	/** A notice as Notice: {id, title, content, createTime, createUser: {id, name}, noticeFiles}. */
	private static Map<String, Object> notice(Map<String, Object> notice) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", notice.get("id"));
		row.put("title", notice.get("title"));
		row.put("content", notice.get("content"));
		row.put("createTime", notice.get("createTime"));
		row.put("createUser", user(notice.get("createUserId")));
		row.put("noticeFiles", notice.get("files"));
		return row;
	}

	/** {id, name} of a user (or of a contact who is no user). */
	private static Map<String, Object> user(Object id) {
		Map<String, Object> found = Backend.first("users", "id", id);
		if (found == null) {
			found = Backend.first("friends", "userId", id);
		}
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("id", id);
		user.put("name", found == null ? "" : found.get("name"));
		return user;
	}

	private static String time(Object notice) {
		return String.valueOf(((Map<?, ?>) notice).get("createTime"));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The parts of a multipart/form-data body by name, each name's parts in order. */
	private static Map<String, List<byte[]>> parts(Request r) throws Exception {
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
		boundary.find();
		Map<String, List<byte[]>> parts = new LinkedHashMap<String, List<byte[]>>();
		// ISO-8859-1 maps bytes to chars one to one, so the file bytes survive the split
		for (String part : new String(r.raw, "ISO-8859-1").split(Pattern.quote("--" + boundary.group(1)))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
			if (split < 0 || !name.find() || name.start() > split) {
				continue;
			}
			String key = new String(name.group(1).getBytes("ISO-8859-1"), "UTF-8");
			if (!parts.containsKey(key)) {
				parts.put(key, new ArrayList<byte[]>());
			}
			parts.get(key).add(part.substring(split + 4, part.length() - 2).getBytes("ISO-8859-1"));
		}
		return parts;
	}

	private static String text(Map<String, List<byte[]>> parts, String name, int index) throws Exception {
		return new String(parts.get(name).get(index), "UTF-8");
	}
}
