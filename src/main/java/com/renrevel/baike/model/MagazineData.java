/*
 * Holds one shelf book's identifier, date, titles and cover picture; the fields have no setters
 * and are exposed only through getters.
 */
package com.renrevel.baike.model;

/** One book on the shelf. */
public class MagazineData {
	private String bookID;
	private String publicationDate;
	private String title;
	private String subtitle;
	private String coverPicture;

	public String getBookID() {
		return bookID;
	}

	public String getPublicationDate() {
		return publicationDate;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getCoverPicture() {
		return coverPicture;
	}
}
