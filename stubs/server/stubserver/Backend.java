/*
 * Part of the stand-in for the app's back end (http://api.chatapp.example/), which can't be had.
 * The state (in memory) and the work of each endpoint of utils/Constants that the app calls.
 * Every reply is the envelope the app's parsers read: {"result":{"resultCode":..},"data":[..]}.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class Backend {

	/** Constants.URL of the app; image URLs are handed out under it so they also reach this server. */
	public static final String BASE = "http://api.chatapp.example/";
	/** The "Peng assistant", a friend of every account (the app shows id "1" as its own row). */
	public static final String ASSISTANT_ID = "1";
	static final String OK = "200001", MUTUAL = "200002", NOT_LOGIN = "401001", TIME_OUT = "401002",
			ACCESS_DECLINE = "401003", FIELD_INVALID = "403002", NOT_FOUND = "404001", PHONE_EXIST = "500101",
			PHONE_NOT_EXIST = "500102", CODE_ERROR = "500103", MAIL_REFUSED = "500104", NO_RIGHT = "500105";
	private static final long SESSION_MILLIS = 30L * 24 * 3600 * 1000;
	/** Mutual likes a day (the app fills 5 hearts, or 10 once verified, and counts the day from 05:00). */
	private static final int QUOTA = 5, QUOTA_APPROVED = 10;
	private static final int MAX_CARDS = 20;
	private static final Set<String> PUBLIC = new HashSet<String>(Arrays.asList("/dict/ dictvalue.htm",
			"/user/clientload.htm", "/user/sendverificationcode.htm", "/user/register.htm", "/user/resetpassword.htm"));
	private static final Set<String> PRIVATE = new HashSet<String>(Arrays.asList("/user/updatepassword.htm",
			"/user/userinfo.htm", "/user/updateinfo.htm", "/user/picupload.htm", "/user/picposition.htm",
			"/user/setpicposition.htm", "/user/deletepic.htm", "/user/cardapprove.htm", "/user/mailapprove.htm",
			"/user/deletecomment.htm", "/user/peng.htm", "/user/like.htm", "/frd/friendslist.htm",
			"/frd/deletefriend.htm", "/frd/impeach.htm", "/msg/sendmessage.htm", "/msg/msgsync.htm",
			"/set/savesetting.htm", "/lbs/location.htm"));

	/** A chat message; ids grow across all users. */
	private static class Msg {
		long id;
		String from;
		String to;
		String type;
		String content;
		String time;
	}

	private final Map<String, Account> byId = new LinkedHashMap<String, Account>();
	private final Map<String, Account> byPhone = new HashMap<String, Account>();
	/** token -> {account id, expi} */
	private final Map<String, String[]> sessions = new HashMap<String, String[]>();
	/** phone + "#" + type -> the SMS code last sent */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/** actor id -> (target id -> "0" pass / "1" like) */
	private final Map<String, Map<String, String>> likes = new HashMap<String, Map<String, String>>();
	/** id -> (friend id -> time the friendship began) */
	private final Map<String, Map<String, Long>> friends = new HashMap<String, Map<String, Long>>();
	private final List<Msg> messages = new ArrayList<Msg>();
	private final List<String[]> reports = new ArrayList<String[]>();
	/** dictionary rows {name, type, value} */
	private final List<String[]> dict = new ArrayList<String[]>();
	private final Set<String> freeMailDomains = new HashSet<String>();
	private final Random random = new Random();
	private int nextAccount = 2;
	private int nextPic = 1;
	private int nextComment = 1;
	private int nextImage = 1;
	private long nextMessage = 1;

	public Backend() {
		loadData();
		Account assistant = new Account(ASSISTANT_ID, null, null);
		assistant.nick = "Peng助手";
		assistant.name = assistant.nick;
		assistant.sex = "0";
		assistant.approved = "1";
		assistant.infoCompleted = "1";
		byId.put(ASSISTANT_ID, assistant);
	}

	/** Answers one call; null when the path is no endpoint. */
	synchronized String call(String path, Map<String, String> p) {
		if (PUBLIC.contains(path)) {
			switch (path) {
			case "/user/clientload.htm": return login(p);
			case "/user/sendverificationcode.htm": return sendCode(p);
			case "/user/register.htm": return register(p);
			case "/user/resetpassword.htm": return resetPassword(p);
			default: return dictionary();
			}
		}
		if (!PRIVATE.contains(path)) {
			return null;
		}
		Account me = auth(p);
		if (me == null) {
			return reply(TIME_OUT);
		}
		switch (path) {
		case "/user/updatepassword.htm": return updatePassword(me, p);
		case "/user/userinfo.htm": return userInfo(me, p);
		case "/user/updateinfo.htm": return updateInfo(me, p);
		case "/user/picupload.htm": return picUpload(me, p);
		case "/user/picposition.htm": return picPosition(me, p);
		case "/user/setpicposition.htm": return setPicPosition(me, p);
		case "/user/deletepic.htm": return deletePic(me, p);
		case "/user/cardapprove.htm": return cardApprove(me, p);
		case "/user/mailapprove.htm": return mailApprove(me, p);
		case "/user/deletecomment.htm": return deleteComment(me, p);
		case "/user/peng.htm": return recommend(me);
		case "/user/like.htm": return like(me, p);
		case "/frd/friendslist.htm": return friendsList(me, p);
		case "/frd/deletefriend.htm": return deleteFriend(me, p);
		case "/frd/impeach.htm": return report(me, p);
		case "/msg/sendmessage.htm": return sendMessage(me, p);
		case "/msg/msgsync.htm": return syncMessages(me, p);
		case "/set/savesetting.htm": return saveSetting(me, p);
		default: return location(me, p);
		}
	}

	/** A stored picture by its file name (any "@resize" suffix already cut off), or null. */
	synchronized byte[] image(String name) {
		return images.get(name);
	}

	// ---- calls without a login ----

	private String dictionary() {
		List<Object> rows = new ArrayList<Object>();
		for (String[] row : dict) {
			rows.add(Json.obj("name", row[0], "type", row[1], "value", row[2]));
		}
		return reply(OK, rows);
	}

	private String login(Map<String, String> p) {
		Account a = byPhone.get(value(p, "phone"));
		if (a == null || !a.password.equalsIgnoreCase(value(p, "password"))) {
			return reply(NOT_LOGIN);
		}
		Map<String, Object> user = a.profile();
		user.putAll(newSession(a));
		user.put("distance", "");
		return reply(OK, user);
	}

	private String sendCode(Map<String, String> p) {
		String phone = value(p, "phone");
		String type = value(p, "type");
		if (phone.isEmpty() || !(type.equals("1") || type.equals("2"))) {
			return reply(FIELD_INVALID);
		}
		if (type.equals("1") && byPhone.containsKey(phone)) {
			return reply(PHONE_EXIST);
		}
		if (type.equals("2") && !byPhone.containsKey(phone)) {
			return reply(PHONE_NOT_EXIST);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + "#" + type, code);
		System.out.println("[stub server] SMS to " + phone + ": verification code " + code
				+ (type.equals("1") ? " (register)" : " (reset password)"));
		return reply(OK);
	}

	private String register(Map<String, String> p) {
		String phone = value(p, "phone");
		if (phone.isEmpty() || value(p, "password").isEmpty()) {
			return reply(FIELD_INVALID);
		}
		if (byPhone.containsKey(phone)) {
			return reply(PHONE_EXIST);
		}
		if (!takeCode(phone, "1", value(p, "code"))) {
			return reply(CODE_ERROR);
		}
		Account a = newAccount(phone, value(p, "password"));
		a.promotionCode = value(p, "promotion_code");
		Map<String, Object> data = Json.obj("id", a.id);
		data.putAll(newSession(a));
		return reply(OK, data);
	}

	private String resetPassword(Map<String, String> p) {
		Account a = byPhone.get(value(p, "phone"));
		if (a == null) {
			return reply(PHONE_NOT_EXIST);
		}
		if (value(p, "password").isEmpty()) {
			return reply(FIELD_INVALID);
		}
		if (!takeCode(a.phone, "2", value(p, "code"))) {
			return reply(CODE_ERROR);
		}
		a.password = value(p, "password");
		return reply(OK);
	}

	// ---- calls with token and req_token ----

	private String updatePassword(Account me, Map<String, String> p) {
		if (!me.password.equalsIgnoreCase(value(p, "old_password"))) {
			return reply(NOT_LOGIN);
		}
		if (value(p, "new_password").isEmpty()) {
			return reply(FIELD_INVALID);
		}
		me.password = value(p, "new_password");
		return reply(OK);
	}

	private String userInfo(Account me, Map<String, String> p) {
		String id = value(p, "id");
		Account a = byId.get(id.isEmpty() ? me.id : id);
		if (a == null) {
			return reply(NOT_FOUND);
		}
		return reply(OK, userView(me, a));
	}

	/** Both profile forms: registration (16 fields, icon in Base64) and the editors (nick..industry). */
	private String updateInfo(Account me, Map<String, String> p) {
		if (p.containsKey("nick")) {
			// HttpPostTask drops trailing empty values, so a missing field of the form is an emptied one.
			for (String key : new String[] { "company", "title", "self_desc", "school", "industry" }) {
				p.putIfAbsent(key, "");
			}
			p.putIfAbsent("name", p.get("nick"));
		}
		String icon = value(p, "icon");
		if (!icon.isEmpty() && !icon.equals("null")) {
			String url = storeImage(icon);
			if (url == null) {
				return reply(FIELD_INVALID);
			}
			me.iconUrl = url;
		}
		me.nick = p.getOrDefault("nick", me.nick);
		me.name = p.getOrDefault("name", me.name);
		me.mail = p.getOrDefault("mail", me.mail);
		me.birthday = p.getOrDefault("birthday", me.birthday);
		me.sex = p.getOrDefault("sex", me.sex);
		me.city = p.getOrDefault("city", me.city);
		me.company = p.getOrDefault("company", me.company);
		me.title = p.getOrDefault("title", me.title);
		me.selfDesc = p.getOrDefault("self_desc", me.selfDesc);
		me.targetDesc = p.getOrDefault("target_desc", me.targetDesc);
		me.school = p.getOrDefault("school", me.school);
		me.industry = p.getOrDefault("industry", me.industry);
		if (!me.nick.isEmpty()) {
			me.infoCompleted = "1";
		}
		return reply(OK, userView(me, me));
	}

	private String picUpload(Account me, Map<String, String> p) {
		String position = value(p, "position");
		if (position.isEmpty()) {
			for (int i = 6; i >= 1; i--) {
				position = me.picAt(String.valueOf(i)) == null ? String.valueOf(i) : position;
			}
		}
		int slot = toInt(position, 0);
		if (slot < 1 || slot > 6) {
			return reply(FIELD_INVALID);
		}
		String url = storeImage(value(p, "pic"));
		if (url == null) {
			return reply(FIELD_INVALID);
		}
		me.pics.remove(me.picAt(String.valueOf(slot)));
		Account.Pic pic = new Account.Pic();
		pic.id = String.valueOf(nextPic++);
		pic.url = url;
		pic.position = String.valueOf(slot);
		me.pics.add(pic);
		return reply(OK, Json.obj("id", pic.id, "img_url", pic.url, "position", pic.position, "user_id", me.id));
	}

	/** Swaps the photos of two slots (either may be empty). */
	private String picPosition(Account me, Map<String, String> p) {
		int a = toInt(value(p, "position_a"), 0);
		int b = toInt(value(p, "position_b"), 0);
		if (a < 1 || a > 6 || b < 1 || b > 6) {
			return reply(FIELD_INVALID);
		}
		Account.Pic picA = me.picAt(String.valueOf(a));
		Account.Pic picB = me.picAt(String.valueOf(b));
		if (picA != null) {
			picA.position = String.valueOf(b);
		}
		if (picB != null) {
			picB.position = String.valueOf(a);
		}
		return reply(OK);
	}

	/** Moves one photo to a slot; after a drag the app sends this for every photo in turn. */
	private String setPicPosition(Account me, Map<String, String> p) {
		Account.Pic pic = findPic(me, value(p, "pic_id"));
		int slot = toInt(value(p, "position"), 0);
		if (pic == null) {
			return reply(NOT_FOUND);
		}
		if (slot < 1 || slot > 6) {
			return reply(FIELD_INVALID);
		}
		pic.position = String.valueOf(slot);
		return reply(OK);
	}

	private String deletePic(Account me, Map<String, String> p) {
		Account.Pic pic = findPic(me, value(p, "pic_id"));
		if (pic == null) {
			return reply(NOT_FOUND);
		}
		me.pics.remove(pic);
		return reply(OK);
	}

	private String cardApprove(Account me, Map<String, String> p) {
		String url = storeImage(value(p, "card"));
		if (url == null) {
			return reply(FIELD_INVALID);
		}
		me.cardUrl = url;
		System.out.println("[stub server] business card of user " + me.id + " received for review: " + url);
		return reply(OK);
	}

	private String mailApprove(Account me, Map<String, String> p) {
		String mail = value(p, "mail").trim();
		int at = mail.lastIndexOf('@');
		if (at < 1 || mail.indexOf('.', at) < 0) {
			return reply(FIELD_INVALID);
		}
		if (freeMailDomains.contains(mail.substring(at + 1).toLowerCase())) {
			return reply(MAIL_REFUSED);
		}
		me.mail = mail;
		me.approved = "1";
		System.out.println("[stub server] mail verification of user " + me.id + ": " + mail + " accepted");
		return reply(OK);
	}

	private String deleteComment(Account me, Map<String, String> p) {
		for (Account.Comment c : me.comments) {
			if (c.id.equals(value(p, "comment"))) {
				me.comments.remove(c);
				return reply(OK);
			}
		}
		return reply(NOT_FOUND);
	}

	/** Cards: completed accounts the user has neither liked nor passed, that fit the saved match settings. */
	private String recommend(Account me) {
		Map<String, String> acted = likesOf(me.id);
		List<Object> cards = new ArrayList<Object>();
		for (Account a : byId.values()) {
			if (cards.size() < MAX_CARDS && a != me && !a.id.equals(ASSISTANT_ID) && !acted.containsKey(a.id)
					&& !friendsOf(me.id).containsKey(a.id) && a.infoCompleted.equals("1") && matches(me, a)) {
				cards.add(Json.obj("id", a.id, "name", a.nick, "nick", a.nick, "icon_url", a.iconUrl,
						"olds", a.birthday, "birthday", a.birthday, "zans", String.valueOf(a.likedCount),
						"photos", String.valueOf(a.pics.size()), "approved", a.approved, "sex", a.sex,
						"company", a.company, "title", a.title, "industry", a.industry, "school", a.school,
						"distance", distance(me, a)));
			}
		}
		return reply(OK, cards);
	}

	private boolean matches(Account me, Account a) {
		String sex = me.setting("search_sex");
		if ((sex.equals("0") || sex.equals("1")) && !sex.equals(a.sex)) {
			return false;
		}
		if (me.setting("search_only_approved").equals("1") && !a.approved.equals("1")) {
			return false;
		}
		int age = a.age();
		if (age >= 0 && (age < toInt(me.setting("search_min_age"), 0) || age > toInt(me.setting("search_max_age"), 200))) {
			return false;
		}
		double km = km(me, a);
		int limit = toInt(me.setting("search_distance"), 100);
		// 100 is shown as "100KM+": no limit
		return limit >= 100 || km < 0 || km <= limit;
	}

	/** type "1" like, "0" pass; a like of someone who liked back makes both friends (200002). */
	private String like(Account me, Map<String, String> p) {
		Account target = byId.get(value(p, "user_id"));
		String type = value(p, "type");
		if (target == null || target == me) {
			return reply(NOT_FOUND);
		}
		if (!type.equals("0") && !type.equals("1")) {
			return reply(FIELD_INVALID);
		}
		int pengs = pengsToday(me);
		Map<String, Object> count = Json.obj("peng_count", String.valueOf(pengs));
		boolean friend = friendsOf(me.id).containsKey(target.id);
		if (type.equals("1") && !friend && pengs >= (me.approved.equals("1") ? QUOTA_APPROVED : QUOTA)) {
			return reply(NO_RIGHT, count);
		}
		String before = likesOf(me.id).put(target.id, type);
		if (type.equals("1") && !"1".equals(before)) {
			target.likedCount++;
		}
		if (type.equals("1") && !friend && "1".equals(likesOf(target.id).get(me.id))) {
			befriend(me.id, target.id, System.currentTimeMillis());
			return reply(MUTUAL, count);
		}
		return reply(OK, count);
	}

	/** Friends whose friendship began at or after last_sync_time (all of them without it). */
	private String friendsList(Account me, Map<String, String> p) {
		String since = value(p, "last_sync_time");
		List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>(friendsOf(me.id).entrySet());
		entries.sort(Map.Entry.comparingByValue());
		List<Object> rows = new ArrayList<Object>();
		for (Map.Entry<String, Long> e : entries) {
			String pengTime = time(e.getValue());
			Account f = byId.get(e.getKey());
			if (pengTime.compareTo(since) >= 0) {
				rows.add(Json.obj("id", f.id, "nick", f.nick, "sex", f.sex, "birthday", f.birthday,
						"target_desc", f.targetDesc, "self_desc", f.selfDesc, "city", f.city, "company", f.company,
						"industry", f.industry, "title", f.title, "school", f.school, "icon_url", f.iconUrl,
						"approved", f.approved, "peng_time", pengTime));
			}
		}
		return reply(OK, rows);
	}

	private String deleteFriend(Account me, Map<String, String> p) {
		String id = value(p, "friend_id");
		if (!byId.containsKey(id)) {
			return reply(NOT_FOUND);
		}
		friendsOf(me.id).remove(id);
		friendsOf(id).remove(me.id);
		return reply(OK);
	}

	private String report(Account me, Map<String, String> p) {
		String id = value(p, "user_id");
		if (!byId.containsKey(id)) {
			return reply(NOT_FOUND);
		}
		if (value(p, "reason").isEmpty()) {
			return reply(FIELD_INVALID);
		}
		reports.add(new String[] { me.id, id, value(p, "reason"), time(System.currentTimeMillis()) });
		System.out.println("[stub server] user " + me.id + " reported user " + id + ": " + value(p, "reason"));
		return reply(OK);
	}

	/** type "1" text; type "2" a picture in Base64, stored and delivered as its URL. */
	private String sendMessage(Account me, Map<String, String> p) {
		Account to = byId.get(value(p, "to_id"));
		String type = value(p, "type");
		String content = value(p, "content");
		if (to == null) {
			return reply(NOT_FOUND);
		}
		if (!friendsOf(me.id).containsKey(to.id)) {
			return reply(ACCESS_DECLINE);
		}
		if (type.equals("2")) {
			content = storeImage(content);
		}
		if (!(type.equals("1") || type.equals("2")) || content == null || content.isEmpty()) {
			return reply(FIELD_INVALID);
		}
		Msg m = new Msg();
		m.id = nextMessage++;
		m.from = me.id;
		m.to = to.id;
		m.type = type;
		m.content = content;
		m.time = time(System.currentTimeMillis());
		messages.add(m);
		return reply(OK, messageView(me, m));
	}

	/** The messages received by the user with an id above last_sync_id (all of them without it). */
	private String syncMessages(Account me, Map<String, String> p) {
		long last = toLong(value(p, "last_sync_id"), 0);
		List<Object> rows = new ArrayList<Object>();
		for (Msg m : messages) {
			if (m.to.equals(me.id) && m.id > last) {
				rows.add(messageView(me, m));
			}
		}
		return reply(OK, rows);
	}

	/** Takes part of the settings at a time (match settings or notification settings). */
	private String saveSetting(Account me, Map<String, String> p) {
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!e.getKey().equals("token") && !e.getKey().equals("req_token")) {
				me.settings.put(e.getKey(), e.getValue());
			}
		}
		return reply(OK);
	}

	private String location(Account me, Map<String, String> p) {
		try {
			double lat = Double.parseDouble(value(p, "latitude"));
			double lon = Double.parseDouble(value(p, "longitude"));
			// the app sends 0,0 when it has no position
			me.latitude = lat == 0 && lon == 0 ? null : lat;
			me.longitude = lat == 0 && lon == 0 ? null : lon;
		} catch (NumberFormatException e) {
			return reply(FIELD_INVALID);
		}
		return reply(OK);
	}

	// ---- for tests and for the start command: direct access to the state ----

	/** A complete, logged-out account; password is the MD5 hex the app sends (MD5(password + "peng")). Returns its id. */
	public synchronized String createAccount(String phone, String passwordMd5, String nick, String sex, String birthday) {
		Account a = newAccount(phone, passwordMd5);
		a.nick = nick;
		a.name = nick;
		a.sex = sex;
		a.birthday = birthday;
		a.infoCompleted = "1";
		return a.id;
	}

	/** The SMS code last sent to phone for type "1" (register) or "2" (reset), or null. */
	public synchronized String smsCode(String phone, String type) {
		return codes.get(phone + "#" + type);
	}

	/** Leaves a comment (a tag) on a user's profile; returns its id. */
	public synchronized String addComment(String userId, String author, String tag) {
		Account.Comment c = new Account.Comment();
		c.id = String.valueOf(nextComment++);
		c.author = author;
		c.tag = tag;
		c.time = time(System.currentTimeMillis());
		byId.get(userId).comments.add(c);
		return c.id;
	}

	public synchronized void makeFriends(String idA, String idB) {
		likesOf(idA).put(idB, "1");
		likesOf(idB).put(idA, "1");
		befriend(idA, idB, System.currentTimeMillis());
	}

	/** "1" verified, "0" not yet, "-1"/"-2" sent to the "please verify" tip at login. */
	public synchronized void setApproved(String id, String approved) {
		byId.get(id).approved = approved;
	}

	/** Saves one match setting of a user (e.g. search_min_age), as set/savesetting does. */
	public synchronized void setSetting(String id, String key, String value) {
		byId.get(id).settings.put(key, value);
	}

	/** Records a like of one user for another, as user/like with type "1" does. */
	public synchronized void like(String fromId, String toId) {
		likesOf(fromId).put(toId, "1");
		byId.get(toId).likedCount++;
	}

	/** The position a user last uploaded ("latitude,longitude"), or null. */
	public synchronized String location(String id) {
		Account a = byId.get(id);
		return a.latitude == null ? null : a.latitude + "," + a.longitude;
	}

	/** A copy of the match and notification settings saved for a user. */
	public synchronized Map<String, String> settings(String id) {
		return new LinkedHashMap<String, String>(byId.get(id).settings);
	}

	/** The reports received, each {reporter id, reported id, reason, time}. */
	public synchronized List<String[]> reports() {
		return new ArrayList<String[]>(reports);
	}

	/** A user's profile as the replies give it (nick, icon_url, tags, imgs by position, ...). */
	public synchronized Map<String, Object> profile(String id) {
		return byId.get(id).profile();
	}

	/** Replaces the dictionary rows of that name by one row (e.g. android_lastest_version). */
	public synchronized void setDict(String name, String value) {
		String type = "sys";
		for (String[] row : new ArrayList<String[]>(dict)) {
			if (row[0].equals(name)) {
				type = row[1];
				dict.remove(row);
			}
		}
		dict.add(new String[] { name, type, value });
	}

	/** Lower-case hex MD5 of the UTF-8 text, as the app's MD5Util. */
	public static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- helpers ----

	private Account newAccount(String phone, String passwordMd5) {
		Account a = new Account(String.valueOf(nextAccount++), phone, passwordMd5);
		byId.put(a.id, a);
		byPhone.put(phone, a);
		befriend(a.id, ASSISTANT_ID, a.created);
		return a;
	}

	private Map<String, Object> newSession(Account a) {
		String token = UUID.randomUUID().toString().replace("-", "");
		String expi = String.valueOf(System.currentTimeMillis() + SESSION_MILLIS);
		sessions.put(token, new String[] { a.id, expi });
		return Json.obj("token", token, "expi", expi);
	}

	/** The account of a call whose req_token is MD5(token + "peng" + expi) and not expired, else null. */
	private Account auth(Map<String, String> p) {
		String token = value(p, "token");
		String[] session = sessions.get(token);
		if (session == null || Long.parseLong(session[1]) < System.currentTimeMillis()
				|| !md5(token + "peng" + session[1]).equalsIgnoreCase(value(p, "req_token"))) {
			return null;
		}
		return byId.get(session[0]);
	}

	private boolean takeCode(String phone, String type, String code) {
		String sent = codes.get(phone + "#" + type);
		if (sent == null || !sent.equals(code)) {
			return false;
		}
		codes.remove(phone + "#" + type);
		return true;
	}

	private Map<String, Object> userView(Account me, Account a) {
		Map<String, Object> view = a.profile();
		if (a != me) {
			view.put("phone", "");
			view.put("username", "");
			view.put("mail", "");
		}
		view.put("distance", distance(me, a));
		return view;
	}

	private Map<String, Object> messageView(Account me, Msg m) {
		return Json.obj("id", String.valueOf(m.id), "user_id", me.id, "from_user_id", m.from, "to_user_id", m.to,
				"type", m.type, "content", m.content, "create_time", m.time);
	}

	private Account.Pic findPic(Account me, String id) {
		for (Account.Pic pic : me.pics) {
			if (pic.id.equals(id)) {
				return pic;
			}
		}
		return null;
	}

	private Map<String, String> likesOf(String id) {
		return likes.computeIfAbsent(id, k -> new HashMap<String, String>());
	}

	private Map<String, Long> friendsOf(String id) {
		return friends.computeIfAbsent(id, k -> new HashMap<String, Long>());
	}

	private void befriend(String idA, String idB, long when) {
		friendsOf(idA).put(idB, when);
		friendsOf(idB).put(idA, when);
	}

	/** Friendships (the assistant aside) begun since 05:00, the hour the app's countdown resets the day. */
	private int pengsToday(Account me) {
		LocalDateTime start = LocalDateTime.now().toLocalDate().atTime(5, 0);
		if (LocalDateTime.now().isBefore(start)) {
			start = start.minusDays(1);
		}
		long since = start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		int count = 0;
		for (Map.Entry<String, Long> e : friendsOf(me.id).entrySet()) {
			if (!e.getKey().equals(ASSISTANT_ID) && e.getValue() >= since) {
				count++;
			}
		}
		return count;
	}

	/** Kilometres between two located accounts, or -1. */
	private static double km(Account a, Account b) {
		if (a.latitude == null || b.latitude == null) {
			return -1;
		}
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLon = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	private static String distance(Account me, Account a) {
		double km = km(me, a);
		return km < 0 || a == me ? "" : String.format("%.1fkm", km);
	}

	/** Decodes a Base64 picture and keeps it; returns its URL, or null when it is no picture. */
	private String storeImage(String base64) {
		byte[] bytes;
		try {
			// a '+' that reached the form unencoded arrives as a space
			bytes = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (bytes.length < 4) {
			return null;
		}
		String ext = (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' ? "png"
				: (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 ? "jpg" : bytes[0] == 'G' ? "gif" : "img";
		String name = (nextImage++) + "." + ext;
		images.put(name, bytes);
		return BASE + "img/" + name;
	}

	static String reply(String code, Object... data) {
		return Json.write(Json.obj("result", Json.obj("resultCode", code, "resultMsg", describe(code)),
				"data", data.length == 1 && data[0] instanceof List ? data[0] : Arrays.asList(data)));
	}

	private static String describe(String code) {
		switch (code) {
		case OK: return "操作成功";
		case MUTUAL: return "已相互成为好友";
		case NOT_LOGIN: return "用户账号或密码错误";
		case TIME_OUT: return "用户登录信息已过期，请重新登录";
		case ACCESS_DECLINE: return "拒绝访问";
		case FIELD_INVALID: return "某些字段校验失败";
		case NOT_FOUND: return "没有找到指定资源";
		case PHONE_EXIST: return "该手机号码已存在";
		case PHONE_NOT_EXIST: return "该手机号码不存在";
		case CODE_ERROR: return "手机验证码错误或者过期";
		case MAIL_REFUSED: return "邮箱地址不是指定的邮箱后缀";
		case NO_RIGHT: return "今日点赞次数已满";
		default: return "";
		}
	}

	private static String value(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	static int toInt(String s, int fallback) {
		return (int) toLong(s, fallback);
	}

	private static long toLong(String s, long fallback) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/**
	 * Reads the data file: "dict TAB name TAB type TAB value" rows for dict/ dictvalue, "freemail TAB domain"
	 * rows for the mail verification. From -Dstubserver.data, stubs/server/stubserver/dict.txt under the
	 * working directory (the repo root for mvn and the start command), or the class path.
	 */
	private void loadData() {
		String text = null;
		try {
			for (String path : new String[] { System.getProperty("stubserver.data"), "stubs/server/stubserver/dict.txt" }) {
				if (path != null && new File(path).isFile()) {
					text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
					break;
				}
			}
			InputStream in = text == null ? Backend.class.getResourceAsStream("dict.txt") : null;
			if (in != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				in.close();
				text = out.toString(StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new IllegalStateException("stub server: data file unreadable", e);
		}
		if (text == null) {
			throw new IllegalStateException("stub server: stubs/server/stubserver/dict.txt not found (run from the repo root)");
		}
		for (String line : text.split("\r?\n")) {
			String[] f = line.split("\t", 4);
			if (f[0].equals("dict") && f.length == 4) {
				dict.add(new String[] { f[1], f[2], f[3] });
			} else if (f[0].equals("freemail") && f.length >= 2) {
				freeMailDomains.add(f[1].trim().toLowerCase());
			}
		}
	}
}
