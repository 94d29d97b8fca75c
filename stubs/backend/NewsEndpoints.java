// Backend stand-in (see Backend.java): the endpoints of home page news and special reports.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.Endpoint;
import backend.Backend.Request;

class NewsEndpoints {

	/** CMS articles by channel and one article by id; the construction (special report) list and one by id. */
	static void register() {
		Backend.route("/cms/telapp/getArticles.do", new Endpoint() {
			public Object answer(Request r) {
				List<Map<String, Object>> rows = Backend.where("articles", "channelid", r.get("channelid"));
				List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
				for (Object row : (List<?>) Backend.page(rows, r.getInt("curpage", 1), r.getInt("pagesize", 10)).get("rows")) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					for (String key : new String[] { "ID", "NAME", "LOGOURL" }) {
						item.put(key, ((Map<?, ?>) row).get(key));
					}
					items.add(item);
				}
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				result.put("result", items);
				result.put("total", rows.size());
				return cms(result);
			}
		});
		Backend.route("/cms/telapp/getArticle.do", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> article = Backend.first("articles", "ID", r.get("articleid"));
				if (article == null) {
					return cms(null);
				}
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				result.put("name", article.get("NAME"));
				result.put("content", article.get("content"));
				result.put("source", article.get("source"));
				result.put("pubdate", article.get("pubdate"));
				return cms(result);
			}
		});
		Backend.route("/app/constructionAndroid/list.action", new Endpoint() {
			public Object answer(Request r) {
				return Backend.ok(Backend.page(Backend.table("constructions"), r.getInt("page", 1), r.getInt("rows", 10)));
			}
		});
		Backend.route("/app/constructionAndroid/getById.action", new Endpoint() {
			public Object answer(Request r) {
				Map<String, Object> construction = Backend.first("constructions", "id", r.get("construction.id"));
				return construction == null ? Backend.fail("该快报不存在") : Backend.ok(construction);
			}
		});
	}

	/** The CMS reply: {success, result}; success is false when there is no result. */
	private static Map<String, Object> cms(Object result) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("success", result != null);
		if (result != null) {
			reply.put("result", result);
		}
		return reply;
	}
}
