/*
 * One directory topic with public fields; MyListAdapter compares the columnName of neighbouring
 * topics to place column headers.
 */
package com.renrevel.baike.model;

/** One topic of a book's directory. */
public class TopicData {
	public String introduceID;
	public String title;
	public String titlePicture;
	public String intro;
	public String directoryID;
	public String columnName;

	public String getIntroduceID() {
		return introduceID;
	}

	public String getColumnName() {
		return columnName;
	}
}
