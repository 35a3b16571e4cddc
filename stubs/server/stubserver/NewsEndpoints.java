/*
 * The news, notice and report endpoints of the stand-in server (a stock's news, research reports, reporting
 * a post).
 * - /info (port 8080, StockInformationHttp) op=11: a stock's news items (co, ty 4 news / 3 notices / 2 readings),
 *   newest first, no of them; with id, dr 0 those newer than id, dr 1 those older: bd = [[id, title, time, mark]].
 *   op=16: the text of the item id, as it is ("{}" when there is none).
 * - mobile/community/twitternews/gets/, twitterreport/gets/ (StockDataHttp): a stock's news and report posts
 *   (stockCode), newest first, paged by start and count, as the post lists read them (WeiboInfoBean, with the
 *   stock's card).
 * - report/reportinsert/ (ReportHttp): keeps a user's report of a post (reportreason, objectid, objecttype).
 * - wap.stocknews.example (WeiboReportActivity) /Research?id=: a report's page, which links its PDF;
 *   /Research/ID.pdf: a one-page PDF made from the report; /finance?code=&date=: a stock's news of a day;
 *   /login: the page of redirectURL for the token's user.
 * Seed keys (seed-news.json): stockNews, stockPosts, researchReports, and more newsItems for the news tab; kept:
 * postReports.
 */
package stubserver;

