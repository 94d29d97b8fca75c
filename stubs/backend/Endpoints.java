// Backend stand-in (see Backend.java): the endpoints, each doing the work on the in-memory records.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.Endpoint;
import backend.Backend.Request;

class Endpoints {

	static void register() {
		registerStart();
		registerHome();
	}

	/** Version check, SMS log-in and the contact list that the log-in loads. */
	private static void registerStart() {
		Backend.route("/app/client/get.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> version = Backend.first("versions", "code", r.get("apk.code"));
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				reply.put("success", version != null);
				if (version != null) {
					Map<String, Object> apk = new LinkedHashMap<String, Object>();
					apk.put("curVersion", version);
					reply.put("apk", apk);
				}
				return reply;
			}
		});
		Backend.route("/app/mobile/valideMobile.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.first("users", "mobile", r.get("mobile")) != null ? Backend.ok(null) : Backend.fail("此手机号不存在");
			}
		});
		Backend.route("/app/mobile/newLogin.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> user = Backend.first("users", "mobile", r.get("mobile"));
				if (user == null) {
					return Backend.fail("用户不存在");
				}
				Map<String, Object> body = new LinkedHashMap<String, Object>();
				body.put("userDetail", user);
				return Backend.ok(body);
			}
		});
		Backend.route("/app/userManageAndroid/queryAllUsers.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(Backend.table("friends"));
			}
		});
		Backend.route("/files/", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> file = Backend.first("files", "name", r.path.substring("/files/".length()));
				return file == null ? null : String.valueOf(file.get("content")).getBytes();
			}
		});
	}

	/** Home page: CMS articles by channel, and the construction list. */
	private static void registerHome() {
		Backend.route("/cms/telapp/getArticles.do", new Endpoint() {
			public Object answer(Request r) {
				List<Map<String, Object>> rows = Backend.where("articles", "channelid", r.get("channelid"));
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				result.put("result", Backend.page(rows, r.getInt("curpage", 1), r.getInt("pagesize", 10)).get("rows"));
				result.put("total", rows.size());
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				reply.put("success", true);
				reply.put("result", result);
				return reply;
			}
		});
		Backend.route("/app/constructionAndroid/list.action", new Endpoint() {
			public Object answer(Request r) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(Backend.table("constructions"));
				return Backend.ok(Backend.page(rows, r.getInt("page", 1), r.getInt("rows", 10)));
			}
		});
	}
}
