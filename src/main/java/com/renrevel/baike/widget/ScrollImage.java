/*
 * Inflates one ImageView and a caption TextView. setBitmapList must come before start because
 * advance indexes bitmaps, and a main-looper Handler reposts advance every interval until the view
 * is detached.
 */
package com.renrevel.baike.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevel.baike.R;

import java.util.List;

/**
 * A banner that shows each bitmap with its caption in turn.
 */
public class ScrollImage extends FrameLayout {

	private final ImageView image;
	private final TextView caption;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private List<Bitmap> bitmaps;
	private List<String> texts;
	private int current;
	private int interval;

	private final Runnable advance = new Runnable() {
		public void run() {
			// Wraps with modulo, so three bitmaps are shown as 0, 1, 2, 0 and so on; the list must
			// not be empty.
			show((current + 1) % bitmaps.size());
			handler.postDelayed(this, interval);
		}
	};

	public ScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.scroll_image, this);
		image = (ImageView) findViewById(R.id.myImageScrollView);
		caption = (TextView) findViewById(R.id.ad_name);
	}

	public void setHeight(int height) {
		image.getLayoutParams().height = height;
		image.requestLayout();
	}

	public void setBitmapList(List<Bitmap> bitmaps, List<String> texts) {
		this.bitmaps = bitmaps;
		this.texts = texts;
		show(0);
	}

	/** Shows the next bitmap every ms milliseconds. */
	public void start(int ms) {
		interval = ms;
		// Removing first keeps repeated start calls from stacking two advance loops.
		handler.removeCallbacks(advance);
		handler.postDelayed(advance, ms);
	}

	public void setClickListener(OnClickListener listener) {
		image.setOnClickListener(listener);
	}

	private void show(int index) {
		current = index;
		image.setImageBitmap(bitmaps.get(index));
		// texts must be at least as long as bitmaps, since the same index reads both lists.
		caption.setText(texts.get(index));
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop so the Handler neither keeps the detached view alive nor keeps updating
		// it.
		handler.removeCallbacks(advance);
		super.onDetachedFromWindow();
	}
}