import static stubserver.QuoteEndpoints.copy;
import static stubserver.QuoteEndpoints.el;
import static stubserver.QuoteEndpoints.hd;
import static stubserver.QuoteEndpoints.slice;
import static stubserver.QuoteEndpoints.value;
import static stubserver.StubServer.answer;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.isEmpty;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NewsEndpoints {

	private NewsEndpoints() {
	}

	static void register(final StubServer server) {
		final Store st = server.store;
		st.seed("/seed-news.json");
		QuoteEndpoints.INFO_OPS.put("11", req -> stockNews(st, req));
		QuoteEndpoints.INFO_OPS.put("16", req -> newsText(st, req));
		server.route("/api/mobile/community/twitternews/gets/", req -> stockPosts(st, req, "news"));
		server.route("/api/mobile/community/twitterreport/gets/", req -> stockPosts(st, req, "report"));
		server.route("/api/report/reportinsert/", req -> reportPost(st, req));
		server.route("/Research", req -> researchPage(st, req.get("id")));
		server.route("/finance", req -> financePage(st, req.get("code"), req.get("date")));
		server.route("/login", req -> login(st, req));
		for (JsonObject report : copy(st, "researchReports")) {
			final String id = str(report, "ReportId");
			server.route("/Research/" + id + ".pdf", req -> pdf(st, id));
		}
	}

	/** The items of a stock and type, newest (highest id) first, those before or after id when id is given. */
	private static JsonObject stockNews(Store st, StubServer.Request req) {
		String code = req.get("co");
		if (isEmpty(code)) {
			return hd("1", "co missing");
		}
		long id = intOf(req.get("id"), 0);
		boolean older = "1".equals(req.get("dr"));
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject n : copy(st, "stockNews")) {
			long newsId = n.get("NewsId").getAsLong();
			if (str(n, "StockCode").equalsIgnoreCase(code) && str(n, "Type").equals(req.get("ty"))
					&& (id == 0 || (older ? newsId < id : newsId > id))) {
				items.add(n);
			}
		}
		items.sort(Comparator.comparingLong((JsonObject n) -> n.get("NewsId").getAsLong()).reversed());
		JsonArray bd = new JsonArray();
		for (JsonObject n : slice(items, 0, intOf(req.get("no"), 20))) {
			JsonArray row = new JsonArray();
			row.add(n.get("NewsId"));
			row.add(str(n, "Title"));
			row.add(str(n, "Time"));
			row.add(el(n, "Mark"));
			bd.add(row);
		}
		JsonObject answer = hd("0", "");
		answer.add("bd", bd);
		return answer;
	}

	private static String newsText(Store st, StubServer.Request req) {
		List<JsonObject> found = st.find("stockNews", "NewsId", String.valueOf(req.get("id")));
		return found.isEmpty() ? "{}" : str(found.get(0), "Body");
	}

	/** A stock's posts of a kind (news or report), newest first, each as WeiboInfoBean. */
	private static JsonObject stockPosts(Store st, StubServer.Request req, String kind) {
		String code = req.get("stockCode");
		if (isEmpty(code)) {
			return answer(1, "stockCode missing");
		}
		List<JsonObject> posts = new ArrayList<JsonObject>();
		for (JsonObject p : copy(st, "stockPosts")) {
			if (kind.equals(str(p, "Kind")) && code.equalsIgnoreCase(str(p, "StockCode"))) {
				posts.add(p);
			}
		}
		posts.sort(Comparator.comparing((JsonObject p) -> str(p, "PublishTime")).reversed());
		JsonArray list = new JsonArray();
		for (JsonObject p : slice(posts, intOf(req.get("start"), 0), intOf(req.get("count"), 10))) {
			JsonObject property = new JsonObject();
			for (String key : new String[] { "CommentCount", "GoodCount", "Attachment", "PublishTime" }) {
				property.add(key, p.get(key));
			}
			property.addProperty("TwitterType", "Article");
			property.add("UpdateTime", p.get("PublishTime"));
			JsonObject content = new JsonObject();
			content.add("Title", p.get("Title"));
			content.add("Content", p.get("Content"));
			List<JsonObject> users = st.find("users", "UserId", str(p, "UserId"));
			JsonObject weibo = new JsonObject();
			weibo.add("TwitterId", p.get("TwitterId"));
			weibo.add("UserInfo", CommunityEndpoints.userInfo(users.isEmpty() ? null : users.get(0)));
			weibo.add("PropertyInfo", property);
			weibo.add("ContentInfo", content);
			JsonObject card = new JsonObject();
			JsonObject stock = QuoteEndpoints.stock(st, code);
			card.add("UserInfo", weibo.get("UserInfo"));
			card.addProperty("StockCode", str(p, "StockCode"));
			card.addProperty("StockName", stock == null ? "" : str(stock, "Name"));
			weibo.add("PostCardInfo", card);
			list.add(weibo);
		}
		return value(list);
	}

	/** Keeps a report of a post; a reason and the post's id are needed. */
	private static JsonObject reportPost(Store st, StubServer.Request req) {
		if (isEmpty(req.get("reportreason")) || intOf(req.get("objectid"), 0) == 0) {
			return answer(1, "请选择举报原因");
		}
		JsonObject report = new JsonObject();
		report.addProperty("UserId", intOf(req.get("userid"), 0));
		report.addProperty("Guid", req.get("guid"));
		report.addProperty("Reason", req.get("reportreason"));
		report.addProperty("ObjectId", Long.parseLong(req.get("objectid")));
		report.addProperty("ObjectType", intOf(req.get("objecttype"), 0));
		report.addProperty("Time", QuoteEndpoints.now().format(QuoteEndpoints.TIME));
		st.add("postReports", report);
		JsonObject answer = answer(0, "");
		answer.addProperty("Value", "举报成功");
		return answer;
	}

	/** A report's page: its title, source, summary and the link to its PDF. */
	private static String researchPage(Store st, String id) {
		List<JsonObject> found = st.find("researchReports", "ReportId", String.valueOf(id));
		if (found.isEmpty()) {
			return "<html><body><p>没有这篇研报</p></body></html>";
		}
		JsonObject r = found.get(0);
		return "<html><head><title>" + str(r, "Title") + "</title></head><body><h3>" + str(r, "Title") + "</h3><p>"
				+ str(r, "Institution") + " " + str(r, "Time") + "</p><p>" + str(r, "Summary")
				+ "</p><p><a href=\"" + pdfUrl(id) + "\">下载PDF</a></p></body></html>";
	}

	static String pdfUrl(String id) {
		return "http://wap.stocknews.example/Research/" + id + ".pdf";
	}

	/** A logged-in user's way into a page: the page of redirectURL once the token names a user. */
	private static String login(Store st, StubServer.Request req) {
		String target = String.valueOf(req.get("redirectURL"));
		if (StubServer.userOf(st, req) == null) {
			return "<html><body><p>请先登录</p></body></html>";
		}
		Map<String, String> query = new HashMap<String, String>();
		StubServer.parseForm(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "", query);
		if (target.contains("/Research?")) {
			return researchPage(st, query.get("id"));
		} else if (target.contains("/finance?")) {
			return financePage(st, query.get("code"), query.get("date"));
		}
		return "<html><body><a href=\"" + target + "\">" + target + "</a></body></html>";
	}

	/** A stock's news items of a day (date yyyy-MM-dd), each with its text. */
	private static String financePage(Store st, String code, String date) {
		StringBuilder page = new StringBuilder("<html><body>");
		for (JsonObject n : copy(st, "stockNews")) {
			if (str(n, "StockCode").equalsIgnoreCase(String.valueOf(code)) && str(n, "Time").startsWith(date + " ")) {
				page.append("<h3>").append(str(n, "Title")).append("</h3><p>").append(str(n, "Time")).append("</p><p>")
						.append(str(n, "Body").replace("\r\n", "<br>")).append("</p>");
			}
		}
		return page.append("</body></html>").toString();
	}

	/** A one-page PDF that names the report (its id, stock and date; the standard font holds no CJK). */
	private static String pdf(Store st, String id) {
		JsonObject r = st.find("researchReports", "ReportId", id).get(0);
		String text = "Research report " + id + " " + str(r, "StockCode") + " " + str(r, "Time");
		String stream = "BT /F1 14 Tf 40 760 Td (" + text + ") Tj ET";
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
						+ " /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.toString().getBytes(StandardCharsets.UTF_8).length));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.toString().getBytes(StandardCharsets.UTF_8).length;
		return pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1)
				.append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n").toString();
	}
}
