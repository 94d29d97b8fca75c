// Backend stand-in (see Backend.java): the endpoints of home page news and special reports.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.Endpoint;
import backend.Backend.Request;

class NewsEndpoints {

	/** Home page: CMS articles by channel, and the construction list. */
	static void register() {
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
