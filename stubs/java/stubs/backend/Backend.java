package stubs.backend;

import com.welvatia.duoxue.CryptoUtil;
import com.welvatia.duoxue.Sha1Encryptor;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.ToDoubleFunction;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend stand-in's state and endpoints (part of the BackendServer stand-in): the catalogue
 * from backend-seed.json, and the users, sessions, favourites, comments, appointments, orders,
 * coupons, messages, uploads and logs that requests post. Replies follow the envelopes and
 * codes that ApiClient and ApiClient2 read.
 */
final class Backend {

	/** One request: path, fields (query, form or multipart text), files, and what unseal found. */
	static final class Req {
		String path, base, key;
		final Map<String, String> f = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		JSONObject p = new JSONObject(), d = new JSONObject(), user;

		String s(String k) {
			String v = f.get(k);
			return v == null ? "" : v;
		}
	}

	private static final int OK = 10001;
	private static final long DAY = 86400000L;
	private static final Set<String> SIGNED = new HashSet<>(Arrays.asList("/user/userInfo.json",
			"/appointment/bookCourse.json", "/appointment/bookActivity.json", "/appointment/listCourse.json",
			"/appointment/listActivity.json", "/favorite/favCourse.json", "/favorite/listCourse.json",
			"/pay/orderList.json", "/pay/orderInfo.json", "/pay/courseOrder.json", "/pay/refundOrder.json",
			"/pay/payOrder.json", "/user/coupon.json", "/file/fileUpload.json", "/comment/courseComment.json",
			"/comment/schoolComment.json", "/comment/userCommentList.json", "/user/getUserKids.json",
			"/user/setKids.json"));
	private static final String[] AUTH_NAMES = {"", "认证", "", "", "担保", "", "", "优惠", "一元"};

	private final JSONObject seed;
	private final long start = System.currentTimeMillis();
	private final SecureRandom random = new SecureRandom();
	private int seq = 100;

	final Map<String, String> codes = new HashMap<>();
	private final Map<Integer, JSONObject> areas = new HashMap<>(), types = new LinkedHashMap<>();
	private final Map<Long, JSONObject> schools = new LinkedHashMap<>(), teachers = new LinkedHashMap<>(),
			courses = new LinkedHashMap<>(), activities = new LinkedHashMap<>(), products = new HashMap<>();
	private final List<JSONObject> comments = new ArrayList<>(), appointments = new ArrayList<>(),
			coupons = new ArrayList<>(), messages = new ArrayList<>();
	private final Map<String, JSONObject> users = new HashMap<>(), usersByUid = new HashMap<>(),
			orders = new LinkedHashMap<>();
	private final Map<String, String[]> pending = new HashMap<>(), sessions = new HashMap<>();
	private final Map<String, Set<Long>> favourites = new HashMap<>();
	private final Set<String> readMarks = new HashSet<>();
	private final Map<String, Integer> keywordHits = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, JSONArray> logs = new HashMap<>();

	Backend() throws IOException {
		try (InputStream in = Backend.class.getResourceAsStream("/backend-seed.json")) {
			seed = new JSONObject(new String(BackendServer.readAll(in), StandardCharsets.UTF_8));
			// the offered version's package (its size from the seed), where updateUrl points
			JSONObject version = seed.getJSONObject("version");
			files.put("duoxue-" + version.getString("latest") + ".apk", new byte[version.getInt("sizeKb") * 1024]);
			for (JSONObject city : each(seed.getJSONArray("cities"))) {
				areas.put(city.getInt("id"), city);
				for (JSONObject d : each(city.getJSONArray("areas"))) {
					areas.put(d.getInt("id"), d.put("city", city.getInt("id")).put("level", 2));
					for (JSONObject a : each(d.getJSONArray("areas"))) {
						areas.put(a.getInt("id"), a.put("district", d.getInt("id")).put("city", city.getInt("id")).put("level", 3));
					}
				}
			}
			for (JSONObject t : each(seed.getJSONArray("courseTypes"))) {
				types.put(t.getInt("id"), t);
				for (JSONObject sub : each(t.getJSONArray("courseTypes"))) {
					types.put(sub.getInt("id"), sub.put("parent", t.getInt("id")));
				}
			}
			for (JSONObject s : each(seed.getJSONArray("schools"))) {
				JSONObject a = areas.get(s.getInt("area"));
				schools.put(s.getLong("id"), s.put("district", a.getInt("district")).put("city", a.getInt("city")).put("visitCount", 0));
			}
			for (JSONObject t : each(seed.getJSONArray("teachers"))) {
				teachers.put(t.getLong("id"), t);
			}
			for (JSONObject c : each(seed.getJSONArray("courses"))) {
				courses.put(c.getLong("id"), c.put("type1", types.get(c.getInt("type2")).getInt("parent"))
						.put("createTime", start + c.getLong("days") * DAY).put("visitCount", 0));
				for (JSONObject p : each(c.getJSONArray("products"))) {
					products.put(p.getLong("id"), p.put("course", c.getLong("id")));
				}
			}
			for (JSONObject a : each(seed.getJSONArray("activities"))) {
				activities.put(a.getLong("id"), a.put("actBeginTime", start + a.getLong("begin") * DAY)
						.put("actEndTime", start + a.getLong("end") * DAY).put("actNowCount", 0).put("visitCount", 0));
			}
			for (JSONObject c : each(seed.getJSONArray("comments"))) {
				JSONArray replys = new JSONArray();
				for (JSONObject rep : each(c.getJSONArray("replys"))) {
					replys.put(new JSONObject().put("replyText", rep.getString("text")).put("replyTime", start + rep.getLong("days") * DAY));
				}
				comments.add(new JSONObject().put("id", ++seq).put("uid", "").put("mobile", c.getString("mobile"))
						.put("commentType", c.getInt("type")).put("typeId", c.getLong("id")).put("text", c.getString("text"))
						.put("images", "").put("levels", c.getJSONArray("levels")).put("level", c.getInt("level"))
						.put("createTime", start + c.getLong("days") * DAY).put("replys", replys));
			}
			for (JSONObject m : each(seed.getJSONArray("messages"))) {
				messages.add(m.put("to", "").put("createTime", start + m.getLong("days") * DAY));
			}
		} catch (JSONException e) {
			throw new IOException("backend-seed.json: " + e.getMessage(), e);
		}
	}

