/*
 * Lists the favourite courses of the user whose id is stored in preferences, page by page, and
 * lets the user delete a selection of them. entityList holds the loaded favourites and checkedList
 * holds one selection flag per entry at the same index. loadCollects appends to both from a JSON
 * response and rebinds the adapter; pull-down clears both and reloads page 1, while pull-up loads
 * the next page. Tapping the edit label switches editMode, in which taps toggle flags instead of
 * opening a course. The delete button sends the checked favourite ids on a worker thread, and the
 * Handler passes the reply to parseDeleteResult on the main thread, which reloads from page 1 on
 * success.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.LruCacheImageCache;
import com.talneren.entivity.CollectEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Collect extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ListView actualListView;
	private PullToRefreshListView listView;
	private List<CollectEntity> entityList;
	/**
	 * Last page requested; it is raised before a pull-up request, set back on failure, and reset
	 * to 1 by pull-down and after a delete.
	 */
	private int page = 1;
	private LinearLayout backImageView,recordlayout;
	private Button deleteButton;
	/**
	 * Parallel to entityList: loadCollects adds one false per entry and every clear empties both,
	 * so index i of each describes the same favourite.
	 */
	private List<Boolean> checkedList;// boolean类型的集合
	private CollectAdapter.ViewHolder viewHolder = null;
	private TextView bianji;
	/**
	 * True while the edit label reads 取消; the adapter shows the check icons only then.
	 */
	private boolean editMode;
	private boolean ischeck;
	/**
	 * Set once an entry is checked in edit mode; the delete button does nothing while it is false.
	 */
	private boolean delete;
	/**
	 * Raw delete reply, written by the worker thread and read by the Handler for message 0.
	 */
	private String data;
	private String message; // 返回消息
	private ProgressDialog dialog; // 圆形进度条
	private CollectAdapter adapter;
	private int userId;
	private ArrayList<String> feiLeiList;
	private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoucang);
		initView();
	}

	/*
	 * 填充数据
	 */
	private void loadCollects(int userId,final int page) {	
		AsyncHttpClient client =new AsyncHttpClient();
		// Results are appended and never replace entries already loaded, so a full reload must
		// clear both lists first.
		client.get(Address.getMyCollectUrl(userId, page), new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Constant.exitProgressDialog(dialog);
				if(!TextUtils.isEmpty(responseString)) {
					try {
						JSONObject obj = new JSONObject(responseString);
						message = obj.getString("message");
						if (obj.getBoolean("success")) {
							JSONObject entity = obj.getJSONObject("entity");
							// 判断页面总数是否为0,为0时不再加载
							int numPages = entity.getInt("totalPageSize");
							// A zero page total or an empty courseList ends the refresh without
							// touching the lists or the adapter, so a pull-up past the last page
							// leaves the loaded entries in place.
							if (numPages == 0) {
								listView.onRefreshComplete();
								Constant.exitProgressDialog(dialog);
								return;
							}
							JSONArray array = entity.getJSONArray("courseList");
							if (array.length() == 0) {
								listView.onRefreshComplete();
								Constant.exitProgressDialog(dialog);
								return ;
							}
							for (int i = 0; i < array.length(); i++) {
								CollectEntity collectEntity = new CollectEntity();
								// Every entry stores the total page count of the response it came
								// from.
								collectEntity.setPageSize(entity
										.getInt("totalPageSize"));
								JSONObject object = array.getJSONObject(i);
								// 存储课程id
								collectEntity.setCourseId(object
										.getInt("courseId"));
								// 存储课程名称
								collectEntity.setName(object.getString("name"));
								// 存储老师姓名
								collectEntity
										.setTitle(object.getString("title"));
								// 存储图片地址
								collectEntity
										.setLogo(object.getString("logo"));
								collectEntity.setFavouriteId(object
										.getInt("favouriteId"));
								collectEntity.setSellType(object
										.getString("sellType"));
								entityList.add(collectEntity);

								checkedList.add(false);
							}
							listView.onRefreshComplete();
							Constant.exitProgressDialog(dialog);
							// A new adapter is bound over the whole list after each page, so the
							// view shows every page loaded so far.
							adapter = new CollectAdapter(entityList);
							listView.setAdapter(adapter);
						} else {
							listView.onRefreshComplete();
							Constant.exitProgressDialog(dialog);
							// When success is false, the server's message is shown.
							ShowUtils.showMsg(getApplicationContext(), message);
						}

					} catch (Exception e) {
						Log.i("xm", "catch");
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Constant.exitProgressDialog(dialog);
				listView.onRefreshComplete();
				// The failed page is asked for again by the next pull-up.
				Activity_Collect.this.page = page - 1;
				ShowUtils.showMsg(Activity_Collect.this, "获取数据失败");
			}
		});
	}

	/*
	 * 获取用户id
	 */
	private int readUserId() {
		preferences = getSharedPreferences("userId", MODE_PRIVATE);
		// Reads the id saved under key id in the userId preferences file, or 0 when nothing was
		// saved.
		int userId = preferences.getInt("id", 0);
		return userId;
	}

	/*
	 * 初始化控件
	 */	
	private void initView() {
		backImageView = (LinearLayout) findViewById(R.id.backImageViewcoll);
		recordlayout=(LinearLayout) findViewById(R.id.recordlayout);
		entityList = new ArrayList<CollectEntity>();
		checkedList = new ArrayList<Boolean>();
		listView = (PullToRefreshListView) findViewById(R.id.recordlist);
		// BOTH enables pull-down (reset and reload page 1) and pull-up (load the next page), and
		// onRefresh tells them apart by the current mode.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = listView.getRefreshableView();
		registerForContextMenu(actualListView);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
						Constant.showProgressDialog(dialog);
						// Pull-up does not check the network first; a failed request rolls page
						// back in onFailure.
						page++;
						loadCollects(userId, page);
					} else {
						if (HttpManager.isNetworkAvailable(Activity_Collect.this)) {
							Constant.showProgressDialog(dialog);
							// Both parallel lists are cleared together and the adapter is notified
							// before the reload, so no row refers to a removed entry.
							entityList.clear();
							checkedList.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							page = 1;
							loadCollects(userId, page);
						} else {
							ShowUtils.showMsg(Activity_Collect.this, "网络不可用");
							listView.onRefreshComplete();
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					listView.onRefreshComplete();
				}
			}
		});

		bianji = (TextView) findViewById(R.id.Bianjiedittext);
		deleteButton=(Button) findViewById(R.id.deleteBtn);
		feiLeiList=new ArrayList<String>();
		deleteButton.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		bianji.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		userId = readUserId();
		dialog = new ProgressDialog(this);
		// The first load, for page 1, starts as soon as the views and the dialog exist.
		Constant.showProgressDialog(dialog);
		loadCollects(userId, page);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backImageViewcoll:
			onBackPressed();
			break;
		case R.id.Bianjiedittext:
			// The label text itself holds the mode: 编辑 means normal browsing, 取消 means edit mode.
			if (bianji.getText().toString().equals("编辑")) {
				// 显示布局
				recordlayout.setVisibility(View.VISIBLE);
				bianji.setText("取消");
				editMode = true;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

			} else {
				deleteButton.setBackgroundResource(R.drawable.delete_no);
				recordlayout.setVisibility(View.GONE);
				bianji.setText("编辑");
				editMode = false;
				// Leaving edit mode clears every check so the next edit session starts with
				// nothing selected.
				for (int i = 0; i < checkedList.size(); i++) {
					checkedList.set(i, false);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.deleteBtn:
			if(!delete){
				return ;
			}
			// Collects the favourite ids of checked entries, each followed by a comma; for
			// example, checked entries with ids 5 and 9 give 5,9,.
			StringBuffer buffer=new StringBuffer();
			for(int j=0;j<checkedList.size();j++){
				if(checkedList.get(j)){
					buffer.append(entityList.get(j).getFavouriteId()+",");
				}
			}
			if(HttpManager.isNetworkAvailable(getApplicationContext())){
				Constant.showProgressDialog(dialog);
				removeError(buffer.toString());
			}else{
				ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			}
			break;
		}
	}
	/**
	 * 移除课程的请求
	 * @param string
	 */
	private void removeError(final String string) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Looper.prepare gives this worker thread a Looper; the outcome reaches the main
				// thread only through the handler's messages.
				Looper.prepare();
				String deleteUrl=Address.delete_collte_course(string);
				data=HttpManager.getStringContent(deleteUrl);
				if(data!=null){
					// A null result or the string ERROR sends message 1, which only dismisses the
					// dialog; anything else sends message 0 to parse the stored reply.
					if(data.equals("ERROR")){
						handler.obtainMessage(1).sendToTarget();
					}else{
						handler.obtainMessage(0).sendToTarget();
					}
				}else{
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and
	 * parseDeleteResult may update views.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				parseDeleteResult(data);
				break;
			case 1:
				Constant.exitProgressDialog(dialog);
				break;
			}
		}
		
	};
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions here are one past the entityList index, so position 1 maps to entry 0.
		int pos=position-1;
		String editLabel=bianji.getText().toString();
		Intent intent=new Intent();
		String sellType=entityList.get(pos).getSellType();
		if(editLabel.equals("编辑")){
			int courseId=entityList.get(pos).getCourseId();
			feiLeiList.add(entityList.get(pos).getName());
			Log.i("lala",sellType+"---if");
			// PACKAGE courses open the package detail screen, which gets the course id under the
			// key is_pay; other sell types open the video screen with courseId.
			if(sellType.equals("PACKAGE")){
				intent.setClass(Activity_Collect.this, PackageCourseDetailActivity.class);
				intent.putExtra("is_pay", courseId);
				startActivity(intent);
			}else{
				intent.setClass(Activity_Collect.this, CopyOfActivity_PlayVideo.class);
				intent.putExtra("courseId", courseId);
				startActivity(intent);
			}
			feiLeiList.clear();
		}else{
			ImageView checkimg=null;
			checkimg=(ImageView) view.findViewById(R.id.imagecheck);
			// In edit mode a tap flips that entry's flag and its check icon in place, without
			// rebuilding the list.
			if(checkedList.get(pos)){
				checkimg.setBackgroundResource(R.drawable.checkno);
				checkedList.set(pos, false);
			}else{
				checkimg.setBackgroundResource(R.drawable.check);
				checkedList.set(pos, true);
				deleteButton.setBackgroundResource(R.drawable.delete);
				delete=true;
			}
			// After the toggle, the scan returns at the first checked entry and keeps delete
			// enabled; only when none remain is the button disabled. For example, with entries 0
			// and 2 checked, unchecking 2 stops at 0 and delete stays on.
			for(int i=0;i<checkedList.size();i++){
				ischeck=checkedList.get(i);
				if(ischeck){
					return ;
				}
			}
			if(!ischeck){
				deleteButton.setBackgroundResource(R.drawable.delete_no);
				delete=false;
			}
		}
	}
	/**
	 * 处理JSON数据
	 * @param string
	 */
	public void parseDeleteResult(String string){
		try {
			// The dialog is dismissed first in every outcome; a false success or an unparsable
			// reply shows the 网络不可用 message.
			Constant.exitProgressDialog(dialog);
			JSONObject object=new JSONObject(string);
			boolean istrue=object.getBoolean("success");
			// On success both lists are cleared and refetched from page 1.
			if(istrue){
				checkedList.clear();
				entityList.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				loadCollects(userId, page);
				deleteButton.setBackgroundResource(R.drawable.delete_no);
				delete=false;
			}else{
				ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			}
		} catch (Exception e) {
			Constant.exitProgressDialog(dialog);
			ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			e.printStackTrace();
		}
	}
	
	class CollectAdapter extends BaseAdapter {
		//加载网络图片
		private com.android.volley.toolbox.ImageLoader imageLoader = new com.android.volley.toolbox.ImageLoader(
				Volley.newRequestQueue(Activity_Collect.this), LruCacheImageCache.getInstance());
		/**
		 * The adapter reads the activity's entityList and checkedList directly, so clearing them
		 * and calling notifyDataSetChanged updates the rows.
		 */
		public CollectAdapter(List<CollectEntity> entityList) {
		}

		@Override
		public int getCount() {
			return entityList.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself rather than an entity.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			private NetworkImageView imageView;
			private TextView title;
			private TextView teacherName;
			private ImageView imagecheck;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.i("inff", checkedList.toString());
			if (convertView == null) {

				// The holder goes into the activity's viewHolder field and onto the row tag, so
				// recycled rows skip the view lookups.
				viewHolder = new ViewHolder();

				convertView =getLayoutInflater().inflate(R.layout.item_shoucang, null);
				viewHolder.imageView = (NetworkImageView) convertView.findViewById(R.id.image_item);
				viewHolder.title = (TextView) convertView.findViewById(R.id.textitem1);
				viewHolder.teacherName = (TextView) convertView.findViewById(R.id.textName);
				viewHolder.imagecheck = (ImageView) convertView.findViewById(R.id.imagecheck);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (editMode) {
				viewHolder.imagecheck.setVisibility(View.VISIBLE);
				// Indexes checkedList by the same position as entityList, which relies on their
				// sizes matching.
				if (checkedList.get(position)) {
					viewHolder.imagecheck.setBackgroundResource(R.drawable.check);
				} else {
					viewHolder.imagecheck.setBackgroundResource(R.drawable.checkno);
				}
			} else {
				viewHolder.imagecheck.setVisibility(View.GONE);
			}
			viewHolder.teacherName.setText(entityList.get(position).getTitle());
			viewHolder.title.setText(entityList.get(position).getName());
			// The image URL is IMAGE_NET with the entry's logo appended, loaded through the
			// adapter's ImageLoader backed by LruCacheImageCache.
			viewHolder.imageView.setImageUrl(Address.IMAGE_NET
					+ entityList.get(position).getLogo(), imageLoader);

			return convertView;

		}

	}
}
