/*
 * Holds one contact's id, nick, mutual peng time, avatar URL and tags as strings. They are set
 * once in the constructor and exposed only through getters.
 */
package com.drarinia.peng.b;

/**
 * 通讯录中的一个好友
 */
public class ContactItem {

	private String userId;
	/** 昵称 */
	private String userName;
	/** 互 peng 的时间 yyyy-MM-dd HH:mm:ss */
	private String pengTime;
	/** 头像地址 */
	private String avatar;
	/** 备注(标签) */
	private String tags;

	/**
	 * The arguments map in order to id, nick, creation time, icon URL and tags.
	 */
	public ContactItem(String id, String nick, String createTime, String iconUrl, String tags) {
		this.userId = id;
		this.userName = nick;
		this.pengTime = createTime;
		this.avatar = iconUrl;
		this.tags = tags;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPengTime() {
		return pengTime;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getTags() {
		return tags;
	}
}