	Object handle(Req r) throws Exception {
		String path = r.path;
		if (path.startsWith("/img/")) {
			return png(path.substring(5));
		}
		if (path.startsWith("/files/")) {
			return files.get(path.substring(7));
		}
		if (path.startsWith("/m/")) {
			return page(r, path.substring(3));
		}
		try {
			r.p = new JSONObject(r.f.getOrDefault("param", "{}"));
		} catch (JSONException e) {
			return err(40001, "参数不是JSON");
		}
		String[] session = sessions.get(r.s("sid"));
		if (session != null) {
			r.user = usersByUid.get(session[0]);
			r.key = session[1];
		}
		if (SIGNED.contains(path)) {
			if (session == null) {
				return err(30002, "未登录或会话已过期");
			}
			String plain = CryptoUtil.decrypt(r.s("data"), r.key);
			if (plain.isEmpty()) {
				return err(30003, "数据解密失败");
			}
			try {
				r.d = new JSONObject(plain);
			} catch (JSONException e) {
				return err(40001, "数据不是JSON");
			}
		}
		switch (path) {
		case "/activity/list.json": return activityList(r);
		case "/course/list.json": return courseList(r);
		case "/teacher/list.json": return teacherList(r);
		case "/school/list.json": return schoolList(r);
		case "/activity/info.json": return activityInfo(r);
		case "/course/info.json": return courseInfo(r);
		case "/teacher/info.json": return teacherInfo(r);
		case "/school/info.json": return schoolInfo(r);
		case "/comment/list.json": return commentList(r);
		case "/commons/update.json": return update(r);
		case "/commons/order.json": return sortOrders();
		case "/commons/area.json": return areaTree(r);
		case "/commons/courseType.json": return courseTypes(r);
		case "/commons/indexCourseType.json": return homeCourseTypes(r);
		case "/commons/indexAd.json": return homeAds(r);
		case "/commons/appRecommend.json": return apps(r);
		case "/course/key.json": return hotKeys();
		case "/commons/suggestion.json": return log(r, "feedback", "content");
		case "/commons/nps.json": return nps(r);
		case "/commons/collectProblem.json": return reportError(r);
		case "/config/problem.json": return ok().put("dtsList", named(seed.getJSONArray("problems"), "id", "name", null));
		case "/commons/phoneCall.json": return log(r, "call", "id");
		case "/commons/refund.json": return refundInfo();
		case "/commons/open.json": return log(r, "open", null);
		case "/reg/mobilecode.json": return mobileCode(r);
		case "/user/mobilecheck.json": return mobileCheck(r);
		case "/user/salt.json": return salt(r);
		case "/user/reg.json": return register(r);
		case "/user/forget.json": return forget(r);
		case "/user/login.json": return login(r);
		case "/user/userInfo.json": return sealed(r, kids(r.user, new JSONObject().put("code", OK)));
		case "/appointment/bookCourse.json": return book(r, 1);
		case "/appointment/bookActivity.json": return book(r, 2);
		case "/appointment/listCourse.json": return bookedList(r, 1);
		case "/appointment/listActivity.json": return bookedList(r, 2);
		case "/favorite/favCourse.json": return favourite(r);
		case "/favorite/listCourse.json": return favouriteList(r);
		case "/pay/orderList.json": return orderList(r);
		case "/pay/orderInfo.json": return orderInfo(r);
		case "/pay/courseOrder.json": return courseOrder(r);
		case "/pay/refundOrder.json": return refundOrder(r);
		case "/pay/payOrder.json": return payOrder(r);
		case "/user/coupon.json": return couponList(r);
		case "/file/fileUpload.json": return upload(r);
		case "/comment/courseComment.json": return comment(r, 1);
		case "/comment/schoolComment.json": return comment(r, 3);
		case "/comment/userCommentList.json": return userComments(r);
		case "/message/list.json": return messageList(r);
		case "/message/info.json": return messageRead(r);
		case "/message/new.json": return newMessages(r);
		case "/user/getUserKids.json": return userKids(r);
		case "/user/setKids.json": return setKids(r);
		default: return null;
		}
	}

