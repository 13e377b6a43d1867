/*
 * Holds one received push message as plain fields with getters and setters. Gson stores it under
 * these field names, so renaming a field means older stored messages no longer fill that field.
 */
package quarolix.entities;

import java.util.Date;

/**
 * A received push message, stored with Gson by these field names.
 */
public class Message {
	private String title;
	private String body;
	private String description;
	private String url;
	private Date received;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Date getReceived() {
		return received;
	}

	public void setReceived(Date received) {
		this.received = received;
	}
}
