/*
 * Shows a user's wrong-answer records for one subject as a paged list, fetched with Volley and
 * parsed from JSON into XiTiEntity rows. The user id comes from shared preferences and the subject
 * id from the application's spUtil, both read in initView before the first request. xiTiList and
 * checkedList are parallel lists kept in the same order and length: every fetched row appends one
 * entry to each, and a clear or delete empties both and reloads from page 1. The edit label's
 * text, "编辑" or "取消", decides whether a row tap opens the record or toggles its check, while
 * editMode decides whether the adapter draws checkboxes.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.apliction.RenDaApplication;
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
 * 错题记录
 */
public class Activity_Error_JiLu extends Activity implements View.OnClickListener {
	private ImageView back_ImageView;
	private TextView title_name, error_bianji_textView;
	private ProgressDialog progressDialog;
	private String extra;
	private ListView error_lianXi_listView;
	private Myadapter adapter;
	private Button error_clear_button,error_delete_button,loadBtn;// 清空错题按钮
	private LinearLayout error_bottom_layout,null_layout;
	private boolean editMode=false;//判断checkBox是否显示
	private List<XiTiEntity>xiTiList;//错题数据
	/**
	 * page is the last page asked for; the load button raises it and a failed request steps it
	 * back.
	 */
	private int userId,subId,page = 1;
	private TextView list_null_text;
	/**
	 * Holds the paging fields copied from the latest successful response.
	 */
	private PageEntity pageEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cuoti_lianxi);
		extra = getIntent().getStringExtra("name");
		// initView must run first: it sets userId and subId, which the request below uses, and
		// creates the lists that responses append to.
		initView();
		addListener();
		// 判断网络
		if (HttpManager.isNetworkAvailable(this)) {
			progressDialog = new ProgressDialog(this);
			Constant.showProgressDialog(progressDialog);
			//用户id,科目id,page
			getVolleyData(userId,subId,page);
		} else {
			ShowUtils.showMsg(getApplicationContext(), "网络不可用");
		}

		error_lianXi_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// A field of the listener, so it lives between taps; the loop below overwrites it on
			// each toggle.
			Boolean anyChecked=false;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With the label reading "编辑" the list is not in edit mode, so a tap opens the
				// record in Activity_Error_Data_fenx, passing its id as qstId and flag "a".
				if(xiTiList!=null&&xiTiList.size()!=0&&error_bianji_textView.getText().toString().equals("编辑")) {
					String qstId = xiTiList.get(position).getId();
					Intent it = new Intent();
					it.putExtra("qstId", qstId);
					it.putExtra("flag", "a");
					it.setClass(Activity_Error_JiLu.this, Activity_Error_Data_fenx.class);
					startActivity(it);
				}else {
					// In edit mode the tap flips the row's entry in checkedList and swaps the
					// image directly on the tapped view, without redrawing the list. Checking any
					// row turns delete on and shows the active delete image.
					ImageView checkBox=(ImageView) view.findViewById(R.id.error_lianxi_checkBox);
					if (checkedList.get(position)) {
						checkBox.setBackgroundResource(R.drawable.checkno);
						checkedList.set(position, false);
					}else {
						checkBox.setBackgroundResource(R.drawable.check);
						checkedList.set(position, true);
						error_delete_button.setBackgroundResource(R.drawable.delete);
						delete=true;
					}
					// After this loop anyChecked is true only if some row is still checked: it stops at
					// the first true entry, and otherwise ends holding the last entry, which is
					// false.
					for (int i = 0; i < checkedList.size(); i++) {
						anyChecked=checkedList.get(i);
						if (anyChecked) {
							break;
						}
					}
					if (!anyChecked) {
						error_delete_button.setBackgroundResource(R.drawable.delete_no);
						delete=false;
					}
				}
			}
		});
	}
	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		back_ImageView = (ImageView) findViewById(R.id.back_ImageView);
		list_null_text = (TextView) findViewById(R.id.list_null_text);
		error_bianji_textView = (TextView) findViewById(R.id.error_bianji_textView);
		error_bianji_textView.setVisibility(View.VISIBLE);
		error_clear_button = (Button) findViewById(R.id.error_clear_button);
		error_delete_button=(Button) findViewById(R.id.error_delete_button);
		null_layout = (LinearLayout) findViewById(R.id.null_layout);
		list_null_text.setText(getResources().getString(R.string.name_listnull_zhenti_mokao));
		error_bottom_layout = (LinearLayout) findViewById(R.id.error_bottom_layout);
		error_lianXi_listView = (ListView) findViewById(R.id.error_lianXi_listView);
		// The load-more button is inflated on its own and added as a footer view, so it sits below
		// the last row and is not counted by the adapter.
		View view = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadBtn = (Button) view.findViewById(R.id.loadMoreButton);
		// Falls back to 0 when no id was saved.
		userId = getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
		subId = RenDaApplication.getInstance().spUtil.getInt("exam_s_id");
		Log.i("wtf","subId："+subId);
		error_lianXi_listView.addFooterView(view);
		// Each press asks for the next page; the rows it returns are appended to the lists, not
		// swapped in.
		loadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadBtn.setText("正在加载...");
				page++;
				Constant.showProgressDialog(progressDialog);
				getVolleyData(userId, subId, page);
			}
		});

		xiTiList=new ArrayList<>();
		pageEntity=new PageEntity();
	}
	private void addListener() {
		back_ImageView.setOnClickListener(this);
		error_bianji_textView.setOnClickListener(this);
		error_clear_button.setOnClickListener(this);
		error_delete_button.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ImageView:
			finish();
			break;
		case R.id.error_bianji_textView:
			// An empty list does not enter edit mode and shows a message instead.
			if(xiTiList.size()==0&&xiTiList.isEmpty()) {
				ShowUtils.showMsg(getApplicationContext(),"没有错题记录");
				break;
			}
			// Entering edit mode shows the bottom bar with the clear and delete buttons and
			// redraws so every row shows its checkbox.
			if (error_bianji_textView.getText().toString().equals("编辑")) {
				error_bottom_layout.setVisibility(View.VISIBLE);
				error_bianji_textView.setText("取消");
				editMode = true;
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}else{
				// Leaving edit mode unchecks every row and hides the bar; the redraw then hides
				// the checkboxes.
				error_delete_button.setBackgroundResource(R.drawable.delete_no);
				error_bottom_layout.setVisibility(View.GONE);
				error_bianji_textView.setText("编辑");
				editMode = false;
				//取消时，取消展示的checkBox
				for (int i = 0; i < checkedList.size(); i++) {
					checkedList.set(i,false);
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.error_clear_button://清空错题按钮
			if(HttpManager.isNetworkAvailable(getApplicationContext())) {
				Constant.showProgressDialog(progressDialog);
				clearError(userId, subId);
			}else{
				ShowUtils.showMsg(getApplicationContext(),"网络不可用");
			}
			break;
		case R.id.error_delete_button://删除按钮
			// delete is true only after a row tap left at least one row checked.
			if (!delete) {
				return;
			}
			// Joins the errorQuestionId of each checked row, each followed by a comma: rows 0 and
			// 2 checked with ids 15 and 40 give "15,40,". Indexing xiTiList with i relies on
			// checkedList matching it position by position.
			StringBuffer sbf=new StringBuffer();
			for (int i = 0; i < checkedList.size(); i++) {
				if (checkedList.get(i)) {
					sbf.append(xiTiList.get(i).getErrorQuestionId()+",");
				}
			}
			if(HttpManager.isNetworkAvailable(getApplicationContext())) {
				Constant.showProgressDialog(progressDialog);
				removeError(sbf.toString());
			}else{
				ShowUtils.showMsg(getApplicationContext(),"网络不可用");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Asks the server to clear every wrong-answer record for this user and subject. On success
	 * both lists are emptied and page 1 is fetched again, which rebuilds the list or reaches the
	 * no-data branch; on a failed response only a message is shown and the lists stay as they
	 * were.
	 */
	private void clearError(final int userId, final int subId){
		StringRequest request=new StringRequest(Address.getCalearError(userId, subId), new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject object=new JSONObject(s);
					boolean success=object.getBoolean("success");
					if(success){
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(),"数据已清空");
						checkedList.clear();
						xiTiList.clear();
						page = 1;
						getVolleyData(userId, subId, page);
					}else{
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(),"清空数据失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(),"清空数据失败");
			}
		});
		Volley.newRequestQueue(this).add(request);
	}
	//删除错题信息(单个或多个删除)
	private void removeError(String stringBuffer){
		// Sends the id string built by the delete button. On success it resets the lists and page
		// as clearError does, reloads page 1, and turns the delete button off, since no row is
		// checked any more.
		StringRequest request=new StringRequest(Address.getRemoveError(stringBuffer), new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject object=new JSONObject(s);
					boolean success=object.getBoolean("success");
					if(success){
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(),"删除数据成功!");
						checkedList.clear();
						xiTiList.clear();
						page = 1;
						getVolleyData(userId, subId, page);
						error_delete_button.setBackgroundResource(R.drawable.delete_no);
						delete = false;
					}else{
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(),"删除数据失败!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(),"删除数据失败!");
			}
		});
		Volley.newRequestQueue(this).add(request);
	}

	//获取错题记录数据
	private void getVolleyData(int userId, int subId, final int page){
		Log.i("wtf",Address.getError_jiLu_Url(userId,subId,page));
		StringRequest request=new StringRequest(Address.getError_jiLu_Url(userId,subId,page), new Response.Listener<String>() {
			private XiTiEntity xiTiEntity;
			private JSONArray jsonArray;
			@Override
			public void onResponse(String s) {
				try {
					Log.i("xm",s + "---response");
					// The response must hold message and success; if either is missing, the JSON
					// exception path shows a load error message.
					JSONObject object=new JSONObject(s);
					String message=object.getString("message");
					Boolean success=object.getBoolean("success");
					if (success){
						JSONObject entity=object.getJSONObject("entity");
						JSONObject pageEntity1=entity.getJSONObject("page");
						pageEntity.setCurrentPage(pageEntity1.getInt("currentPage"));
						pageEntity.setFirst(pageEntity1.getBoolean("first"));
						pageEntity.setLast(pageEntity1.getBoolean("last"));
						pageEntity.setPageSize(pageEntity1.getInt("pageSize"));
						pageEntity.setStartRow(pageEntity1.getInt("startRow"));
						pageEntity.setTotalPageSize(pageEntity1.getInt("totalPageSize"));
						pageEntity.setTotalResultSize(pageEntity1.getInt("totalResultSize"));
						// The key is searched for in the entity's whole JSON text, so a response
						// without queryQuestionList goes to the no-data branch below.
						if(entity.toString().contains("queryQuestionList")){
							jsonArray=entity.getJSONArray("queryQuestionList");
							// An empty page hides the load button and returns. The adapter is told,
							// so rows that a clear or delete took from the lists go from the screen.
							if(jsonArray.length()==0){
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(),"无更多数据...");
								loadBtn.setVisibility(View.GONE);
								if(adapter!=null){
									adapter.notifyDataSetChanged();
								}
								return;
							}
							//判断加载按钮显示
							if(jsonArray.length()>=9){
								loadBtn.setVisibility(View.VISIBLE);
							}else {
								loadBtn.setVisibility(View.GONE);
							}
							if(jsonArray!=null){
								for (int i = 0; i < jsonArray.length(); i++) {
									xiTiEntity=new XiTiEntity();
									JSONObject question=jsonArray.getJSONObject(i);
									// id is stored twice, as a string read by the row tap and as
									// an int through setQstId; qstContent goes through
									// setPaperName, which the adapter shows as the row title.
									xiTiEntity.setId(question.getString("id"));
									xiTiEntity.setPaperName(question.getString("qstContent"));
									xiTiEntity.setAddTime(question.getString("addTime"));
									xiTiEntity.setQstId(question.getInt("id"));
									xiTiEntity.setErrorQuestionId(question.getInt("errorQuestionId"));
									xiTiEntity.setErrorQuestionAddTime(question.getString("errorQuestionAddTime"));
									// Appending false here keeps checkedList the same length as
									// xiTiList, which getView and the click handlers index by the
									// same position.
									checkedList.add(false);
									xiTiList.add(xiTiEntity);
								}

								loadBtn.setText("加载更多");
								Constant.exitProgressDialog(progressDialog);
								// A new adapter is set after every page; it reads the shared
								// lists, so it shows every page loaded so far.
								adapter=new Myadapter();//setdate数据
								error_lianXi_listView.setAdapter(adapter);
							}
						}else{//无数据
							Constant.exitProgressDialog(progressDialog);
							ShowUtils.showMsg(getApplicationContext(),"没有错题记录");
							// Shows the empty layout; when nothing is listed and an adapter
							// exists, the bottom bar is hidden, the label goes back to "编辑" and
							// the now empty list is redrawn.
							null_layout.setVisibility(View.VISIBLE);
							if (xiTiList.size() == 0 && xiTiList.isEmpty() && adapter!=null) {
								error_bottom_layout.setVisibility(View.GONE);
								error_bianji_textView.setText("编辑");
								adapter.notifyDataSetChanged();
							}
						}
					}else {
						// When success is false the server's message is shown as it came.
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					ShowUtils.showMsg(getApplicationContext(),"数据加载异常,请稍后再试！");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// The failed page is asked for again by the next load.
				Activity_Error_JiLu.this.page = page - 1;
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(),"获取数据失败");
			}
		});
		Volley.newRequestQueue(this).add(request);
	}

	/**
	 * Set when some row is checked and cleared when none is; it gates the delete button.
	 */
	private boolean delete=false;
	/**
	 * One flag per row of xiTiList, in the same order.
	 */
	private List<Boolean>checkedList=new ArrayList<>();
	/**
	 * One holder shared by getView; it is reassigned on every call and only read within that call.
	 */
	Myadapter.ViewHolder holder = null;
	/**
	 * Rows come from xiTiList; checkboxes show only while editMode is true, and their state is read
	 * from checkedList at the same position.
	 */
	class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return xiTiList.size();
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row's entity.
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its ViewHolder in the tag, so its child views are looked up
			// only once per row view.
			if (convertView == null) {
				holder = new Myadapter.ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_lianxi_lishi, null);
				holder.title_Name = (TextView) convertView.findViewById(R.id.lishi_title_textView);
				holder.lianxi_lishi_time = (TextView) convertView.findViewById(R.id.lianxi_lishi_time);
				holder.error_lianxi_checkBox=(ImageView)convertView.findViewById(R.id.error_lianxi_checkBox);
				convertView.setTag(holder);
			} else {
				holder = (Myadapter.ViewHolder) convertView.getTag();
			}
			// Visibility and image are set on every bind, because a recycled view may still carry
			// another row's state.
			if (editMode) {
				holder.error_lianxi_checkBox.setVisibility(View.VISIBLE);
				// Requires checkedList to have an entry for every position of xiTiList.
				if (checkedList.get(position)) {
					holder.error_lianxi_checkBox.setBackgroundResource(R.drawable.check);
				}else {
					holder.error_lianxi_checkBox.setBackgroundResource(R.drawable.checkno);
				}
			}else {
				holder.error_lianxi_checkBox.setVisibility(View.GONE);
			}
			holder.title_Name.setText(xiTiList.get(position).getPaperName());
			holder.lianxi_lishi_time.setText(xiTiList.get(position).getErrorQuestionAddTime());
			return convertView;
		}
		class ViewHolder {
			private TextView title_Name;
			private TextView lianxi_lishi_time;
			private ImageView error_lianxi_checkBox;
		}
	}
}
