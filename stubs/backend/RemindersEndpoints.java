// Backend stand-in (see Backend.java): the endpoints of work and meeting reminders.
// Records (seed/reminders.json): reminds (category "1" meeting, "2" work; createUserId is the
// sender), remindReceives (one per receiver: remindId, receiveUserId, isRead, readTime), and
// meetings (the meeting a meeting reminder names by meetingId; one sent without it gets one).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.Endpoint;
import backend.Backend.Request;

class RemindersEndpoints {

	private static final String BASE = "/app/remindAndroid/";
	private static int added;

	static void register() {
		// a receiver's reminders of one category (or a reminder's receivers: who has read it), newest first
		Backend.route(BASE + "receive/list.action", new Endpoint() {
			public Object answer(Request r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> receive : Backend.table("remindReceives")) {
					Map<String, Object> remind = Backend.first("reminds", "id", receive.get("remindId"));
					if (remind != null && matches(receive, "receiveUserId", r.get("searchParam.receiveUserId"))
							&& matches(receive, "remindId", r.get("searchParam.remindId"))
							&& matches(remind, "category", r.get("category"))) {
						rows.add(withRemind(receive, remind));
					}
				}
				Collections.reverse(rows);
				return Backend.ok(Backend.page(rows, r.getInt("page", 1), r.getInt("rows", Integer.MAX_VALUE)));
			}
		});
		// opening a received reminder marks it read
		Backend.route(BASE + "receive/get.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> receive = own("remindReceives", "receiveUserId", r.get("id"), r.get("userId"));
				if (receive == null) {
					return Backend.fail("提醒不存在");
				}
				if (!Boolean.TRUE.equals(receive.get("isRead"))) {
					receive.put("isRead", true);
					receive.put("readTime", now());
				}
				return Backend.ok(withRemind(receive, Backend.first("reminds", "id", receive.get("remindId"))));
			}
		});
		Backend.route(BASE + "receive/remove.action", new Endpoint() {
			public Object answer(Request r) {
				return remove("remindReceives", "receiveUserId", r) ? Backend.ok(null) : Backend.fail("删除失败");
			}
		});
		Backend.route(BASE + "add.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> remind = new LinkedHashMap<String, Object>();
				remind.put("id", "n" + (++added));
				for (String key : new String[] { "category", "title", "content", "executeTime", "remindTime", "place", "meetingId" }) {
					remind.put(key, r.get("remind." + key));
				}
				remind.put("createUserId", r.get("userId"));
				remind.put("createUserName", name(r.get("userId")));
				remind.put("createTime", now());
				if ("1".equals(remind.get("category")) && remind.get("meetingId") == null) {
					// a meeting reminder that names no meeting keeps the meeting it describes, outside the notice lists
					Map<String, Object> meeting = new LinkedHashMap<String, Object>();
					meeting.put("id", "n" + (++added));
					meeting.put("name", remind.get("title"));
					meeting.put("place", remind.get("place"));
					meeting.put("startTime", remind.get("executeTime"));
					meeting.put("content", remind.get("content"));
					Map<String, Object> sender = Backend.first("friends", "userId", r.get("userId"));
					meeting.put("organDepart", sender == null ? null : sender.get("departmentName"));
					meeting.put("createTime", remind.get("createTime"));
					Backend.table("meetings").add(meeting);
					remind.put("meetingId", meeting.get("id"));
				}
				Backend.table("reminds").add(remind);
				for (String id : String.valueOf(r.get("remind.receiveUserIds")).split(",")) {
					Map<String, Object> friend = Backend.first("friends", "userId", id.trim());
					if (friend != null) {
						Map<String, Object> receive = new LinkedHashMap<String, Object>();
						receive.put("id", "n" + (++added));
						receive.put("remindId", remind.get("id"));
						receive.put("receiveUserId", friend.get("userId"));
						receive.put("receiveUserName", friend.get("name"));
						receive.put("department", friend.get("departmentName"));
						receive.put("isRead", false);
						Backend.table("remindReceives").add(receive);
					}
				}
				return Backend.ok(remind);
			}
		});
		// the sender's reminders of one category, newest first
		Backend.route(BASE + "list.action", new Endpoint() {
			public Object answer(Request r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> remind : Backend.where("reminds", "createUserId", r.get("userId"))) {
					if (matches(remind, "category", r.get("category"))) {
						rows.add(remind);
					}
				}
				Collections.reverse(rows);
				return Backend.ok(Backend.page(rows, r.getInt("page", 1), r.getInt("rows", 15)));
			}
		});
		Backend.route(BASE + "getById.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> remind = own("reminds", "createUserId", r.get("entry.id"), r.get("userId"));
				return remind == null ? Backend.fail("提醒不存在") : Backend.ok(remind);
			}
		});
		// the sender removes the reminder, and so every receiver's copy
		Backend.route(BASE + "remove.action", new Endpoint() {
			public Object answer(Request r) {
				if (!remove("reminds", "createUserId", r)) {
					return Backend.fail("删除失败");
				}
				for (Iterator<Map<String, Object>> it = Backend.table("remindReceives").iterator(); it.hasNext();) {
					if (Backend.first("reminds", "id", it.next().get("remindId")) == null) {
						it.remove();
					}
				}
				return Backend.ok(null);
			}
		});
		// the meeting that a meeting reminder names
		Backend.route("/app/meetingAndroid/getById.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> meeting = Backend.first("meetings", "id", r.get("entry.id"));
				return meeting == null ? Backend.fail("会议不存在") : Backend.ok(meeting);
			}
		});
	}

	/** No value asked for, or the record's field equals it. */
	private static boolean matches(Map<String, Object> record, String field, String value) {
		return value == null || value.equals(String.valueOf(record.get(field)));
	}

	/** The record of the table with that id, if it belongs to the user (by the owner field). */
	private static Map<String, Object> own(String table, String owner, String id, String userId) {
		Map<String, Object> record = Backend.first(table, "id", id);
		return record != null && String.valueOf(record.get(owner)).equals(userId) ? record : null;
	}

	/** Removes the user's records named by "ids" (comma-separated); true if any was removed. */
	private static boolean remove(String table, String owner, Request r) {
		boolean removed = false;
		for (String id : String.valueOf(r.get("ids")).split(",")) {
			removed |= Backend.table(table).remove(own(table, owner, id.trim(), r.get("userId")));
		}
		return removed;
	}

	private static Map<String, Object> withRemind(Map<String, Object> receive, Map<String, Object> remind) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(receive);
		row.put("remind", remind);
		return row;
	}

	private static String name(String userId) {
		Map<String, Object> friend = Backend.first("friends", "userId", userId);
		return friend == null ? null : String.valueOf(friend.get("name"));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
