/*
 * Holds one notice's id, title, publisher, publish time and content as text, filled through
 * setters.
 */
package com.cmcc.wificity.smartbus.bean;

/**
 * 公告（列表项及详情）
 */
public class SmartBusNotice {

	private String id;
	private String title;
	private String noticePerson;	//发布人
	private String noticeTime;		//发布时间
	private String content;
	public void setId(String id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setNoticePerson(String noticePerson) {
		this.noticePerson = noticePerson;
	}
	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
