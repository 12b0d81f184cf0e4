/*
 * Lists magazine issues. onCreate builds the payment-result handler and the views, then requests
 * the issue list and shows it through the inner MyAdapter. A row tap goes through verifyChoose to
 * showDirectory, which opens DirectoryActivity with that issue's bookID and date. Both
 * showDirectory and the payment handler index magazineList, so they rely on a reply having filled
 * it. Payment results are stored as booleans in the private "data" preferences, written by
 * saveResult and read by readResult under the same pay code.
 */
package com.renrevel.baike.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renrevel.baike.R;
import com.renrevel.baike.model.MagazineData;
import com.renrevel.baike.model.MagazineList;
import com.renrevel.baike.util.MyHandler;
import com.renrevel.baike.util.NetUtil;
import com.renrevel.baike.util.Tools;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.FinalBitmap;

public class ShelfActivity extends BaseActivity{

	private ListView lv_shelf;
	private Context mContext;
	private MagazineList magazineList;
	private TextView tv_title;
	private MyHandler myHandler;
	private ProgressDialog dialog;
	private FinalBitmap mFinalBitmap;
	private Handler mHandler;
	 /**
	  * Row index kept for the payment handler, whose success branch opens this row's directory.
	  */
	 private int currentItem;
	private ProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shelf);
		// Set before init, because Tools.getProgressDialog and FinalBitmap.create both receive it
		// there.
		mContext = this;
		createHandler(this);
		init();
		getData();
	}
	
	/**
	 * 获取期刊
	 */
	private void getData() {
		dialog.show();
		// The reply comes back on myHandler. A what 0 message carries the JSON text in msg.obj,
		// and what -1 signals failure.
		NetUtil.getData("http://magazine.example/magazine/admin.php/Api/Book_case?recordsID=2", 0, new RequestParams(), myHandler);
	}
	/**
	 * 初始化
	 */
	private void init() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("百科知识");
		lv_shelf = (ListView) findViewById(R.id.lv_shelf);
		lv_shelf.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {			
				verifyChoose(position);
			}
		});
		initFinalBitmap("/magazine/imagecache");
		dialog = Tools.getProgressDialog(mContext, "请求数据中...");
		myHandler = new MyHandler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Gson gson = new Gson();
					Log.d("这里是返回数据:", String.valueOf(msg.obj));
					//json 解析
					try {
						// A JsonSyntaxException leaves magazineList unchanged. On the first load
						// it stays null, so the timeout toast shows.
						magazineList = gson.fromJson((String) msg.obj,MagazineList.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if (magazineList != null && magazineList.getBook_list() != null) {
						lv_shelf.setAdapter(new MyAdapter(mContext,magazineList.getBook_list()));
					} else {
						Toast.makeText(mContext, "网络超时", Toast.LENGTH_LONG).show();
					}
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
	public void createHandler(Context context){
	    // Bound to the main looper, so the toasts and the startActivity in showDirectory run on
	    // the UI thread whichever thread posts the result.
	    mHandler = 	new Handler(context.getMainLooper()) {
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	         
	            // A what value of 0 stores true under pay code "0" and opens the remembered row.
	            // Any other value stores false.
	            if (msg.what == 0) {	            	
	                Toast.makeText(ShelfActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
	                saveResult("0", true);
	                showDirectory(currentItem);
	            } else {
	                Toast.makeText(ShelfActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
	                saveResult("0", false);
	            }
	        };

	    };
	}
	
   private void saveResult(String paycode,boolean result){
	   SharedPreferences sharedata = getSharedPreferences("data",Context.MODE_PRIVATE);
	   SharedPreferences.Editor edit = sharedata.edit();
	   edit.putBoolean(paycode, result);
	   // commit writes the change synchronously before returning.
	   edit.commit();
   }
   
	 /**
	  * Builds an order number from ten digits of month, day, hour, minute and second, followed by
	  * the random int's decimal text, minus sign included, then cut to 15 characters. With a
	  * random value of 123456789, the digits 12345 follow the timestamp.
	  */
	 public  String getOutTradeNo() {  
	        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");  
	        String key = format.format(new Date());  
	        Random r = new Random();  
	        key = key + r.nextInt();  
	        key = key.substring(0, 15);
	        return key;  
	    }  


	private void verifyChoose(int position) {
		// Rows 0 and 1 open without touching currentItem. Later rows record their position first,
		// so a payment callback reopens the same row.
		if(position == 0||position == 1){
			showDirectory(position);
		}else{
			currentItem = position;
			showDirectory(position);
		}
	}
	/**
	 * 跳转杂志目录页面
	 */
	private void showDirectory(int position) {
		Intent in = new Intent(mContext, DirectoryActivity.class);
		// The position indexes book_list directly, matching the order in which MyAdapter renders
		// the rows.
		in.putExtra("bookID", magazineList.getBook_list().get(position).getBookID());
		in.putExtra("date",magazineList.getBook_list().get(position).getPublicationDate());
		startActivity(in);
	}

	private boolean readResult(String paycode) {
		SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		// Defaults to false, so a pay code that was never saved reads as false.
		return sharedata.getBoolean(paycode, false);
	}
	
	/**
	 * 初始化FinalBitmap模块
	 */
	private void initFinalBitmap(String fbcache) {
		// Uses the internal cache dir unless external storage is mounted, and creates the folder
		// before configuring FinalBitmap.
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
		mFinalBitmap.configLoadingImage(R.drawable.default_loading);
		mFinalBitmap.configLoadfailImage(R.drawable.default_loading);
		
	}
	
	
	
	class ViewHolder {
		TextView imgv_magazine; // 杂志封面
		TextView tv_magazine_term; // 杂志期刊.
		TextView tv_content1; // 杂志介绍.
		TextView tv_content2; // 杂志介绍.
	}

	class MyAdapter extends BaseAdapter {

		private Context context;
		private List<MagazineData> magazineList;

		public MyAdapter(Context context, List<MagazineData> magazineList) {
			this.context = context;
			this.magazineList = magazineList;
		}

		@Override
		public int getCount() {
			return magazineList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A fresh row inflates the layout and caches its four views in the
			// tag, and a reused row takes them back out of the tag.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_lv_shelf, null);
				viewHolder.imgv_magazine = (TextView) convertView.findViewById(R.id.imgv_magazine);
				viewHolder.tv_magazine_term = (TextView) convertView.findViewById(R.id.tv_magazine_term);
				viewHolder.tv_content1 = (TextView) convertView.findViewById(R.id.tv_content1);
				viewHolder.tv_content2 = (TextView) convertView.findViewById(R.id.tv_content2);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// 加载图片
			mFinalBitmap.display(viewHolder.imgv_magazine, magazineList.get(position).getCoverPicture());

			viewHolder.tv_magazine_term.setText(magazineList.get(position).getPublicationDate());
			viewHolder.tv_content1.setText("·" + magazineList.get(position).getTitle());
			// Blanking the second line on an empty subtitle stops a recycled row from keeping the
			// previous issue's text.
			if (!magazineList.get(position).getSubtitle().equals("")) {
				viewHolder.tv_content2.setText("·" + magazineList.get(position).getSubtitle());
			} else {
				viewHolder.tv_content2.setText("");
			}
			return convertView;
		}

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
