package com.renrevel.baike.model;

/** The Introduce answer: one topic's content, textDetail being HTML. */
public class ContentData {
	private String title;
	private String author;
	private String intro;
	private String textDetail;

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getIntro() {
		return intro;
	}

	public String getTextDetail() {
		return textDetail;
	}
}
