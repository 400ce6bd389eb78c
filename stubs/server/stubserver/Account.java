/*
 * Part of the stand-in for the app's back end (http://api.chatapp.example/), which can't be had.
 * One account of the stand-in: profile, password hash, match settings, photos and received comments.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Account {

	/** A photo of the profile's grid; position is the slot "1".."6". */
	static class Pic {
		String id;
		String url;
		String position;
	}

	/** A comment another user left on this profile, shown by the app as a tag. */
	static class Comment {
		String id;
		String author;
		String tag;
		String time;
	}

	final String id;
	String phone;
	/** The MD5 hex the app sends: MD5(password + "peng"). */
	String password;
	String nick = "";
	String name = "";
	String sex = "";
	String birthday = "";
	String city = "";
	String company = "";
	String title = "";
	String industry = "";
	String school = "";
	String selfDesc = "";
	String targetDesc = "";
	String mail = "";
	String iconUrl = "";
	String cardUrl = "";
	/** The invite code given at registration. */
	String promotionCode = "";
	/** "1" verified; "0" not yet; the app sends "-1"/"-2" users to the "please verify" tip. */
	String approved = "0";
	String infoCompleted = "0";
	int likedCount;
	Double latitude;
	Double longitude;
	final long created = System.currentTimeMillis();
	/** The match and notification settings saved through set/savesetting. */
	final Map<String, String> settings = new LinkedHashMap<String, String>();
	final List<Pic> pics = new ArrayList<Pic>();
	final List<Comment> comments = new ArrayList<Comment>();

	Account(String id, String phone, String password) {
		this.id = id;
		this.phone = phone;
		this.password = password;
		settings.put("search_sex", "2");
		settings.put("search_distance", "100");
		settings.put("search_min_age", "18");
		settings.put("search_max_age", "70");
		settings.put("search_only_approved", "0");
		settings.put("search_include_contacts", "1");
	}

	String setting(String key) {
		String value = settings.get(key);
		return value == null ? "" : value;
	}

	/** The profile fields every user reply carries (login, userinfo, updateinfo). */
	Map<String, Object> profile() {
		List<Object> tags = new ArrayList<Object>();
		for (Comment c : comments) {
			tags.add(Json.obj("id", c.id, "author", c.author, "tag", c.tag, "time", c.time));
		}
		List<Object> imgs = new ArrayList<Object>();
		for (Pic p : sortedPics()) {
			imgs.add(Json.obj("id", p.id, "img_url", p.url, "position", p.position, "user_id", id));
		}
		return Json.obj("id", id, "phone", phone, "username", phone, "nick", nick, "name", name,
				"sex", sex, "birthday", birthday, "city", city, "company", company, "title", title,
				"industry", industry, "school", school, "self_desc", selfDesc, "target_desc", targetDesc,
				"mail", mail, "icon_url", iconUrl, "approved", approved, "info_completed", infoCompleted,
				"liked_count", String.valueOf(likedCount), "tags", tags, "imgs", imgs);
	}

	List<Pic> sortedPics() {
		List<Pic> sorted = new ArrayList<Pic>(pics);
		sorted.sort((a, b) -> Integer.compare(Backend.toInt(a.position, 0), Backend.toInt(b.position, 0)));
		return sorted;
	}

	Pic picAt(String position) {
		for (Pic p : pics) {
			if (p.position.equals(position)) {
				return p;
			}
		}
		return null;
	}

	/** Age in whole years from a birthday such as "1990-05-02 00:00:00" or "1990-5-2"; -1 when unknown. */
	int age() {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(birthday);
		if (!m.find()) {
			return -1;
		}
		try {
			java.time.LocalDate born = java.time.LocalDate.of(Integer.parseInt(m.group(1)),
					Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
			return java.time.Period.between(born, java.time.LocalDate.now()).getYears();
		} catch (java.time.DateTimeException e) {
			return -1;
		}
	}
}
