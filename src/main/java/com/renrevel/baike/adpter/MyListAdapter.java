/*
 * Backs a ListView with a flat list of topics, expecting the topics of one column to be adjacent.
 * getView reuses the recycled row view, derives the column header from the neighbouring topic and
 * lets FinalBitmap load each picture.
 */
package com.renrevel.baike.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevel.baike.R;
import com.renrevel.baike.model.TopicData;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * One row a topic: its picture, title and intro, with its column's name above the first topic of
 * each column.
 */
public class MyListAdapter extends BaseAdapter {

	private final List<TopicData> topics;
	private final Context context;
	private final FinalBitmap finalBitmap;

	public MyListAdapter(List<TopicData> topics, Context context, FinalBitmap finalBitmap) {
		this.topics = topics;
		this.context = context;
		this.finalBitmap = finalBitmap;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_section, null);
		}
		TopicData topic = topics.get(position);
		// A header shows only where columnName differs from the previous topic's. For example,
		// columns A, A, B show headers at positions 0 and 2, and a null columnName after position
		// 0 throws.
		boolean columnStart = position == 0
				|| !topic.columnName.equals(topics.get(position - 1).columnName);
		TextView column = (TextView) convertView.findViewById(R.id.tv_section_title);
		column.setText(topic.columnName);
		// Visibility is set both ways because a recycled row may still carry a header from its
		// earlier position.
		column.setVisibility(columnStart ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.xian).setVisibility(columnStart ? View.VISIBLE : View.GONE);
		finalBitmap.display((ImageView) convertView.findViewById(R.id.imgv_section), topic.titlePicture);
		((TextView) convertView.findViewById(R.id.tv_img)).setText(topic.title);
		((TextView) convertView.findViewById(R.id.intro)).setText(topic.intro);
		return convertView;
	}
}
