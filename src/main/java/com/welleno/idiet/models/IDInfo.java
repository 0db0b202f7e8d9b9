package com.welleno.idiet.models;

/**
 * One information item (title, text and whether it advertises the sponsor's water), read from the
 * info and diary analysis assets.
 */
public class IDInfo {

	private String title;
	private String content;
	/**
	 * This is false until set, so an item is not advertised unless whoever builds it says so.
	 */
	private boolean advertised;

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

	public boolean isAdvertised() {
		return advertised;
	}

	public void setAdvertised(boolean advertised) {
		this.advertised = advertised;
	}
}
