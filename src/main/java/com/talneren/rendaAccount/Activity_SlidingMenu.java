/*
 * Side menu fragment that loads the list of subject categories and opens the content screen for
 * the one tapped. When the network is available, onCreateView shows a progress dialog and requests
 * the categories with Volley. Each entity becomes a SlidingProfession that holds its
 * childSubjectList as SlidingContent items; the full list is published through HttpManager.list
 * and shown by SlidingAdapter. A tap highlights the row, saves its name in the "subName"
 * preferences, records the position in HttpManager.position, starts Activity_Sliding_Content with
 * the list and position, and broadcasts the close action. Without a network nothing is requested
 * and the list stays empty.
 */
package com.talneren.rendaAccount;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talneren.entivity.SlidingContent;
import com.talneren.entivity.SlidingProfession;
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
 * 自定义侧滑
 */
public class Activity_SlidingMenu extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private View view;
	private RelativeLayout back_WangXiao;
	private ListView sliding_listView;
	/**
	 * Typed as ArrayList, which is Serializable, so it can go into the Bundle through
	 * putSerializable.
	 */
	private ArrayList<SlidingProfession> list;
	private List<SlidingContent> childList;
	/**
	 * Scratch references reassigned for each parsed entry; the objects themselves are created anew
	 * every time because the lists keep references to them.
	 */
	private SlidingProfession profession;
	private SlidingContent content;
	private SlidingAdapter adapter;
	/**
	 * intent targets Activity_Sliding_Content, intentscast carries the "shouye" action and
	 * initData carries the "close" action broadcast after a tap.
	 */
	private Intent intent, intentscast,initData;
	private SharedPreferences preferences;
	private SharedPreferences.Editor edit;
	/** 网络链接圈圈 */
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_slidingmenu_layout, null);
		intentscast = new Intent();
		intentscast.setAction("shouye");
		initData = new Intent();
		initData.setAction("close");
		initView();
		// The dialog is created only on this path, the same path that starts the request whose
		// callbacks close it.
		if (HttpManager.isNetworkAvailable(getActivity())) {
			progressDialog = new ProgressDialog(getActivity());
			Constant.showProgressDialog(progressDialog);
			getVolleyData();
		}
		return view;
	}

	private void initView() {
		sliding_listView = (ListView) view.findViewById(R.id.sliding_ListView);
		sliding_listView.setDividerHeight(0);
		sliding_listView.setOnItemClickListener(this);
		back_WangXiao = (RelativeLayout) view.findViewById(R.id.back_WangXiao);
		list = new ArrayList<SlidingProfession>();
		back_WangXiao.setOnClickListener(this);
		intent = new Intent(getActivity(), Activity_Sliding_Content.class);
		
		preferences = getActivity().getSharedPreferences("subName", Context.MODE_PRIVATE);
		// One editor is kept and reused for each tap's commit.
		edit = preferences.edit();
		
	}

	/**
	 * 获取专业分类数据
	 */
    private void getVolleyData() {
        StringRequest request = new StringRequest(Address.SLIDING_ZHUANYE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean and getString throw if their keys are absent, which sends control
                    // to the JSONException catch below.
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    if (success) {
                    	Constant.exitProgressDialog(progressDialog);
                        // Each element of entity becomes one menu row, in the order the server
                        // sent.
                        JSONArray entity_array = jsonObject.getJSONArray("entity");
                        for (int i = 0; i < entity_array.length(); i++) {
                        	Log.i("xm", jsonObject+"---jsonObject");
                            // A new profession and child list are made for each entry; reusing one
                            // object would make every row refer to the last entry parsed.
                            profession = new SlidingProfession();
                            childList = new ArrayList<SlidingContent>();
                            JSONObject object = entity_array.getJSONObject(i);
                            profession.setProfessionalId(object.getInt("subjectId"));
                            profession.setProfessionalName(object.getString("subjectName"));
                            profession.setStatus(object.getInt("status"));
                            profession.setCreateTime(object.getString("createTime"));
                            profession.setUpdateTime(object.getString("updateTime"));
                            profession.setSort(object.getInt("sort"));
                            JSONArray childSubjectList = object.getJSONArray("childSubjectList");
                            // Every child must have subjectId, subjectName, status, createTime,
                            // updateTime, sort and qstNum; one missing key stops the whole parse
                            // through the JSONException catch.
                            for(int j = 0; j < childSubjectList.length(); j++){
                            	content = new SlidingContent();
                            	JSONObject objects = childSubjectList.getJSONObject(j);                         	
                            		content.setSubjectId(objects.getInt("subjectId"));  
                            		content.setSubjectName(objects.getString("subjectName"));
                            		content.setStatus(objects.getInt("status"));
                                    content.setCreateTime(objects.getString("createTime")); 
                            		content.setUpdateTime(objects.getString("updateTime"));
                            		content.setSort(objects.getInt("sort"));
                            		content.setQstNum(objects.getInt("qstNum"));
                               childList.add(content);
                              }
                            profession.setSubjectList(childList);
                            list.add(profession);
                        }
                        // The parsed list is also shared through a static field on HttpManager.
                        HttpManager.list=list;
                        // The adapter is created only after a successful load; before that the
                        // list view has no rows, so onItemClick cannot run without it.
                        adapter = new SlidingAdapter();
                        sliding_listView.setAdapter(adapter);
                    } else {
                    	Constant.exitProgressDialog(progressDialog);
                        ShowUtils.showMsg(getActivity(), message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	Constant.exitProgressDialog(progressDialog);
                ShowUtils.showMsg(getActivity(), "获取数据失败");
            }
        });

        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(request);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_WangXiao:
			getActivity().finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Storing the index and notifying redraws the tapped row highlighted and clears the
		// highlight of the row chosen before.
		adapter.setItem(position);
		adapter.notifyDataSetChanged();	
		
		edit.putString("subName", list.get(position).getProfessionalName());
		edit.commit();
		
		HttpManager.position = position;
		Bundle bundle = new Bundle();
        // The whole list and the tapped position go in one Bundle under the keys "list" and "int".
        bundle.putSerializable("list", list);
        bundle.putInt("int", position);
        intent.putExtra("bundle", bundle);
		startActivity(intent);
		// The close broadcast is sent after the content screen has been started.
		getActivity().sendBroadcast(initData);
		}

	class SlidingAdapter extends BaseAdapter {
		/**
		 * -1 matches no position, so no row is highlighted until the first tap.
		 */
		private int index = -1;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the list entry.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setItem(int index) {
			this.index = index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.sliding_item, null);
				viewHolder.title_text = (TextView) convertView
						.findViewById(R.id.title_text);
				viewHolder.frist_ImageView = (ImageView) convertView
						.findViewById(R.id.frist_iamgeView);
				viewHolder.last_ImageView = (ImageView) convertView
						.findViewById(R.id.last_imageView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.title_text.setText(list.get(position)
					.getProfessionalName());
			// Both branches set the icon, text colour and trailing image because rows are
			// recycled; otherwise a reused view would keep the highlight of the row it last
			// showed.
			if (index == position) {
				viewHolder.frist_ImageView.setImageResource(R.drawable.sliding_course);
				viewHolder.title_text.setTextColor(getResources().getColor(
						R.color.tabs_color));
				viewHolder.last_ImageView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.frist_ImageView.setImageResource(R.drawable.sliding_course_no);
				viewHolder.title_text.setTextColor(getResources().getColor(
						R.color.color_textcolor));
				viewHolder.last_ImageView.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Keeps a row's views in its tag so findViewById runs only when the row is first inflated.
		 */
		class ViewHolder {
			TextView title_text;
			ImageView frist_ImageView, last_ImageView;
		}
	}
}