	// ---- envelopes ----

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("code", OK).put("msg", "");
	}

	private static JSONObject err(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg).put("data", "{}");
	}

	/** An unknown id of a detail call: no data, which is how the client's requestDataInfo fails. */
	private static JSONObject missing(String msg) throws JSONException {
		return new JSONObject().put("code", -10).put("msg", msg);
	}

	private static JSONObject data(JSONObject data) throws JSONException {
		return ok().put("data", data.toString());
	}

	private static JSONObject sealed(Req r, JSONObject data) throws JSONException {
		return ok().put("data", CryptoUtil.encrypt(data.toString(), r.key));
	}

	// ---- catalogue ----

	private List<JSONObject> filterCourses(JSONObject p) throws JSONException {
		int order = p.optInt("order", 0), category = p.optInt("category", -1);
		long school = p.optLong("school", -1);
		String keyword = p.optString("keyword", "").trim();
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : courses.values()) {
			JSONObject s = schools.get(c.getLong("school"));
			if ((school > 0 && c.getLong("school") != school)
					|| (category > 0 && c.getInt("type1") != category && c.getInt("type2") != category)
					|| !matches(c, keyword) || !ageFits(c, p.optString("age")) || !inArea(s, p)
					|| (order == 3 && c.getInt("needBook") != 1) || (order == 4 && c.getInt("recommend") != 1)) {
				continue;
			}
			out.add(c);
		}
		if (!keyword.isEmpty() && !out.isEmpty()) {
			keywordHits.merge(keyword, 1, Integer::sum);
		}
		if (order == 1) {
			out.sort(desc(c -> c.optLong("createTime")));
		} else if (order == 2) {
			out.sort(desc(c -> favCount(c.optLong("id"))));
		} else if (order == 0) {
			out.sort(desc(c -> avg(1, c.optLong("id")) * 1e6 + c.optInt("visitCount")));
		}
		if (isNearby(p)) {
			out.sort(Comparator.comparingDouble(c -> distance(p, schools.get(c.optLong("school")))));
		}
		return out;
	}

	private boolean matches(JSONObject c, String keyword) throws JSONException {
		return keyword.isEmpty() || (c.getString("courseName") + schools.get(c.getLong("school")).getString("schoolFullName")
				+ typeName(c.getInt("type1")) + typeName(c.getInt("type2"))).contains(keyword);
	}

	/** age "start_endExclusive": the course's range must overlap it. */
	private static boolean ageFits(JSONObject c, String age) throws JSONException {
		String[] a = age.split("_");
		if (a.length != 2) {
			return true;
		}
		return c.getInt("ageStart") < Integer.parseInt(a[1].trim()) && c.getInt("ageEnd") >= Integer.parseInt(a[0].trim());
	}

	/** area "level_id": 0_0 or an id below 1 is everywhere; level 9 is a radius in metres around gps. */
	private boolean inArea(JSONObject s, JSONObject p) throws JSONException {
		String[] a = p.optString("area", "0_0").split("_");
		int id = a.length == 2 ? Integer.parseInt(a[1].trim()) : 0;
		if (isNearby(p)) {
			return distance(p, s) <= id;
		}
		return id <= 0 || a[0].equals("9") || s.getInt("area") == id || s.getInt("district") == id || s.getInt("city") == id;
	}

	private static boolean isNearby(JSONObject p) {
		String area = p.optString("area", "");
		return area.startsWith("9_") && !area.equals("9_0") && p.optString("gps").contains(",");
	}

	/** Metres between the request's gps ("lat,lng") and a school's ("lng,lat"); 0 without gps. */
	private static double distance(JSONObject p, JSONObject s) {
		String[] here = p.optString("gps").split(","), there = s.optString("gps").split(",");
		if (here.length != 2 || there.length != 2) {
			return 0;
		}
		double lat1 = Math.toRadians(Double.parseDouble(here[0])), lat2 = Math.toRadians(Double.parseDouble(there[1]));
		double dLng = Math.toRadians(Double.parseDouble(there[0]) - Double.parseDouble(here[1]));
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static Comparator<JSONObject> desc(ToDoubleFunction<JSONObject> key) {
		return Comparator.comparingDouble(key).reversed();
	}

	private long favCount(long courseId) {
		return favourites.values().stream().filter(set -> set.contains(courseId)).count();
	}

	/** 1-based paging, or 0-based for favourites and messages; count defaults to 20. */
	private static <T> List<T> page(List<T> all, JSONObject p, boolean zeroBased) {
		int first = p.optInt("startIndex", p.optInt("startindex", 0));
		int from = Math.min(all.size(), zeroBased ? Math.max(first, 0) : Math.max(first - 1, 0));
		return all.subList(from, Math.min(all.size(), from + Math.max(p.optInt("count", 20), 0)));
	}

	private String typeName(int id) throws JSONException {
		return types.containsKey(id) ? types.get(id).getString("typeName") : "";
	}

	private static String img(Req r, String name) {
		return r.base + "/img/" + name + ".png";
	}

	private double avg(int type, long id) {
		double sum = 0;
		int n = 0;
		for (JSONObject c : comments) {
			if (c.optInt("commentType") == type && c.optLong("typeId") == id) {
				sum += c.optInt("level");
				n++;
			}
		}
		return n == 0 ? 0 : sum / n;
	}

	/** CommentStats text: averages of the item's comments, and its visit count. */
	private String stats(int type, long id, int visits) throws JSONException {
		double[] sum = new double[5];
		int n = 0;
		for (JSONObject c : comments) {
			if (c.getInt("commentType") == type && c.getLong("typeId") == id) {
				for (int i = 0; i < 4; i++) {
					sum[i] += c.getJSONArray("levels").getInt(i);
				}
				sum[4] += c.getInt("level");
				n++;
			}
		}
		JSONObject o = new JSONObject();
		for (int i = 0; i < 5; i++) {
			o.put(i == 4 ? "avgTotalLevel" : "avgLevel" + (i + 1), String.format(Locale.ROOT, "%.1f", n == 0 ? 0 : sum[i] / n));
		}
		return o.put("visitCount", visits).toString();
	}

	private static JSONArray auths(JSONObject o) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < o.getJSONArray("auths").length(); i++) {
			int id = o.getJSONArray("auths").getInt(i);
			out.put(new JSONObject().put("id", id).put("name", AUTH_NAMES[id]));
		}
		return out;
	}

	private String mainCourses(long schoolId) throws JSONException {
		JSONArray out = new JSONArray();
		Set<Integer> seen = new LinkedHashSet<>();
		for (JSONObject c : courses.values()) {
			if (c.getLong("school") == schoolId && seen.add(c.getInt("type2"))) {
				out.put(new JSONObject().put("id", c.getInt("type2")).put("name", typeName(c.getInt("type2"))));
			}
		}
		return out.toString();
	}

	private JSONObject courseItem(Req r, JSONObject c) throws JSONException {
		JSONObject s = schools.get(c.getLong("school"));
		return new JSONObject().put("id", c.getLong("id")).put("courseName", c.getString("courseName"))
				.put("firstTypeName", typeName(c.getInt("type1"))).put("secondTypeName", typeName(c.getInt("type2")))
				.put("propAgeStart", c.getInt("ageStart")).put("propAgeEnd", c.getInt("ageEnd"))
				.put("schoolFullName", s.getString("schoolFullName")).put("gps", s.getString("gps"))
				.put("schoolId", s.getLong("id")).put("courseImage", img(r, "course" + c.getLong("id")))
				.put("needBook", c.getInt("needBook"))
				.put("schoolCommentLevel", stats(3, s.getLong("id"), s.getInt("visitCount")))
				.put("courseCommentLevel", stats(1, c.getLong("id"), c.getInt("visitCount")))
				.put("auths", auths(c)).put("discount", c.getString("discount")).put("address", s.getString("address"));
	}

	private JSONObject schoolItem(Req r, JSONObject s) throws JSONException {
		return new JSONObject().put("schoolImage", img(r, "school" + s.getLong("id"))).put("id", s.getLong("id"))
				.put("schoolFullName", s.getString("schoolFullName")).put("gps", s.getString("gps"))
				.put("schoolCommentLevel", stats(3, s.getLong("id"), s.getInt("visitCount")))
				.put("auths", auths(s)).put("mainCourse", mainCourses(s.getLong("id")));
	}

	private JSONObject schoolFull(Req r, JSONObject s) throws JSONException {
		long id = s.getLong("id");
		return schoolItem(r, s).put("address", s.getString("address")).put("contactPhone", s.getString("contactPhone"))
				.put("discription", "<p>" + s.getString("discription") + "</p>").put("achieve", "<p>" + s.getString("achieve") + "</p>")
				.put("schoolBrand", s.getJSONObject("brand").toString()).put("schoolEnviroment", s.getJSONObject("env").toString())
				.put("schoolService", s.getJSONObject("service").toString())
				.put("schoolTeacher", new JSONObject().put("teacherAge", s.getString("teacherAge"))
						.put("teacherCount", "" + teachersOf(id).size()).put("teacherQualifier", s.getString("teacherQualifier")).toString())
				.put("imageTurn", img(r, "school" + id) + "," + img(r, "school" + id + "b"));
	}

	private List<JSONObject> teachersOf(long schoolId) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject t : teachers.values()) {
			if (t.getLong("school") == schoolId) {
				out.add(t);
			}
		}
		return out;
	}

	private String courseDes(JSONObject c) throws JSONException {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < c.getJSONArray("teachers").length(); i++) {
			names.append(i > 0 ? "、" : "").append(teachers.get(c.getJSONArray("teachers").getLong(i)).getString("teacherName"));
		}
		return "<p>" + c.getString("courseName") + "：" + typeName(c.getInt("type2")) + "课程，适合" + c.getInt("ageStart") + "-"
				+ c.getInt("ageEnd") + "岁，由" + schools.get(c.getLong("school")).getString("schoolFullName") + "开设，授课老师："
				+ names + "。</p>";
	}

	private JSONObject courseFull(Req r, JSONObject c) throws JSONException {
		JSONObject s = schools.get(c.getLong("school"));
		JSONArray ts = new JSONArray(), prices = new JSONArray();
		for (int i = 0; i < c.getJSONArray("teachers").length(); i++) {
			JSONObject t = teachers.get(c.getJSONArray("teachers").getLong(i));
			ts.put(new JSONObject().put("id", t.getLong("id")).put("name", t.getString("teacherName")).put("image", img(r, "teacher" + t.getLong("id"))));
		}
		for (JSONObject p : each(c.getJSONArray("products"))) {
			prices.put(product(p));
		}
		JSONObject brand = s.getJSONObject("brand"), env = s.getJSONObject("env");
		boolean fav = r.user != null && favourites.getOrDefault(r.user.getString("uid"), Set.of()).contains(c.getLong("id"));
		return courseItem(r, c).put("courseDes", courseDes(c)).put("courseAchieve", "<p>" + s.getString("achieve") + "</p>")
				.put("schoolPhone", s.getString("contactPhone")).put("favStatus", fav ? 1 : 0)
				.put("perPrice", c.getInt("perPrice")).put("packagePrice", c.getInt("packagePrice"))
				.put("showPerPrice", c.getInt("perPrice") > 0 ? 1 : 0).put("showPackagePrice", c.getInt("packagePrice") > 0 ? 1 : 0)
				.put("teachers", ts).put("school", schoolFull(r, s)).put("priceList", prices)
				.put("courseDetail", new JSONObject().put("brandHistory", brand.getString("brandHistory"))
						.put("brandStudentCount", brand.getString("brandStudentCount")).put("envFacilities", env.getString("envFacilities"))
						.put("envHealth", env.getString("envHealth")).put("teacherAge", s.getString("teacherAge"))
						.put("teacherCount", "" + teachersOf(s.getLong("id")).size()).put("teacherQualifier", s.getString("teacherQualifier")).toString())
				.put("imageTurn", img(r, "course" + c.getLong("id")) + "," + img(r, "school" + s.getLong("id")));
	}

	private JSONObject product(JSONObject p) throws JSONException {
		return new JSONObject().put("id", p.getLong("id")).put("productType", 1).put("productTypeId", p.getLong("course"))
				.put("productName", p.getString("productName")).put("productDes", p.getString("productDes"))
				.put("costPrice", p.getInt("costPrice")).put("discountPrice", p.getInt("discountPrice"))
				.put("unitUserCount", p.getInt("unitUserCount")).put("totalCount", p.getInt("totalCount") - sold(p.getLong("id"), null))
				.put("productBeginTime", start - 30 * DAY).put("productEndTime", start + 180 * DAY).put("productStatus", 1);
	}

	private JSONObject address(JSONObject s) throws JSONException {
		JSONObject city = areas.get(s.getInt("city")), district = areas.get(s.getInt("district"));
		return new JSONObject().put("provinceId", city.getInt("provinceId")).put("provinceName", city.getString("provinceName"))
				.put("cityId", city.getInt("id")).put("zoneId", district.getInt("id")).put("zoneName", district.getString("areaName"))
				.put("address", s.getString("address")).put("gps", s.getString("gps"));
	}

	private JSONObject activityItem(Req r, JSONObject a) throws JSONException {
		JSONObject s = schools.get(a.getLong("school"));
		long left = (a.getLong("actEndTime") - System.currentTimeMillis() + DAY - 1) / DAY;
		return new JSONObject().put("id", a.getLong("id")).put("actTitle", a.getString("actTitle"))
				.put("schoolName", s.getString("schoolFullName")).put("gps", s.getString("gps"))
				.put("actDes", "<p>" + a.getString("actDes") + "</p>").put("actImage", img(r, "activity" + a.getLong("id")))
				.put("actBeginTime", a.getLong("actBeginTime")).put("actEndTime", a.getLong("actEndTime"))
				.put("contactPhone", s.getString("contactPhone")).put("actCount", a.getInt("actCount"))
				.put("actNowCount", a.getInt("actNowCount")).put("addrList", new JSONArray().put(address(s)))
				.put("actAddress", s.getString("address")).put("visitCount", a.getInt("visitCount"))
				.put("leftDays", left > 0 ? left + "天" : "已结束");
	}

	private JSONObject activityList(Req r) throws JSONException {
		List<JSONObject> all = new ArrayList<>(activities.values());
		int order = r.p.optInt("order", 1);
		if (order == 2) {
			all.sort(desc(a -> a.optInt("actNowCount") * 1e6 + a.optInt("visitCount")));
		} else if (order == 3) {
			all.sort(Comparator.comparingDouble(a -> distance(r.p, schools.get(a.optLong("school")))));
		} else {
			all.sort(desc(a -> a.optLong("actBeginTime")));
		}
		JSONArray list = new JSONArray();
		for (JSONObject a : page(all, r.p, false)) {
			list.put(activityItem(r, a));
		}
		return data(new JSONObject().put("list", list));
	}

	/**
	 * The list's first page carries the ad row (not for recommended or school lists) beside its
	 * courses; startIndex counts courses only, so 20 courses send 21 for the 21st course.
	 */
	private JSONObject courseList(Req r) throws JSONException {
		int first = r.p.optInt("startIndex", 0);
		boolean withAd = r.p.optInt("order", 0) != 4 && !r.p.has("school");
		List<JSONObject> found = page(filterCourses(r.p), r.p, false);
		JSONObject out = new JSONObject();
		JSONArray list = new JSONArray();
		for (JSONObject c : found) {
			list.put(courseItem(r, c));
		}
		if (withAd && first <= 1) {
			out.put("ad", seed.getJSONObject("listAd"));
		}
		return data(out.put("courseList", list));
	}

	private JSONObject schoolList(Req r) throws JSONException {
		Set<Long> withCourses = new LinkedHashSet<>();
		JSONObject p = new JSONObject(r.p.toString()).put("order", 0);
		for (JSONObject c : filterCourses(p)) {
			withCourses.add(c.getLong("school"));
		}
		List<JSONObject> all = new ArrayList<>();
		String keyword = r.p.optString("keyword", "").trim();
		for (JSONObject s : schools.values()) {
			if (withCourses.contains(s.getLong("id")) || (!keyword.isEmpty() && s.getString("schoolFullName").contains(keyword)
					&& inArea(s, r.p))) {
				all.add(s);
			}
		}
		int order = r.p.optInt("order", 0);
		if (order == 1) {
			all.sort(desc(s -> avg(3, s.optLong("id"))));
		} else if (order == 2) {
			all.sort(desc(s -> s.optInt("visitCount")));
		} else if (order == 3 || isNearby(r.p)) {
			all.sort(Comparator.comparingDouble(s -> distance(r.p, s)));
		} else {
			all.sort(desc(s -> avg(3, s.optLong("id")) * 1e6 + s.optInt("visitCount")));
		}
		JSONArray list = new JSONArray();
		for (JSONObject s : page(all, r.p, false)) {
			list.put(schoolItem(r, s));
		}
		return data(new JSONObject().put("schoolList", list));
	}

	private JSONObject teacherList(Req r) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject t : teachersOf(r.p.optLong("school", -1))) {
			list.put(new JSONObject().put("id", t.getLong("id")).put("teacherName", t.getString("teacherName"))
					.put("teacherImage", img(r, "teacher" + t.getLong("id"))));
		}
		return data(new JSONObject().put("teacherList", list));
	}

	private JSONObject activityInfo(Req r) throws JSONException {
		JSONObject a = activities.get(r.p.optLong("id", -1));
		if (a == null) {
			return missing("活动不存在");
		}
		a.put("visitCount", a.getInt("visitCount") + 1);
		return data(new JSONObject().put("activity", activityItem(r, a)));
	}

	private JSONObject courseInfo(Req r) throws JSONException {
		JSONObject c = courses.get(r.p.optLong("id", -1));
		if (c == null) {
			return missing("课程不存在");
		}
		c.put("visitCount", c.getInt("visitCount") + 1);
		return data(new JSONObject().put("course", courseFull(r, c)));
	}

	private JSONObject teacherInfo(Req r) throws JSONException {
		JSONObject t = teachers.get(r.p.optLong("id", -1));
		if (t == null) {
			return missing("老师不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject c : courses.values()) {
			if (c.getJSONArray("teachers").toString().matches(".*[\\[,]" + t.getLong("id") + "[\\],].*")) {
				list.put(new JSONObject().put("id", c.getLong("id")).put("name", c.getString("courseName"))
						.put("firstTypeName", typeName(c.getInt("type1"))).put("secondTypeName", typeName(c.getInt("type2")))
						.put("courseImage", img(r, "course" + c.getLong("id"))).put("propAgeStart", c.getInt("ageStart"))
						.put("propAgeEnd", c.getInt("ageEnd")));
			}
		}
		return data(new JSONObject().put("teacher", new JSONObject().put("teacherImage", img(r, "teacher" + t.getLong("id")))
				.put("id", t.getLong("id")).put("teacherName", t.getString("teacherName"))
				.put("teacherDes", "<p>" + t.getString("teacherDes") + "</p>").put("teacherAchieve", "<p>" + t.getString("teacherAchieve") + "</p>")
				.put("schoolName", schools.get(t.getLong("school")).getString("schoolFullName")).put("courses", list)));
	}

	private JSONObject schoolInfo(Req r) throws JSONException {
		JSONObject s = schools.get(r.p.optLong("id", -1));
		if (s == null) {
			return missing("机构不存在");
		}
		s.put("visitCount", s.getInt("visitCount") + 1);
		return data(new JSONObject().put("school", schoolFull(r, s)));
	}

	private String itemName(int type, long id) throws JSONException {
		JSONObject o = type == 1 ? courses.get(id) : schools.get(id);
		return o == null ? null : o.getString(type == 1 ? "courseName" : "schoolFullName");
	}

	private JSONObject commentJson(JSONObject c) throws JSONException {
		JSONObject level = new JSONObject().put("totalLevel", c.getInt("level"));
		for (int i = 0; i < 4; i++) {
			level.put("level" + (i + 1), c.getJSONArray("levels").getInt(i));
		}
		String masked = mask(c.getString("mobile"));
		return new JSONObject().put("id", c.getInt("id")).put("commentText", c.getString("text"))
				.put("commentType", c.getInt("commentType")).put("contactName", masked).put("contactPhone", masked)
				.put("createTime", c.getLong("createTime")).put("images", c.getString("images"))
				.put("typeId", c.getLong("typeId")).put("typeName", itemName(c.getInt("commentType"), c.getLong("typeId")))
				.put("level", level.toString()).put("replys", c.getJSONArray("replys").toString());
	}

	private static String mask(String mobile) {
		return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
	}

	private JSONObject commentList(Req r) throws JSONException {
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject c : comments) {
			if (c.getInt("commentType") == r.p.optInt("type", 1) && c.getLong("typeId") == r.p.optLong("id", -1)) {
				all.add(0, c);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject c : page(all, r.p, false)) {
			list.put(commentJson(c));
		}
		return data(new JSONObject().put("comments", list).put("tcount", all.size()));
	}

	private JSONObject update(Req r) throws JSONException {
		JSONObject v = seed.getJSONObject("version");
		if (BackendServer.compareVersions(r.s("version"), v.getString("latest")) >= 0) {
			return err(90000, "已是最新版本");
		}
		return ok().put("dts", new JSONObject().put("des", v.getString("des")).put("needUpdate", v.getInt("needUpdate"))
				.put("updateUrl", r.base + "/files/duoxue-" + v.getString("latest") + ".apk").toString());
	}

	/** Names of a seed string list as [{idKey: n (1-based), nameKey: text, extra...}]. */
	private static JSONArray named(JSONArray names, String idKey, String nameKey, String kind) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < names.length(); i++) {
			JSONObject o = new JSONObject().put(idKey, i + 1).put(nameKey, names.getString(i));
			if (kind != null) {
				o.put(kind + "Des", names.getString(i)).put(kind + "Status", 1);
			}
			out.put(o);
		}
		return out;
	}

	private JSONObject sortOrders() throws JSONException {
		return ok().put("courseOrders", shiftIds(seed.getJSONArray("courseOrders")))
				.put("schoolOrders", shiftIds(seed.getJSONArray("schoolOrders")));
	}

	/** Sort options are numbered from 0, as the "order" field reads them. */
	private static String shiftIds(JSONArray names) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < names.length(); i++) {
			out.put(new JSONObject().put("id", i).put("name", names.getString(i)));
		}
		return out.toString();
	}

	private JSONObject areaTree(Req r) throws JSONException {
		JSONObject city = areas.get(Integer.parseInt(r.f.getOrDefault("areaId", "828").trim()));
		if (city == null || city.has("city")) {
			return err(-10, "城市不存在");
		}
		JSONArray nearby = new JSONArray(), groups = new JSONArray();
		for (int i = 0; i < seed.getJSONArray("nearby").length(); i++) {
			int m = seed.getJSONArray("nearby").getInt(i);
			nearby.put(new JSONObject().put("id", m).put("areaName", m < 1000 ? m + "米" : m / 1000 + "千米").put("areaEname", m + "m").put("level", 9));
		}
		groups.put(new JSONObject().put("id", 0).put("areaName", "附近").put("areaEname", "fujin").put("level", 9).put("areas", nearby));
		for (JSONObject d : each(city.getJSONArray("areas"))) {
			JSONArray subs = new JSONArray();
			for (JSONObject a : each(d.getJSONArray("areas"))) {
				subs.put(new JSONObject().put("id", a.getInt("id")).put("areaName", a.getString("areaName"))
						.put("areaEname", a.getString("areaEname")).put("level", 3));
			}
			groups.put(new JSONObject().put("id", d.getInt("id")).put("areaName", d.getString("areaName"))
					.put("areaEname", d.getString("areaEname")).put("level", 2).put("areas", subs));
		}
		return data(new JSONObject().put("areas", new JSONArray().put(new JSONObject().put("id", city.getInt("id"))
				.put("areaName", city.getString("areaName")).put("areas", groups))));
	}

	private JSONObject typeJson(Req r, JSONObject t) throws JSONException {
		return new JSONObject().put("id", t.getInt("id")).put("typeName", t.getString("typeName")).put("typeIcon", img(r, "type" + t.getInt("id")));
	}

	private JSONObject courseTypes(Req r) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject t : each(seed.getJSONArray("courseTypes"))) {
			JSONArray subs = new JSONArray();
			for (JSONObject sub : each(t.getJSONArray("courseTypes"))) {
				subs.put(typeJson(r, sub));
			}
			out.put(typeJson(r, t).put("courseTypes", subs));
		}
		return data(new JSONObject().put("courseTypes", out));
	}

	private JSONObject homeCourseTypes(Req r) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject t : each(seed.getJSONArray("courseTypes"))) {
			if (t.getInt("home") == 1) {
				out.put(typeJson(r, t));
			}
		}
		// last, the entry that opens the whole category browser
		out.put(typeJson(r, seed.getJSONObject("homeAll")));
		return ok().put("indexCourseTypeList", out);
	}

	private JSONObject homeAds(Req r) throws JSONException {
		JSONArray ads = new JSONArray();
		for (JSONObject a : each(seed.getJSONArray("ads"))) {
			ads.put(new JSONObject().put("id", a.getInt("id")).put("type", a.getInt("type")).put("typeId", a.getInt("typeId"))
					.put("imageUrl", img(r, "ad" + a.getInt("id"))).put("title", a.getString("title")).put("login", a.getInt("login"))
					.put("pageUrl", a.getInt("type") == 0 ? r.base + "/m/ad.html?id=" + a.getInt("id") + "&mobile=" : "")
					.put("des", a.getString("des")));
		}
		JSONObject listAd = new JSONObject(seed.getJSONObject("listAd").toString()).put("adImage", img(r, "listad"));
		JSONArray area4 = new JSONArray(), area5 = new JSONArray();
		for (JSONObject a : each(seed.getJSONArray("activities"))) {
			area4.put(new JSONObject().put("adTitle", a.getString("actTitle")).put("adDes", a.getString("actDes"))
					.put("adImage", img(r, "activity" + a.getLong("id"))).put("adUrl", "duoxueapp://data/activity/" + a.getLong("id")).put("isShare", 1));
		}
		for (JSONObject t : each(seed.getJSONArray("courseTypes"))) {
			area5.put(new JSONObject().put("adTitle", t.getString("typeName")).put("adDes", "").put("adImage", img(r, "type" + t.getInt("id")))
					.put("adUrl", "duoxueapp://data/page/" + t.getInt("id")).put("isShare", 0));
		}
		return data(new JSONObject().put("ad", ads).put("rush", new JSONObject(listAd.toString())
				.put("endTime", start + 2 * DAY).toString()).put("area4", area4.toString()).put("area5", area5.toString()));
	}

	private JSONObject apps(Req r) throws JSONException {
		JSONArray out = new JSONArray();
		int i = 0;
		for (JSONObject a : each(seed.getJSONArray("apps"))) {
			out.put(new JSONObject(a.toString()).put("imageUrl", img(r, "app" + ++i)));
		}
		return data(new JSONObject().put("recommends", out));
	}

	/** The seeded hot keywords, most searched (with results) first. */
	private JSONObject hotKeys() throws JSONException {
		List<String> keys = new ArrayList<>();
		JSONArray seeded = seed.getJSONArray("keys");
		for (int i = 0; i < seeded.length(); i++) {
			keys.add(seeded.getString(i));
		}
		JSONArray out = new JSONArray();
		List<String> ids = new ArrayList<>(keys);
		keys.sort(Comparator.comparingInt((String k) -> keywordHits.getOrDefault(k, 0)).reversed());
		for (String k : keys) {
			out.put(new JSONObject().put("id", ids.indexOf(k) + 1).put("name", k));
		}
		return data(new JSONObject().put("keys", out));
	}

	private JSONObject refundInfo() throws JSONException {
		return ok().put("refundReasonList", named(seed.getJSONArray("refundReasons"), "id", "reasonName", "reason").toString())
				.put("refundTypeList", named(seed.getJSONArray("refundTypes"), "id", "typeName", "type").toString());
	}

	// ---- logs ----

	private JSONObject log(Req r, String kind, String required) throws JSONException {
		if (required != null && r.s(required).isEmpty()) {
			return err(40002, "缺少" + required);
		}
		JSONObject entry = new JSONObject(r.f).put("time", System.currentTimeMillis());
		if (r.user != null) {
			entry.put("uid", r.user.getString("uid"));
		}
		logs.computeIfAbsent(kind, k -> new JSONArray()).put(entry);
		System.out.println("[backend] " + kind + " " + entry);
		return ok();
	}

	private JSONObject nps(Req r) throws JSONException {
		if (!r.s("level").matches("10|\\d")) {
			return err(40002, "评分应为0-10");
		}
		return log(r, "nps", "level");
	}

	private JSONObject reportError(Req r) throws JSONException {
		int id = Integer.parseInt("0" + r.s("id").replaceAll("\\D", ""));
		if (id < 1 || id > seed.getJSONArray("problems").length() || !schools.containsKey(Long.parseLong("0" + r.s("typeId").replaceAll("\\D", "")))) {
			return err(40002, "报错项或机构不存在");
		}
		return log(r, "error", "id");
	}

	// ---- users ----

	private String token(int length) {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private static boolean validMobile(String mobile) {
		return mobile.matches("1\\d{10}");
	}

	private JSONObject mobileCode(Req r) throws JSONException {
		String mobile = r.s("mobile");
		if (!validMobile(mobile)) {
			return err(42014, "手机号码格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		System.out.println("[backend] mobile code for " + mobile + ": " + code);
		return ok();
	}

	private JSONObject mobileCheck(Req r) throws JSONException {
		String mobile = r.s("mobile");
		if (!validMobile(mobile)) {
			return err(-10, "手机号码格式不正确");
		}
		if (users.containsKey(mobile)) {
			return ok().put("exist", 1);
		}
		String sid = token(24), salt = token(8);
		pending.put(sid, new String[] {mobile, salt});
		return ok().put("exist", 0).put("sid", sid).put("salt", salt);
	}

	private JSONObject salt(Req r) throws JSONException {
		JSONObject user = users.get(r.s("mobile"));
		if (user == null) {
			return err(30001, "用户不存在");
		}
		String sid = token(24);
		pending.put(sid, new String[] {user.getString("mobile"), user.getString("salt")});
		return ok().put("sid", sid).put("salt", user.getString("salt"));
	}

	private JSONObject checkCode(Req r) throws JSONException {
		if (r.s("checkCode").isEmpty()) {
			return err(42008, "验证码不能为空");
		}
		if (!r.s("checkCode").equals(codes.get(r.s("mobile")))) {
			return err(42009, "验证码不匹配");
		}
		return null;
	}

	private JSONObject register(Req r) throws JSONException {
		String mobile = r.s("mobile");
		String[] pre = pending.get(r.s("sid"));
		if (pre == null || !pre[0].equals(mobile)) {
			return err(30002, "会话已过期");
		}
		JSONObject bad = checkCode(r);
		if (bad != null) {
			return bad;
		}
		if (users.containsKey(mobile)) {
			return err(42010, "用户帐号已经存在");
		}
		if (r.s("password").length() < 16) {
			return err(42004, "密码格式不正确");
		}
		String uid = "" + (10000 + users.size() + 1);
		JSONObject user = new JSONObject().put("uid", uid).put("mobile", mobile).put("salt", pre[1])
				.put("hash", r.s("password")).put("device", r.s("device")).put("createdAt", System.currentTimeMillis());
		users.put(mobile, user);
		usersByUid.put(uid, user);
		pending.remove(r.s("sid"));
		codes.remove(mobile);
		for (JSONObject t : each(seed.getJSONArray("coupons"))) {
			coupons.add(new JSONObject(t.toString()).put("id", ++seq).put("uid", uid).put("status", 0)
					.put("startTime", start - DAY).put("endTime", start + t.getLong("days") * DAY));
		}
		return ok().put("data", CryptoUtil.encrypt("{}", r.s("password").substring(0, 16)));
	}

	private JSONObject forget(Req r) throws JSONException {
		JSONObject bad = checkCode(r);
		if (bad != null) {
			return bad;
		}
		JSONObject user = users.get(r.s("mobile"));
		if (user == null) {
			return err(30001, "用户不存在");
		}
		if (r.s("newPwd").isEmpty()) {
			return err(42003, "密码不能为空");
		}
		user.put("hash", Sha1Encryptor.Encrypt(r.s("newPwd") + user.getString("salt")));
		codes.remove(r.s("mobile"));
		return ok();
	}

	private JSONObject login(Req r) throws JSONException {
		JSONObject user = users.get(r.s("mobile"));
		if (user == null) {
			return err(30001, "用户不存在");
		}
		String[] pre = pending.get(r.s("sid"));
		if (pre == null || !pre[0].equals(user.getString("mobile"))) {
			return err(30002, "会话已过期");
		}
		String key = user.getString("hash").substring(0, 16);
		String plain = CryptoUtil.decrypt(r.s("data"), key);
		// the key comes from the password, so data that does not open is a wrong password too
		if (plain.isEmpty() || !plain.startsWith("{") || !user.getString("hash").equals(new JSONObject(plain).optString("password"))) {
			return err(42017, "密码错误");
		}
		pending.remove(r.s("sid"));
		String sid = token(24), sessionKey = token(16);
		sessions.put(sid, new String[] {user.getString("uid"), sessionKey});
		return ok().put("data", CryptoUtil.encrypt(new JSONObject().put("uid", user.getString("uid"))
				.put("sessionkey", sessionKey).put("sid", sid).toString(), key));
	}

	private static JSONObject kids(JSONObject user, JSONObject into) throws JSONException {
		return user.has("kids") ? into.put("kids", user.getJSONObject("kids")) : into;
	}

	private JSONObject userKids(Req r) throws JSONException {
		JSONArray config = new JSONArray();
		JSONArray labels = seed.getJSONArray("kidsConfig");
		for (int i = 0; i < labels.length(); i++) {
			config.put(new JSONObject().put("id", i + 1).put("kidsDes", labels.getString(i)));
		}
		return sealed(r, kids(r.user, new JSONObject().put("isShowCode", 0).put("hasKids", r.user.has("kids") ? 1 : 0)
				.put("allowSkip", 1).put("kidsConfigList", config)));
	}

	private JSONObject setKids(Req r) throws JSONException {
		JSONObject d = r.d;
		if (d.optString("kidsName").trim().isEmpty()) {
			return err(-10, "请填写孩子姓名");
		}
		int year = d.optInt("kidsBirthYear", 0);
		java.util.Calendar now = java.util.Calendar.getInstance();
		r.user.put("kids", new JSONObject().put("kidsName", d.getString("kidsName")).put("kidsSex", d.optInt("kidsSex", 1))
				.put("kidsBirthYear", year).put("kidsBirthMonth", d.optInt("kidsBirthMonth", 1))
				.put("kidsBirthDay", d.optInt("kidsBirthDay", 1)).put("kidsAge", year > 0 ? now.get(java.util.Calendar.YEAR) - year : 0)
				.put("kidsDetail", d.optString("kidsDetail", "")).put("courseType", d.optString("courseType", "")));
		return ok();
	}

	// ---- appointments and favourites ----

	private JSONObject book(Req r, int type) throws JSONException {
		long id = r.d.optLong("id", -1);
		JSONObject item = type == 1 ? courses.get(id) : activities.get(id);
		if (item == null) {
			return err(-10, type == 1 ? "课程不存在" : "活动不存在");
		}
		if (r.d.optString("contactName").isEmpty() || !validMobile(r.d.optString("mobile"))) {
			return err(40002, "请填写联系人和手机号");
		}
		String uid = r.user.getString("uid");
		for (JSONObject a : appointments) {
			if (a.getString("uid").equals(uid) && a.getInt("type") == type && a.getLong("typeId") == id) {
				return err(61002, "已报名");
			}
		}
		if (type == 2) {
			if (item.getInt("actNowCount") >= item.getInt("actCount")) {
				return err(-10, "活动名额已满");
			}
			item.put("actNowCount", item.getInt("actNowCount") + 1);
		}
		appointments.add(new JSONObject(r.d.toString()).put("uid", uid).put("type", type).put("typeId", id)
				.put("createTime", System.currentTimeMillis()));
		return ok();
	}

	private JSONObject bookedList(Req r, int type) throws JSONException {
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject a : appointments) {
			if (a.getString("uid").equals(r.user.getString("uid")) && a.getInt("type") == type) {
				mine.add(0, a);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject a : page(mine, r.d, false)) {
			long id = a.getLong("typeId");
			if (type == 1) {
				out.put(courseItem(r, courses.get(id)).put("typeId", id));
			} else {
				JSONObject act = activityItem(r, activities.get(id));
				out.put(act.put("typeId", id).put("actDes", activities.get(id).getString("actDes")));
			}
		}
		return sealed(r, new JSONObject().put("courses", out));
	}

	private JSONObject favourite(Req r) throws JSONException {
		long id = r.d.optLong("id", -1);
		if (!courses.containsKey(id)) {
			return err(-10, "课程不存在");
		}
		Set<Long> mine = favourites.computeIfAbsent(r.user.getString("uid"), k -> new LinkedHashSet<>());
		boolean add = r.d.has("favStatus") ? r.d.optInt("favStatus", 1) == 1 : !mine.contains(id);
		if (add) {
			mine.add(id);
		} else {
			mine.remove(id);
		}
		return ok().put("favStatus", add ? 1 : 0);
	}

	private JSONObject favouriteList(Req r) throws JSONException {
		List<Long> ids = new ArrayList<>(favourites.getOrDefault(r.user.getString("uid"), Set.of()));
		java.util.Collections.reverse(ids);
		JSONArray out = new JSONArray();
		for (long id : page(ids, r.d, true)) {
			out.put(courseItem(r, courses.get(id)).put("typeId", id));
		}
		return sealed(r, new JSONObject().put("favorites", out));
	}

	// ---- comments and uploads ----

	private JSONObject comment(Req r, int type) throws JSONException {
		long id = r.d.optLong("id", -1);
		if (itemName(type, id) == null) {
			return err(-10, type == 1 ? "课程不存在" : "机构不存在");
		}
		JSONArray levels = new JSONArray();
		for (int i = 1; i <= 4; i++) {
			levels.put(Math.max(0, Math.min(5, r.d.optInt("level" + i, 0))));
		}
		int level = Math.max(0, Math.min(5, r.d.optInt("level", 0)));
		if (level == 0 && r.d.optString("text").trim().isEmpty()) {
			return err(40002, "请填写评价");
		}
		comments.add(new JSONObject().put("id", ++seq).put("uid", r.user.getString("uid")).put("mobile", r.user.getString("mobile"))
				.put("commentType", type).put("typeId", id).put("text", r.d.optString("text")).put("images", r.d.optString("imgs", ""))
				.put("levels", levels).put("level", level).put("createTime", System.currentTimeMillis()).put("replys", new JSONArray()));
		return ok();
	}

	private JSONObject userComments(Req r) throws JSONException {
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject c : comments) {
			if (c.getString("uid").equals(r.user.getString("uid"))) {
				mine.add(0, c);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject c : page(mine, r.d, false)) {
			out.put(commentJson(c));
		}
		return sealed(r, new JSONObject().put("comments", out));
	}

	private JSONObject upload(Req r) throws Exception {
		byte[] file = r.files.get("file");
		if (file == null) {
			return err(40002, "缺少文件");
		}
		if (file.length > 5 * 1024 * 1024) {
			return err(50005, "上传文件过大");
		}
		String md5 = r.d.optString("md5");
		if (md5.isEmpty()) {
			return err(41001, "凭证MD5值不能为空");
		}
		if (!md5.equalsIgnoreCase(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file))))) {
			return err(41002, "凭证MD5值格式错误");
		}
		String fname = r.d.optString("fname");
		String name = r.user.getString("uid") + "_" + ++seq + (fname.contains(".") ? fname.substring(fname.lastIndexOf('.')) : "");
		files.put(name, file);
		return sealed(r, new JSONObject().put("url", r.base + "/files/" + name));
	}

	// ---- orders and coupons ----

	private int sold(long productId, String uid) throws JSONException {
		int n = 0;
		for (JSONObject o : orders.values()) {
			if (o.getLong("productId") == productId && o.getInt("orderStatus") != -1 && (uid == null || o.getString("uid").equals(uid))) {
				n++;
			}
		}
		return n;
	}

	private JSONObject courseOrder(Req r) throws JSONException {
		JSONObject d = r.d, p = products.get(d.optLong("productId", -1));
		String uid = r.user.getString("uid");
		if (p == null || p.getLong("course") != d.optLong("courseId", -1)) {
			return err(70000, "套餐不存在");
		}
		if (sold(p.getLong("id"), null) >= p.getInt("totalCount")) {
			return err(70001, "套餐超出可购买上限");
		}
		if (sold(p.getLong("id"), uid) >= p.getInt("unitUserCount")) {
			return err(71012, "已达到此套餐的购买上限");
		}
		if (d.optString("contactName").isEmpty() || d.optString("contactPhone").isEmpty()) {
			return err(40002, "请填写联系人");
		}
		int price = p.getInt("discountPrice");
		JSONObject coupon = null;
		if (!d.optString("couponIdString").isEmpty()) {
			for (JSONObject c : coupons) {
				if (("" + c.getInt("id")).equals(d.optString("couponIdString")) && c.getString("uid").equals(uid)) {
					coupon = c;
				}
			}
			if (coupon == null) {
				return err(72000, "优惠券不存在");
			}
			if (coupon.getInt("status") == 2) {
				return err(72002, "优惠券已被使用");
			}
			if (coupon.getInt("status") == 1) {
				return err(72004, "优惠券已被锁定");
			}
			if (coupon.getLong("endTime") < System.currentTimeMillis()) {
				return err(72001, "优惠券已过期");
			}
			if (coupon.getInt("limitOrderPrice") > price) {
				return err(72005, "订单价格未达优惠券最低使用价格");
			}
			coupon.put("status", 1);
		}
		long now = System.currentTimeMillis();
		String id = "" + now + ++seq;
		orders.put(id, new JSONObject().put("id", id).put("uid", uid).put("courseId", p.getLong("course")).put("orderType", 1)
				.put("isOwn", 0).put("productId", p.getLong("id")).put("productCount", 1).put("productName", p.getString("productName"))
				.put("costPrice", p.getInt("costPrice")).put("discountPrice", price).put("totalPrice", price)
				.put("payPrice", Math.max(0, price - (coupon == null ? 0 : coupon.getInt("couponPrice"))))
				.put("couponId", coupon == null ? 0 : coupon.getInt("id")).put("toClassUsername", d.optString("kidsName", ""))
				.put("contactName", d.getString("contactName")).put("contactPhone", d.getString("contactPhone"))
				.put("contactSex", d.optString("contactSex", "")).put("remark", "").put("idCode", String.format("%08d", random.nextInt(100000000)))
				.put("createTime", now).put("updateTime", now).put("orderStatus", 2).put("orderStatusDes", "待付款"));
		messages.add(new JSONObject().put("id", ++seq).put("to", uid).put("messageTitle", "订单已提交")
				.put("messageSummary", p.getString("productName") + " 待付款").put("messageUri", "duoxueapp://data/orderinfo/" + id)
				.put("createTime", now));
		return sealed(r, new JSONObject().put("orderId", id));
	}

	private JSONObject orderJson(Req r, JSONObject o) throws JSONException {
		JSONObject out = new JSONObject(o.toString());
		for (String internal : new String[] {"uid", "courseId", "couponId", "contactSex", "refund"}) {
			out.remove(internal);
		}
		return out.put("course", courseFull(r, courses.get(o.getLong("courseId"))));
	}

	private JSONObject ownOrder(Req r) throws JSONException {
		JSONObject o = orders.get(r.d.optString("orderId", r.d.optString("id")));
		return o != null && o.getString("uid").equals(r.user.getString("uid")) ? o : null;
	}

	private JSONObject orderList(Req r) throws JSONException {
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject o : orders.values()) {
			if (o.getString("uid").equals(r.user.getString("uid"))) {
				mine.add(0, o);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject o : page(mine, r.d, false)) {
			out.put(orderJson(r, o));
		}
		return sealed(r, new JSONObject().put("dtsList", out));
	}

	private JSONObject orderInfo(Req r) throws JSONException {
		JSONObject o = ownOrder(r);
		return o == null ? err(71000, "订单不存在") : sealed(r, new JSONObject().put("dts", orderJson(r, o).toString()));
	}

	private JSONObject setStatus(JSONObject o, int status, String des) throws JSONException {
		o.put("orderStatus", status).put("orderStatusDes", des).put("updateTime", System.currentTimeMillis());
		return ok();
	}

	private JSONObject refundOrder(Req r) throws JSONException {
		JSONObject o = ownOrder(r);
		if (o == null) {
			return err(71000, "订单不存在");
		}
		if (o.getInt("orderStatus") != 9) {
			return err(71002, "订单状态异常");
		}
		for (String reason : r.d.optString("refundReason").split(",")) {
			if (!listed(seed.getJSONArray("refundReasons"), reason.trim())) {
				return err(71010, "订单退款理由错误");
			}
		}
		if (!listed(seed.getJSONArray("refundTypes"), r.d.optString("refundType"))) {
			return err(71011, "订单退款类型错误");
		}
		o.put("refund", new JSONObject(r.d.toString()));
		return setStatus(o, 10, "退款中");
	}

	/** True when value is one of the names or their 1-based ids. */
	private static boolean listed(JSONArray names, String value) throws JSONException {
		for (int i = 0; i < names.length(); i++) {
			if (names.getString(i).equals(value) || ("" + (i + 1)).equals(value)) {
				return true;
			}
		}
		return false;
	}

	private JSONObject payOrder(Req r) throws JSONException {
		JSONObject o = ownOrder(r);
		if (o == null) {
			return err(71000, "订单不存在");
		}
		return o.getInt("orderStatus") == 9 ? setStatus(o, 4, "交易完成") : err(71002, "订单状态异常");
	}

	private List<JSONObject> usableCoupons(String uid, int price) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (JSONObject c : coupons) {
			if (c.getString("uid").equals(uid) && c.getInt("status") == 0 && c.getLong("startTime") <= now
					&& c.getLong("endTime") >= now && c.getInt("limitOrderPrice") <= price) {
				out.add(c);
			}
		}
		return out;
	}

	private JSONObject couponList(Req r) throws JSONException {
		JSONObject p = products.get(r.d.optLong("productId", -1));
		JSONArray out = new JSONArray();
		for (JSONObject c : usableCoupons(r.user.getString("uid"), p == null ? Integer.MAX_VALUE : p.getInt("discountPrice"))) {
			out.put(couponJson(c));
		}
		return sealed(r, new JSONObject().put("couponList", out));
	}

	private static JSONObject couponJson(JSONObject c) throws JSONException {
		return new JSONObject().put("id", c.getInt("id")).put("couponId", c.getInt("couponId")).put("couponName", c.getString("couponName"))
				.put("couponDes", c.getString("couponDes")).put("couponPrice", c.getInt("couponPrice"))
				.put("limitOrderPrice", c.getInt("limitOrderPrice")).put("startTime", c.getLong("startTime")).put("endTime", c.getLong("endTime"));
	}

	// ---- messages ----

	private String reader(Req r) throws JSONException {
		return r.user != null ? "u" + r.user.getString("uid") : "d" + r.s("device");
	}

	private List<JSONObject> messagesFor(Req r) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject m : messages) {
			if (m.getString("to").isEmpty() || (r.user != null && m.getString("to").equals(r.user.getString("uid")))) {
				out.add(m);
			}
		}
		out.sort(desc(m -> m.optLong("createTime")));
		return out;
	}

	private JSONObject messageList(Req r) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject m : page(messagesFor(r), r.p, true)) {
			out.put(new JSONObject().put("id", m.getInt("id")).put("messageTitle", m.getString("messageTitle"))
					.put("messageSummary", m.getString("messageSummary")).put("messageContent", m.getString("messageSummary"))
					.put("messageLogo", img(r, "message")).put("messageUri", m.getString("messageUri")).put("messageType", 1)
					.put("sendType", m.getString("to").isEmpty() ? 1 : 2)
					.put("messageRead", readMarks.contains(reader(r) + ":" + m.getInt("id")) ? 1 : 0).put("createTime", m.getLong("createTime")));
		}
		return ok().put("messageList", out);
	}

	private JSONObject messageRead(Req r) throws JSONException {
		for (JSONObject m : messagesFor(r)) {
			if (m.getInt("id") == r.p.optInt("id", -1)) {
				readMarks.add(reader(r) + ":" + m.getInt("id"));
				return ok();
			}
		}
		return err(40002, "消息不存在");
	}

	private JSONObject newMessages(Req r) throws JSONException {
		int unread = 0;
		for (JSONObject m : messagesFor(r)) {
			unread += readMarks.contains(reader(r) + ":" + m.getInt("id")) ? 0 : 1;
		}
		return ok().put("newMsg", unread > 0 ? 1 : 0);
	}

	// ---- pages and images ----

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>";
	}

	private Object page(Req r, String name) throws JSONException {
		long id = Long.parseLong("0" + r.s("id").replaceAll("\\D", ""));
		JSONObject c = courses.get(id), s = schools.get(id), t = teachers.get(id), a = activities.get(id), p = products.get(id);
		switch (name) {
		case "school_des.html":
			return s == null ? null : html(s.getString("schoolFullName"), "<p>" + s.getString("discription") + "</p><p>"
					+ s.getString("address") + "　" + s.getString("contactPhone") + "</p>");
		case "teacher_des.html":
		case "teacher_achieve.html":
			return t == null ? null : html(t.getString("teacherName"), "<p>" + t.getString(name.startsWith("teacher_des") ? "teacherDes" : "teacherAchieve") + "</p>");
		case "course_des.html":
		case "courseDetail.html":
			return c == null ? null : html(c.getString("courseName"), courseDes(c) + "<p>课时单价 " + c.getInt("perPrice") + " 元</p>");
		case "course_achieve.html":
			return c == null ? null : html(c.getString("courseName"), "<p>" + schools.get(c.getLong("school")).getString("achieve") + "</p>");
		case "activity_des.html":
		case "activityDetail.html":
			return a == null ? null : html(a.getString("actTitle"), "<p>" + a.getString("actDes") + "</p><p>名额 " + a.getInt("actNowCount")
					+ "/" + a.getInt("actCount") + "</p><p>" + schools.get(a.getLong("school")).getString("address") + "</p>");
		case "productDetail.html":
			return p == null ? null : html(p.getString("productName"), "<p>" + p.getString("productDes") + "</p><p>原价 " + p.getInt("costPrice")
					+ " 元，现价 " + p.getInt("discountPrice") + " 元，剩余 " + (p.getInt("totalCount") - sold(p.getLong("id"), null)) + "</p>");
		case "userGift.html":
			String[] session = sessions.get(r.s("sid"));
			if (session == null) {
				return html("我的优惠券", "<p>请先登录</p>");
			}
			StringBuilder list = new StringBuilder("<ul>");
			for (JSONObject coupon : usableCoupons(session[0], Integer.MAX_VALUE)) {
				list.append("<li>").append(coupon.getString("couponName")).append("：").append(coupon.getString("couponDes")).append("</li>");
			}
			return html("我的优惠券", list.append("</ul>").toString());
		case "ad.html":
			for (JSONObject ad : each(seed.getJSONArray("ads"))) {
				if (ad.getLong("id") == id) {
					return html(ad.getString("title"), "<p>" + ad.getString("des") + "</p>");
				}
			}
			return null;
		default:
			return null;
		}
	}

	private final Map<String, byte[]> images = new HashMap<>();

	/** A solid placeholder picture whose colour follows its name. */
	private byte[] png(String name) throws IOException {
		byte[] cached = images.get(name);
		if (cached == null) {
			BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
			for (int y = 0; y < 120; y++) {
				for (int x = 0; x < 160; x++) {
					image.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(image, "png", bos);
			images.put(name, cached = bos.toByteArray());
		}
		return cached;
	}

	private static List<JSONObject> each(JSONArray array) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			out.add(array.getJSONObject(i));
		}
		return out;
	}
}
