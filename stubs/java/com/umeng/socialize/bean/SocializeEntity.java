package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social share SDK's share entity (com.umeng.socialize.bean.SocializeEntity),
 * handed to share listeners: the share's descriptor and content.
 */
public class SocializeEntity {

	public final String descriptor;
	public final String content;

	public SocializeEntity(String descriptor, String content) {
		this.descriptor = descriptor;
		this.content = content;
	}
}
