package com.renrevel.baike.model;

import java.util.List;

/** The Directory answer: a book's columns, each with its topics. */
public class DirectoryList {
	public List<Column> directory_list;

	public static class Column {
		public String directoryID;
		public String columnName;
		public List<TopicData> topics;
	}
}
