/*
 * Holds the title, content and date of a notice as text; only title and content can be read back.
 */
package com.cmcc.wificity.smartbus.bean;

/**
 * 启动时显示的服务器公告
 */
public class SmartBusNoticeBean {

	private String title;
	private String content;
	private String date;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
