// Backend stand-in (see Backend.java): the endpoints of password, version, feedback, canteen, tools, QR log-in.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.Backend.Endpoint;
import backend.Backend.Request;

class SettingsEndpoints {

	static void register() {
		// password: the old one must match the user's, the new one must be typed twice alike
		Backend.route("/app/userManageAndroid/modifyPWD.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> user = Backend.first("users", "id", r.get("userId"));
				if (user == null || !String.valueOf(user.get("password")).equals(r.get("oldPwd"))) {
					return Backend.fail("原密码错误");
				}
				if (r.get("newPwd") == null || r.get("newPwd").isEmpty() || !r.get("newPwd").equals(r.get("rpwd"))) {
					return Backend.fail("两次输入的新密码不一致");
				}
				user.put("password", r.get("newPwd"));
				return Backend.ok(null);
			}
		});
		// app feedback of the user, newest first
		Backend.route("/app/feedbackAndroid/add.action", new Endpoint() {
			public Object answer(Request r) {
				if (r.get("feedback.content") == null || r.get("feedback.content").isEmpty()) {
					return Backend.fail("内容不能为空");
				}
				Map<String, Object> row = record(r.get("userId"));
				row.put("type", r.getInt("feedback.type", 0));
				row.put("content", r.get("feedback.content"));
				row.put("model", r.get("feedback.model"));
				row.put("sdk", r.get("feedback.sdk"));
				row.put("appVersion", r.get("feedback.appVersion"));
				Backend.table("feedbacks").add(row);
				return Backend.ok(null);
			}
		});
		Backend.route("/app/feedbackAndroid/list.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(Backend.page(newestFirst("feedbacks", r.get("userId")), r.getInt("page", 1), r.getInt("rows", 15)));
			}
		});
		// canteen: the week's dishes (body is the array), and the user's dish suggestions
		Backend.route("/app/delicacyAndroid/list.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(Backend.table("delicacies"));
			}
		});
		Backend.route("/app/delicacyAdviceAndroid/list.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(Backend.page(newestFirst("delicacyAdvices", r.get("userId")), r.getInt("page", 1), r.getInt("rows", 15)));
			}
		});
		Backend.route("/app/delicacyAdviceAndroid/add.action", new Endpoint() {
			public Object answer(Request r) {
				if (r.get("entry.content") == null || r.get("entry.content").isEmpty()) {
					return Backend.fail("建议内容不能为空");
				}
				Map<String, Object> row = record(r.get("userId"));
				row.put("content", r.get("entry.content"));
				Backend.table("delicacyAdvices").add(row);
				return Backend.ok(null);
			}
		});
		Backend.route("/app/delicacyAdviceAndroid/remove.action", new Endpoint() {
			public Object answer(Request r) {
				List<String> ids = Arrays.asList(String.valueOf(r.get("ids")).split(","));
				int removed = 0;
				for (Iterator<Map<String, Object>> it = Backend.table("delicacyAdvices").iterator(); it.hasNext();) {
					Map<String, Object> row = it.next();
					if (ids.contains(String.valueOf(row.get("id"))) && String.valueOf(row.get("userId")).equals(r.get("userId"))) {
						it.remove();
						removed++;
					}
				}
				return removed > 0 ? Backend.ok(null) : Backend.fail("建议不存在");
			}
		});
		// common tools, with their icons and installers under <requesthttp>/files/
		Backend.route("/app/appAndroid/list.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(Backend.page(Backend.table("apps"), r.getInt("page", 1), r.getInt("rows", 20)));
			}
		});
		// QR log-in: the web page shows a waiting token; the phone confirms it for its user
		Backend.route("/app/mobile/loginQR.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> token = Backend.first("qrLogins", "uuid", r.get("uuid"));
				if (token == null || !"waiting".equals(token.get("status"))) {
					return Backend.fail("二维码已失效，请刷新网页后重新扫描");
				}
				token.put("status", "confirmed");
				token.put("userId", r.get("userId"));
				Map<String, Object> reply = Backend.ok(token);
				((Map<String, Object>) reply.get("head")).put("msg", "扫码登录成功");
				return reply;
			}
		});
	}

	/** A new record of the user with an id and the time it was made. */
	private static Map<String, Object> record(String userId) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", UUID.randomUUID().toString());
		row.put("userId", userId);
		row.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return row;
	}

	private static List<Map<String, Object>> newestFirst(String table, String userId) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(Backend.where(table, "userId", userId));
		Collections.reverse(rows);
		return rows;
	}
}
