/*
 * Keeps the signed-in user's profile in one lazily created shared instance. getInstance builds it
 * on first use, and reset drops it so the next getInstance starts from a blank profile. Every
 * setter passes its value through valueOf, so fields hold "" instead of null and no getter returns
 * null. Several fields, such as city, mail and phone, have setters but no getters in this class.
 */
package com.drarinia.peng.b;

/**
 * 当前登录用户的资料：登录时由服务器返回的数据填入，修改资料后更新，退出登录时 reset。
 * 未设置的字段为 ""。
 */
public class UserManager {

	/** 当前用户；登录前或 reset 后为 null */
	public static UserManager instance;

	/** 认证状态(即用户等级)：登录时取服务器的 approved，"0" 未认证，"1" 已认证，邮箱认证成功后设为 "1" */
	private String approved = "";
	private String birthday = "";
	private String city = "";
	private String company = "";
	private String expi = "";
	private String iconUrl = "";
	/** 用户 id，与 Constants.USER_ID 相同 */
	private String id = "";
	private String industry = "";
	private String mail = "";
	private String name = "";
	private String nick = "";
	private String phone = "";
	private String school = "";
	/** 个人描述 */
	private String selfDesc = "";
	private String sex = "";
	private String targetDesc = "";
	/** 职位 */
	private String title = "";
	private String token = "";
	/** 账号(用户名) */
	private String username = "";
	/** 登录密码(明文，修改密码时核对原密码) */
	private String password = "";
	/** 新用户标志：完善资料后为 "0" */
	private String newUser = "";

	/**
	 * Synchronized so that threads calling at the same moment share one instance. A caller that
	 * keeps a reference across reset still holds the old profile.
	 */
	public static synchronized UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	/** 退出登录：清除当前用户 */
	public static synchronized void reset() {
		// After this, getInstance returns a new object whose fields are all "", e.g. getNick()
		// then gives "".
		instance = null;
	}

	private static String valueOf(String value) {
		// Maps null to "", e.g. setSchool(null) stores "" and getSchool() then returns "".
		return value == null ? "" : value;
	}

	public void setApproved(String approved) {
		this.approved = valueOf(approved);
	}

	public String getApproved() {
		return approved;
	}

	public void setBirthday(String birthday) {
		this.birthday = valueOf(birthday);
	}

	public String getBirthday() {
		return birthday;
	}

	public void setCity(String city) {
		this.city = valueOf(city);
	}

	public void setCompany(String company) {
		this.company = valueOf(company);
	}

	public String getCompany() {
		return company;
	}

	public void setExpi(String expi) {
		this.expi = valueOf(expi);
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = valueOf(iconUrl);
	}

	public void setId(String id) {
		this.id = valueOf(id);
	}

	public String getId() {
		return id;
	}

	public void setIndustry(String industry) {
		this.industry = valueOf(industry);
	}

	public String getIndustry() {
		return industry;
	}

	public void setMail(String mail) {
		this.mail = valueOf(mail);
	}

	public void setName(String name) {
		this.name = valueOf(name);
	}

	public void setNick(String nick) {
		this.nick = valueOf(nick);
	}

	public String getNick() {
		return nick;
	}

	public void setPhone(String phone) {
		this.phone = valueOf(phone);
	}

	public void setSchool(String school) {
		this.school = valueOf(school);
	}

	public String getSchool() {
		return school;
	}

	public void setSelfDesc(String selfDesc) {
		this.selfDesc = valueOf(selfDesc);
	}

	public String getSelfDesc() {
		return selfDesc;
	}

	public void setSex(String sex) {
		this.sex = valueOf(sex);
	}

	public String getSex() {
		return sex;
	}

	public void setTargetDesc(String targetDesc) {
		this.targetDesc = valueOf(targetDesc);
	}

	public void setTitle(String title) {
		this.title = valueOf(title);
	}

	public String getTitle() {
		return title;
	}

	/**
	 * This field is separate from Constants.TOKEN, which SetupActivity's requests send. Setting
	 * one does not change the other.
	 */
	public void setToken(String token) {
		this.token = valueOf(token);
	}

	public void setUsername(String username) {
		this.username = valueOf(username);
	}

	public String getUsername() {
		return username;
	}

	public void setPassword(String password) {
		this.password = valueOf(password);
	}

	public String getPassword() {
		return password;
	}

	public void setNewUser(String newUser) {
		this.newUser = valueOf(newUser);
	}
}
