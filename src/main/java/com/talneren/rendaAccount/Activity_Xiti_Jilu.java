/*
 * Shows one of three lists of the user's practice records, chosen by the "name" intent extra:
 * recently practised papers, favourite questions or question notes. Each list is fetched from the
 * server with Volley, its JSON parsed into XiTiEntity objects appended to the shared xiTiList and
 * shown through Myadapter. The history and favourites lists page through the server's results with
 * a load-more footer whose visibility follows the size of each returned page. An edit toggle
 * switches the rows' check icons on and off, and tapping a row opens a follow-up screen chosen
 * from the list mode and the record's type.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.entivity.PageEntity;
import com.talneren.entivity.XiTiEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的练习：
 * ①:最近做过
 * ②:我收藏的
 * ③我的笔记
 *
 */
public class Activity_Xiti_Jilu extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView title_name;
	private ImageView back_ImageView;
	/**
	 * Read from the "userId" preferences in onCreate; 10001 is used when no id has been stored.
	 */
	private int userId;
	/**
	 * Read from the "subjectId" preferences in onCreate; 203 is used when none has been stored.
	 */
	private int subId;
	private ListView error_lianXi_listView;
	private LinearLayout null_layout;
	private TextView list_null_text, error_bianji_textView;
	private Button error_clear_button, error_delete_button, LoadMore;
	/**
	 * Shared by all three loaders; each successful page is appended, so the list grows across
	 * load-more calls and is cleared only before a favourites load.
	 */
	private List<XiTiEntity> xiTiList;
	private Myadapter adapter;
	/**
	 * One-based page counters: load more advances them before its request, and the error listeners
	 * step them back by one.
	 */
	private int lishi_page = 1, collect_page = 1;
	/**
	 * Only its initial value is ever sent; the notes list has no load-more path.
	 */
	private int xiti_page = 1;
	/**
	 * Selects the list mode; it is compared with string resources, so the intent must carry "name"
	 * or setData throws on the null.
	 */
	private String extra;
	/**
	 * Created in setData only when the network is available, then reused by every later request
	 * and by onRestart.
	 */
	private ProgressDialog progressDialog;
	private LinearLayout error_bottom_layout;
	/**
	 * True while edit mode is on; getView reads it on every bind to show or hide each row's check
	 * icon.
	 */
	private boolean flag = false;
	/**
	 * Load-more footer, inflated once and attached to the list in initView.
	 */
	private View view;
	/**
	 * Overwritten with the paging block of each history, favourites or notes response.
	 */
	private PageEntity pageEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before setData, because setData writes the title, clears xiTiList and
		// starts requests whose callbacks use the views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiti_jilu);
		/**
		 * 接收传过来的按钮名称
		 */
		extra = getIntent().getStringExtra("name");
		SharedPreferences sp = getSharedPreferences("userId", MODE_PRIVATE);
		userId = sp.getInt("id", 10001);
		SharedPreferences sp2 = getSharedPreferences("subjectId", Context.MODE_PRIVATE);
		subId = sp2.getInt("subjectId", 203);
		initView();
		addListener();
		setData();
	}

	/**
	 * Sets the title from extra, then starts the first request for that mode; if extra matches
	 * none of the three names, the title keeps its layout text and nothing is loaded.
	 */
	private void setData() {
		if (extra.equals(getResources().getString(R.string.name_lianxi_lishi))) {
			title_name.setText(getResources().getString(R.string.name_lianxi_lishi));
		} else if (extra.equals(getResources().getString(R.string.name_xiti_collect))) {
			title_name.setText(getResources().getString(R.string.name_xiti_collect));
		} else if (extra.equals(getResources().getString(R.string.name_xiti_biji))) {
			title_name.setText(getResources().getString(R.string.name_xiti_biji));
		}
		if (HttpManager.isNetworkAvailable(this)) {
			progressDialog = new ProgressDialog(this);
			Constant.showProgressDialog(progressDialog);
			if (extra.equals(getResources().getString(R.string.name_lianxi_lishi))) {
				getLianXi_lishi_Data(userId, subId, lishi_page);
			} else if (extra.equals(getResources().getString(R.string.name_xiti_collect))) {
				// Clearing here means a second call to setData cannot leave earlier favourites in
				// the list ahead of the first page.
				xiTiList.clear();
				getxiTi_Collect_Data(userId, subId, collect_page);
			} else if (extra.equals(getResources().getString(R.string.name_xiti_biji))) {
				getxiTi_biJi_Data(userId, subId, xiti_page);
			}

		} else {
			// Offline, no dialog is created and no request is sent, so the list stays empty.
			ShowUtils.showMsg(getApplicationContext(), "网络不可用请检查网络");
		}
	}

	@Override
	protected void onRestart() {
		// Returning to this screen, for example after viewing a favourite question, reloads
		// favourites from page 1 so changes made elsewhere show up; the list is cleared first so
		// rows are not duplicated.
		super.onRestart();
		/**
		 * 再次当选择收藏的
		 */
		if (HttpManager.isNetworkAvailable(this)&&extra.equals(getResources().getString(R.string.name_xiti_collect)))
		{
			Constant.showProgressDialog(progressDialog);
			xiTiList.clear();
			collect_page=1;
			getxiTi_Collect_Data(userId,subId,collect_page);
		}
	}

	/**
	 * The footer is added here, before any adapter is set, since older Android versions reject
	 * addFooterView after setAdapter.
	 */
	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		back_ImageView = (ImageView) findViewById(R.id.back_ImageView);
		list_null_text = (TextView) findViewById(R.id.list_null_text);
		xiTiList = new ArrayList<>();
		error_bianji_textView = (TextView) findViewById(R.id.error_bianji_textView);
		error_clear_button = (Button) findViewById(R.id.error_clear_button);
		error_delete_button = (Button) findViewById(R.id.error_delete_button);
		null_layout = (LinearLayout) findViewById(R.id.null_layout);
		list_null_text.setText(getResources().getString(R.string.name_listnull_zhenti_mokao));
		error_bottom_layout = (LinearLayout) findViewById(R.id.error_bottom_layout);
		error_lianXi_listView = (ListView) findViewById(R.id.error_lianXi_listView);
		pageEntity = new PageEntity();
		//加载更多实现
		view = getLayoutInflater().inflate(R.layout.loadmore, null);
		error_lianXi_listView.addFooterView(view);
		LoadMore = (Button) view.findViewById(R.id.loadMoreButton);
		// Load more only acts in the history and favourites modes; in notes mode a tap does
		// nothing. Example: with lishi_page at 1, a tap sets it to 2 and requests page 2.
		LoadMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (extra.equals(getResources().getString(R.string.name_lianxi_lishi))) {
					Constant.showProgressDialog(progressDialog);
					LoadMore.setText("正在加载中......");
					lishi_page++;
					getLianXi_lishi_Data(userId, subId, lishi_page);
				} else
					if (extra.equals(getResources().getString(R.string.name_xiti_collect))) {
						Constant.showProgressDialog(progressDialog);
						LoadMore.setText("正在加载中......");
						collect_page++;
						getxiTi_Collect_Data(userId, subId, collect_page);
					}
			}
		});
	}

	private void addListener() {
		back_ImageView.setOnClickListener(this);
		error_bianji_textView.setOnClickListener(this);
		error_clear_button.setOnClickListener(this);
		error_delete_button.setOnClickListener(this);
		error_lianXi_listView.setOnItemClickListener(this);
	}

	/**
	 * 解析最近做过的数据
	 *
	 * @param userId
	 * @param subId
	 * @param lishi_page
	 */
	private void getLianXi_lishi_Data(int userId, int subId, int lishi_page) {
		// The response and error listeners run later on the main thread and share xiTiList,
		// LoadMore and progressDialog with the other loaders.
		StringRequest mRequest = new StringRequest(Address.getLianXi_LiShi_Url(userId, subId, lishi_page),
				new Response.Listener<String>() {

					private XiTiEntity xiTiEntity;

					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							String message = jsonObject.getString("message");
							// When success is false, the server's message is shown and the list is
							// left as it was.
							if (jsonObject.getBoolean("success")) {
								LoadMore.setText("加载更多");
								JSONObject entity = jsonObject.getJSONObject("entity");
								// The check searches the whole entity text for the key name, so a
								// response without a record list shows the empty-state layout
								// instead of throwing on getJSONArray.
								if (!entity.toString().contains("queryPaperRecordList")) {
									Constant.exitProgressDialog(progressDialog);
									null_layout.setVisibility(View.VISIBLE);
									return;
								}
								JSONArray queryPaperRecordList = entity.getJSONArray("queryPaperRecordList");
								// Page size decides the footer: 0 records hides it and stops; 9 or
								// more keeps it, since another page may follow; 1 to 8 hides it.
								// Example: a page of 5 records is treated as the last one.
								if (queryPaperRecordList.length()==0)
								{
									Constant.exitProgressDialog(progressDialog);
									ShowUtils.showMsg(getApplicationContext(),"无更多数据...");
									LoadMore.setVisibility(View.GONE);
									return;
								}else if (queryPaperRecordList.length()>=9)
								{
									LoadMore.setVisibility(View.VISIBLE);
								}else {
									LoadMore.setVisibility(View.GONE);
								}
								// Records are appended, so after pages 1 and 2 the list holds both
								// pages in order.
								for (int i = 0; i < queryPaperRecordList.length(); i++) {
									xiTiEntity = new XiTiEntity();
									JSONObject record = queryPaperRecordList.getJSONObject(i);
									xiTiEntity.setId(record.getString("id"));
									xiTiEntity.setSubjectId(record.getInt("subjectId"));
									xiTiEntity.setPaperName(record.getString("paperName"));
									xiTiEntity.setType(record.getInt("type"));
									xiTiEntity.setAddTime(record.getString("addTime"));
									xiTiList.add(xiTiEntity);
								}
								//页面数据
								JSONObject page = entity.getJSONObject("page");
								pageEntity.setCurrentPage(page.getInt("currentPage"));
								pageEntity.setFirst(page.getBoolean("first"));
								pageEntity.setLast(page.getBoolean("last"));
								pageEntity.setPageSize(page.getInt("pageSize"));
								pageEntity.setStartRow(page.getInt("startRow"));
								pageEntity.setTotalPageSize(page.getInt("totalPageSize"));
								pageEntity.setTotalResultSize(page.getInt("totalResultSize"));
								Constant.exitProgressDialog(progressDialog);
								// A new adapter is bound after every page so the ListView redraws
								// the whole accumulated list.
								adapter = new Myadapter();
								error_lianXi_listView.setAdapter(adapter);
							} else {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(), message);
							}
						} catch (JSONException e) {
							ShowUtils.showMsg(getApplicationContext(), "数据加载异常,请稍后再试！");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// The failed page is asked for again by the next load more.
				Activity_Xiti_Jilu.this.lishi_page = lishi_page - 1;
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
			}
		});
		// Each call builds its own request queue rather than sharing one.
		RequestQueue queue = Volley.newRequestQueue(this);
		queue.add(mRequest);
	}

	/**
	 * 实现收藏的解析
	 *
	 * @param userId
	 * @param subId
	 * @param collect_page
	 */
	private void getxiTi_Collect_Data(int userId, int subId, int collect_page) {
		com.android.volley.toolbox.StringRequest mRequest = new StringRequest(Address.getXiTi_Collect_Url(userId, subId, collect_page),
				new Response.Listener<String>() {
					private XiTiEntity xiTiEntity;

					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							String message = jsonObject.getString("message");
							if (jsonObject.getBoolean("success")) {
								LoadMore.setText("加载更多");
								JSONObject entity = jsonObject.getJSONObject("entity");
								//获取页数
								JSONObject page = entity.getJSONObject("page");
								pageEntity.setCurrentPage(page.getInt("currentPage"));
								pageEntity.setFirst(page.getBoolean("first"));
								pageEntity.setLast(page.getBoolean("last"));
								pageEntity.setPageSize(page.getInt("pageSize"));
								pageEntity.setStartRow(page.getInt("startRow"));
								pageEntity.setTotalPageSize(page.getInt("totalPageSize"));
								pageEntity.setTotalResultSize(page.getInt("totalResultSize"));
								/**
								 * entity：获取queryQuestionList数据组
								 */
								if (!entity.toString().contains("queryQuestionList")) {
									Constant.exitProgressDialog(progressDialog);
									ShowUtils.showMsg(getApplicationContext(), "你还没有收藏习题呢");
									LoadMore.setVisibility(View.GONE);
									null_layout.setVisibility(View.VISIBLE);
									if (adapter!=null)
									{
										adapter.notifyDataSetChanged();
									}
									return;
								}
								JSONArray queryQuestionList = entity.getJSONArray("queryQuestionList");
								if (queryQuestionList.length() == 0) {
									Constant.exitProgressDialog(progressDialog);
									ShowUtils.showMsg(getApplicationContext(), "无更多数据...");
									LoadMore.setVisibility(View.GONE);
									return;
								} else if (queryQuestionList.length() < 9) {
									LoadMore.setVisibility(View.GONE);
								} else {
									LoadMore.setVisibility(View.VISIBLE);
								}
								for (int i = 0; i < queryQuestionList.length(); i++) {
									xiTiEntity = new XiTiEntity();
									JSONObject question = queryQuestionList.getJSONObject(i);
									if (question != null) {
										xiTiEntity.setId(question.getString("id"));
										// The question text is stored in the paper-name field, so
										// the shared adapter shows it as the row title.
										xiTiEntity.setPaperName(question.getString("qstContent"));
										xiTiEntity.setAddTime(question.getString("addTime"));
										// The record's subjectId is what setQstId receives here.
										xiTiEntity.setQstId(question.getInt("subjectId"));
										xiTiList.add(xiTiEntity);
									}
								}
								Constant.exitProgressDialog(progressDialog);
								adapter = new Myadapter();
								error_lianXi_listView.setAdapter(adapter);
							} else {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(), message);
							}
						} catch (JSONException e) {
							ShowUtils.showMsg(getApplicationContext(), "数据加载异常,请稍后再试！");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Steps the favourites counter back, as the history loader does, so the next load
				// more requests the same page again.
				Activity_Xiti_Jilu.this.collect_page = collect_page - 1;
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
			}
		});
		RequestQueue queue = Volley.newRequestQueue(this);
		queue.add(mRequest);
	}

	/**
	 * 我的笔记
	 *
	 * @param userId
	 * @param subId
	 * @param xiti_page
	 */
	private void getxiTi_biJi_Data(int userId, int subId, int xiti_page) {
		// Loads notes as a single page: it never changes the footer's visibility or text.
		StringRequest mRequest = new StringRequest(Address.getXiTi_Biji_Url(userId, subId, xiti_page),
				new Response.Listener<String>() {

					private XiTiEntity xiTiEntity;

					@Override
					public void onResponse(String s) {
						try {
							JSONObject jsonObject = new JSONObject(s);
							String message = jsonObject.getString("message");
							if (jsonObject.getBoolean("success")) {
								JSONObject entity = jsonObject.getJSONObject("entity");
								//获取页数
								JSONObject page = entity.getJSONObject("page");
								pageEntity.setCurrentPage(page.getInt("currentPage"));
								pageEntity.setFirst(page.getBoolean("first"));
								pageEntity.setLast(page.getBoolean("last"));
								pageEntity.setPageSize(page.getInt("pageSize"));
								pageEntity.setStartRow(page.getInt("startRow"));
								pageEntity.setTotalPageSize(page.getInt("totalPageSize"));
								pageEntity.setTotalResultSize(page.getInt("totalResultSize"));
								if (!entity.toString().contains("queryQuestionList")) {
									Constant.exitProgressDialog(progressDialog);
									null_layout.setVisibility(View.VISIBLE);
									return;
								}
								JSONArray queryQuestionList = entity.getJSONArray("queryQuestionList");
								// No length check here: an empty array still binds an adapter, and
								// the empty-state layout is not shown.
								for (int i = 0; i < queryQuestionList.length(); i++) {
									xiTiEntity = new XiTiEntity();
									JSONObject question = queryQuestionList.getJSONObject(i);
									xiTiEntity.setId(question.getString("id"));
									xiTiEntity.setPaperName(question.getString("qstContent"));
									xiTiEntity.setAddTime(question.getString("addTime"));
									xiTiList.add(xiTiEntity);
								}
								Constant.exitProgressDialog(progressDialog);
								adapter = new Myadapter();
								error_lianXi_listView.setAdapter(adapter);
							} else {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(), message);
							}
						} catch (JSONException e) {
							ShowUtils.showMsg(getApplicationContext(), "数据加载异常,请稍后再试！");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// No page counter is rolled back, since notes never advance one.
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
			}
		});
		RequestQueue queue = Volley.newRequestQueue(this);
		queue.add(mRequest);
	}

	@Override
	public void onClick(View view) {
		// The edit entry switches on its own label: "编辑" turns edit mode on, shows the bottom bar
		// and changes the label to "取消"; any other label reverses this.
		switch (view.getId()) {
			case R.id.back_ImageView:
				finish();
				break;
			case R.id.error_bianji_textView:
				if (error_bianji_textView.getText().toString().equals("编辑")) {
					error_bottom_layout.setVisibility(View.VISIBLE);
					error_bianji_textView.setText("取消");
					flag = true;
					if (adapter != null) {
						// Notifying the adapter rebinds the visible rows so their check icons
						// follow the new flag.
						adapter.notifyDataSetChanged();
					}
				} else {
					error_bottom_layout.setVisibility(View.GONE);
					error_bianji_textView.setText("编辑");
					flag = false;
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case R.id.error_clear_button:
				// The clear and delete buttons only show a toast here; no record is changed.
				ShowUtils.showMsg(getApplicationContext(), "点击清空了");
				break;
			case R.id.error_delete_button:
				ShowUtils.showMsg(getApplicationContext(), "点击删除了");
				break;
		}
	}

	/**
	 * 根据界面不同的列表进行相应的跳转：最近做过按类型跳转到做题或解析界面，我的收藏跳转到解析界面
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The tapped position indexes xiTiList directly; type is only meaningful for history
		// records, where the server supplies it.
		int type = xiTiList.get(i).getType();
		// The mode is taken from the title text, which setData set from the same string resources.
		if (title_name.getText().toString().equals(getResources().getString(R.string.name_lianxi_lishi))) {
			// A history record of type 1 opens the practice screen; any other type opens the
			// analysis screen. Both receive the record id and its subject id.
			if (type == 1) {
				Intent intent = new Intent(this, CopyOfActivity_ZhuanXiang.class);
				intent.putExtra("id", xiTiList.get(i).getId());
				intent.putExtra("subId", xiTiList.get(i).getSubjectId());
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, Activity_LookParser.class);
				intent.putExtra("id", xiTiList.get(i).getId());
				intent.putExtra("subId", xiTiList.get(i).getSubjectId());
				startActivity(intent);
			}
		} else if (title_name.getText().toString().equals(getResources().getString(R.string.name_xiti_collect))) {
			// Favourites open the analysis screen with flag "b" and the question's id as qstId; in
			// notes mode a tap opens nothing.
			Intent intent = new Intent(this, Activity_Error_Data_fenx.class);
			intent.putExtra("flag", "b");
			intent.putExtra("qstId", xiTiList.get(i).getId());
			startActivity(intent);
		}
	}

	/**
	 * listView 数据显示
	 */
	class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Counts only data rows; the load-more footer is added by the ListView itself.
			return xiTiList.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the position itself rather than a record; no code shown here uses the
			// returned object.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			// Rows are inflated once and then recycled, with their child views cached in a
			// ViewHolder tag to avoid repeated lookups.
			if (view == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.item_lianxi_lishi, null);
				holder.title_Name = (TextView) view.findViewById(R.id.title_textView);
				holder.lianxi_lishi_time = (TextView) view.findViewById(R.id.lianxi_lishi_time);
				holder.error_lianxi_checkBox = (ImageView) view.findViewById(R.id.error_lianxi_checkBox);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Visibility is set on every bind because a recycled row keeps the icon state of the
			// record it showed before.
			if (flag == true) {
				holder.error_lianxi_checkBox.setVisibility(View.VISIBLE);
			} else {
				holder.error_lianxi_checkBox.setVisibility(View.GONE);
			}
			// Row title and time come from the record at the same position, so xiTiList must not
			// shrink between getCount and getView.
			holder.title_Name.setText(xiTiList.get(i).getPaperName());
			holder.lianxi_lishi_time.setText(xiTiList.get(i).getAddTime());

			return view;
		}

		class ViewHolder {
			private TextView title_Name;
			private TextView lianxi_lishi_time;
			private ImageView error_lianxi_checkBox;
		}
	}
}
