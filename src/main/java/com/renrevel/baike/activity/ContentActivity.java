/*
 * Shows one encyclopedia entry: it reads the entry id and display name from the launching Intent,
 * requests the entry, and fills the title, author, intro and an HTML body from the reply. init
 * must run before getData, because getData shows the progress dialog and sends the request to the
 * handler that init builds. The handler turns a what 0 reply into a ContentData through Gson and a
 * what -1 reply into a timeout toast. Both paths dismiss the dialog.
 */
package com.renrevel.baike.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renrevel.baike.R;
import com.renrevel.baike.model.ContentData;
import com.renrevel.baike.util.MyHandler;
import com.renrevel.baike.util.NetUtil;
import com.renrevel.baike.util.Tools;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import net.tsz.afinal.FinalBitmap;

public class ContentActivity extends BaseActivity {

	private TextView title, author, intro;
	private WebView wv_content;
	private ProgressDialog dialog;
	private Button btBack;
	private MyHandler myHandler;
	private Context mContext;
	/**
	 * Parsed reply. It stays null when the JSON is malformed, and the handler then reports a
	 * timeout.
	 */
	private ContentData data;
	String date;
	private FinalBitmap mFinalBitmap;
	private TextView tv_title;
	// 百科id
	private String introduceID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		init();
		getData();
	}

	/**
	 * 获取内容
	 */
	private void getData() {
		// The dialog is dismissed only inside myHandler, so it stays up until a what 0 or what -1
		// message arrives.
		dialog.show();
		NetUtil.getData("http://magazine.example/magazine/admin.php/Api/Introduce?introduceID=" + introduceID, 0, new RequestParams(),
				myHandler);
	}

	/**
	 * 初始化
	 */
	private void init() {
		mContext = this;
		// Requires the Intent to carry extras. DirectoryActivity supplies introduceID and
		// introduceName, and that name becomes the header text below.
		introduceID = getIntent().getExtras().getString("introduceID");
		date = getIntent().getExtras().getString("date");
		tv_title = (TextView) findViewById(R.id.tv_title);
		String name = getIntent().getExtras().getString("introduceName");
		tv_title.setText(name);
		btBack = (Button) findViewById(R.id.btBack);
		btBack.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		// Fake bold thickens the strokes on the paint, so the title and intro look bold without a
		// bold font.
		TextPaint tp = title.getPaint();
		tp.setFakeBoldText(true);
		author = (TextView) findViewById(R.id.author);
		intro = (TextView) findViewById(R.id.intro);
		tp = intro.getPaint();
		tp.setFakeBoldText(true);
		initFinalBitmap("/magazine/imagecache");
		dialog = Tools.getProgressDialog(mContext, "请求数据中...");
		wv_content = (WebView) findViewById(R.id.wv_content);
		wv_content.getSettings().setJavaScriptEnabled(true);
		wv_content.getSettings().setLoadWithOverviewMode(true);
		myHandler = new MyHandler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Gson gson = new Gson();
					try {
						// A JsonSyntaxException is only logged. This leaves data null, so the else
						// branch below shows the timeout toast.
						data = gson.fromJson((String) msg.obj,ContentData.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if (data != null) {
						title.setText(data.getTitle());
						author.setText(data.getAuthor());
						intro.setText(data.getIntro());
						// The body is loaded as an HTML string encoded as UTF-8, not as a URL, and
						// no base URL is given.
						wv_content.loadDataWithBaseURL(null,
								data.getTextDetail(), "text/html","UTF-8", null);
					} else {
						Toast.makeText(mContext,
								getResources().getString(R.string.timeout), Toast.LENGTH_LONG)
								.show();
					}
					dialog.dismiss();
					break;
				case -1:
					Toast.makeText(mContext,
							getResources().getString(R.string.timeout), Toast.LENGTH_LONG)
							.show();
					dialog.dismiss();
					break;
				}
				super.handleMessage(msg);
			}
		};

	}


	/**
	 * 初始化FinalBitmap模块
	 */
	private void initFinalBitmap(String fbcache) {
		// Prefers external storage when it is mounted and otherwise uses the app's internal cache
		// dir. The subpath is then appended, for example root plus "/magazine/imagecache", and the
		// folder is created if absent.
		String rootPath = getCacheDir().getAbsolutePath();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			rootPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		rootPath += fbcache;
		File file = new File(rootPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		mFinalBitmap = FinalBitmap.create(mContext);
		mFinalBitmap.configDiskCachePath(rootPath); // 缓存路径
		mFinalBitmap.configMemoryCachePercent(0.20f);// 内存缓存比率 配置可以占有超过内存的百分之几
		mFinalBitmap.configBitmapLoadThreadSize(5); // 配置可以线程加载图片的数量超过此数设置会等待之前的图片下载完毕才继续加载图片
		mFinalBitmap.configLoadingImage(R.drawable.section);
		mFinalBitmap.configLoadfailImage(R.drawable.section);
	}

	/** 返回按钮的点击响应事件 */
	public void back(View view) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so the analytics agent sees each visible period of this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
