/*
 * Lists the topics of one magazine issue under a rotating banner of three bundled images. It reads
 * bookID from the Intent, requests the issue's directory, and flattens every column's topics into
 * one list shown through MyListAdapter with the shared FinalBitmap. Tapping a row starts
 * ContentActivity with that topic's introduceID and column name. init must precede getData, since
 * getData uses the dialog and handler that init creates.
 */
package com.renrevel.baike.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevel.baike.R;
import com.renrevel.baike.adpter.MyListAdapter;
import com.renrevel.baike.model.DirectoryList;
import com.renrevel.baike.model.TopicData;
import com.renrevel.baike.util.MyHandler;
import com.renrevel.baike.util.NetUtil;
import com.renrevel.baike.util.Tools;
import com.renrevel.baike.widget.ScrollImage;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryActivity extends BaseActivity {

	private ListView ll_section;
	private ScrollImage scrollImage;
	private FinalBitmap mFinalBitmap;
	private ProgressDialog dialog;
	private Context mContext;
	// 期次
	private String bookID;
	private MyHandler myHandler;
	private Button btBack;
	private String date;
	private TextView tv_title;
	private DirectoryList directoryList;
	/**
	 * Flat list of the topics from all columns. ListView row positions index straight into it,
	 * which is how the click handler finds the tapped topic.
	 */
	List<TopicData> topics = new ArrayList<TopicData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory);
		init();
		getData();
	}

	/**
	 * 获取目录
	 */
	private void getData() {
		dialog.show();
		NetUtil.getData("http://magazine.example/magazine/admin.php/Api/Directory?bookID=" + bookID, 0, new RequestParams(),
				myHandler);
	}

	/**
	 * 初始化
	 */
	private void init() {
		mContext = this;
		// Requires extras on the launching Intent; ShelfActivity supplies bookID and date.
		bookID = getIntent().getExtras().getString("bookID");
		date = getIntent().getExtras().getString("date");
		initFinalBitmap("/magazine/imagecache");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("本期内容");
		btBack = (Button) findViewById(R.id.btBack);
		btBack.setVisibility(View.VISIBLE);
		scrollImage = (ScrollImage) findViewById(R.id.simage);
		List<Bitmap> list = new ArrayList<Bitmap>();
		ArrayList<String> text = new ArrayList<String>();
		list.add(BitmapFactory
				.decodeResource(getResources(), R.drawable.h1));
		list.add(BitmapFactory
				.decodeResource(getResources(), R.drawable.h2));
		list.add(BitmapFactory
				.decodeResource(getResources(), R.drawable.h3));
		// The banner height keeps the first image's aspect ratio at full screen width. For a
		// 1080-pixel screen and a 640x300 image, 1.0*1080*300/640 is 506.25, which is cast down to
		// 506.
		int w0 = getWindowManager().getDefaultDisplay().getWidth();
		scrollImage.setHeight((int) (1.0 * w0 * list.get(0).getHeight() / list
				.get(0).getWidth()));
		// Captions are added in the same order as the bitmaps above.
		text.add("科技·军事");
		text.add("健康·生活");
		text.add("社会·科学");
		scrollImage.setBitmapList(list, text);
		scrollImage.start(3 * 1000);
		scrollImage.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		ll_section = (ListView) findViewById(R.id.ll_section);
		dialog = Tools.getProgressDialog(mContext, "请求数据中...");
		myHandler = new MyHandler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 接口返回数据
				case 0:
					if (msg.obj != null) {
						try {
							// 获取大栏目
							// 实例化JSONObject
							JSONObject jo = new JSONObject((String) msg.obj);
							// 获取JSONArray
							JSONArray jArray = jo.getJSONArray("directory_list");
							for (int i = 0; i < jArray.length(); i++) {
								// 取出一个JSONObject
								JSONObject joResList = (JSONObject) jArray.get(i);
								String directoryID = joResList.getString("directoryID");
								String columnName = joResList.getString("columnName");
								JSONArray jsonArray = joResList.getJSONArray("topics");
								// Each topic is stamped with its column's id and name. Two columns
								// of 3 and 2 topics give 5 rows, and row 3 is the first topic of
								// the second column.
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject joRes = (JSONObject) jsonArray.opt(j);
									TopicData topic = new TopicData();
									// 取值
									topic.introduceID = joRes
											.getString("introduceID");
									topic.title = joRes.getString("title");
									topic.titlePicture = joRes
											.getString("titlePicture");
									topic.intro = joRes
											.getString("intro");
									topic.directoryID = directoryID;
									topic.columnName = columnName;
									topics.add(topic);
								}
							}
							// The adapter and click listener are attached only after the whole
							// reply has parsed without an exception.
							ll_section.setAdapter(new MyListAdapter(
									topics, DirectoryActivity.this,mFinalBitmap));
							// 注册监听
							ll_section.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent in = new Intent(mContext,
											ContentActivity.class);
									in.putExtra("introduceID", topics.get(
											position).getIntroduceID());
									// The column name, not the topic title, is sent as
									// introduceName and becomes the content page's header.
									in.putExtra("introduceName", topics
											.get(position).getColumnName());
									startActivity(in);
								}
							});
						} catch (JSONException e) {
							// Malformed JSON gets the same timeout toast as a failed request.
							e.printStackTrace();
							Toast.makeText(mContext, "网络超时", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(mContext, "网络超时", Toast.LENGTH_LONG).show();
					}
					// Runs on both the success and parse-failure paths of case 0.
					dialog.dismiss();
					break;
				case -1:
					Toast.makeText(mContext, "网络超时", Toast.LENGTH_LONG).show();
					dialog.dismiss();
					break;
				}
				super.handleMessage(msg);
			};
		};
	}
	/**
	 * 初始化FinalBitmap模块
	 */
	private void initFinalBitmap(String fbcache) {
		// Uses the internal cache dir unless external storage is mounted. The folder is created
		// before FinalBitmap is pointed at it.
		String rootPath = getCacheDir().getAbsolutePath();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();	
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
		// Paired with onResume so the analytics agent sees each visible period of this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
