/*
 * Mutable holder that share code fills through setters before sending. Only content, title and url
 * have getters here; imageUrl, description and appName are set from outside.
 */
package com.jalrevex.math.module;

/**
 * What a share sends: title, text, image, link and the sharing app's name.
 */
public class ShareContent {

	private String imageUrl;
	private String content;
	private String title;
	private String description;
	private String url;
	private String appName;

	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public void setDescription(String description) { this.description = description; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public void setAppName(String appName) { this.appName = appName; }
}
