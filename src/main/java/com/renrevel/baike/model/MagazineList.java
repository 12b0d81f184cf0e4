package com.renrevel.baike.model;

import java.util.List;

/** The Book_case answer: the books on the shelf. */
public class MagazineList {
	private List<MagazineData> book_list;

	public List<MagazineData> getBook_list() {
		return book_list;
	}
}
