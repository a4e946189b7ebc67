/*
 * Builds a course catalog screen from one Volley GET request and lets the user play its videos.
 * Each entry of entity.catalogList is a chapter array: element 0 gives the chapter title, the
 * remaining elements become Entity groups with ChildeData children, shown in a per-chapter
 * ExpandableListView through MyAdapter. Group and child clicks decide whether to broadcast a
 * package-restricted "play" intent and record the play with addPlayer, using the course-wide
 * "isok" flag, the item's isfree value, a Wi-Fi-only preference and whether userId is 0. Each
 * chapter gets its own ViewHolder, captured by its listeners, so click positions always index that
 * chapter's list.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.MyAdapter;
import com.talneren.entivity.ChildeData;
import com.talneren.entivity.Entity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CopyOfActivity_MuLu extends Activity {
	private StringRequest stringRequest;
	private ProgressDialog dialog;
	/**
	 * Holds the "type" of the most recently parsed group entry; only used to decide whether to
	 * read "isfree".
	 */
	private int type;
	private LinearLayout layout;
	LayoutInflater inflater;
	private String muluUrl;
	private RequestQueue newRequestQueue;
	private static final String TAG = "CopyOfActivity_Mulu";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyofactivity_mulu);
		layout = (LinearLayout) findViewById(R.id.loadLinea);
		inflater = LayoutInflater.from(this);
		dialog = new ProgressDialog(this);
		// Shown before the request is queued; both the response listener and the error listener
		// dismiss it.
		Constant.showProgressDialog(dialog);
		Intent intent = getIntent();
		new Intent();
		// Missing extras fall back to 0; a userId of 0 later makes locked items show the login
		// dialog.
		final int commonId = intent.getIntExtra("courseId", 0);// 课程id
		final int userId = intent.getIntExtra("userId", 0);// 用户id
		// The URL alone carries both ids; this StringRequest constructor issues a GET.
		muluUrl = Address.getCourse(commonId, userId);
		Log.i("shuang", muluUrl + "...");
		newRequestQueue = Volley.newRequestQueue(getApplicationContext());
		stringRequest = new StringRequest(muluUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg) {
						Constant.exitProgressDialog(dialog);
						try {
							// Expects {"entity":{"catalogList":[[...],...],"isok":...}}; a missing
							// key or wrong type throws and is caught below, which stops the loop,
							// but chapters already added to the layout stay on screen.
							JSONObject jobject = new JSONObject(arg)
									.getJSONObject("entity");
							JSONArray arrays = jobject
									.getJSONArray("catalogList");
							// One flag for the whole course, final so the click listeners of every
							// chapter can read it.
							final boolean isok = jobject.getBoolean("isok");
							for (int i = 0; i < arrays.length(); i++) {
								// A fresh holder per chapter, final so the anonymous listeners
								// created in this iteration refer to this chapter's views and list
								// only.
								final ViewHolder holder = new ViewHolder();
								JSONArray array = arrays.getJSONArray(i);
								View view = inflater.inflate(
										R.layout.layoutest, null);
								holder.textView = (TextView) view
										.findViewById(R.id.onetext);
								holder.lineands = (LinearLayout) view
										.findViewById(R.id.lineands);
								holder.item_imageView_item = (ImageView) view
										.findViewById(R.id.item_imageView_item);
								// The chapter title comes from element 0's "courseName"; element 0
								// is skipped when building groups below.
								holder.textView.setText(array.getJSONObject(0)
										.getString("courseName"));
								holder.listView = (ExpandableListView) view
										.findViewById(R.id.expand);
								// Passing null removes the default expand arrow from each group
								// row.
								holder.listView.setGroupIndicator(null);
								holder.list = new ArrayList<Entity>();

								holder.listView
										.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
											@Override
											public boolean onChildClick(
													ExpandableListView parent,
													View v, int groupPosition,
													int childPosition, long id) {
												Log.i("lala", groupPosition
														+ "...."
														+ childPosition);
												Intent mIntent = new Intent();
												mIntent.setAction("play");
												mIntent.setPackage(getPackageName());
												// Both "URL" and "playType" are filled with the
												// child's video URL.
												mIntent.putExtra("URL", holder.list
														.get(groupPosition)
														.getList()
														.get(childPosition)
														.getVideoUrl());
												mIntent.putExtra("playType", holder.list
														.get(groupPosition)
														.getList()
														.get(childPosition)
														.getVideoUrl());
												// When "isboolean" in the "numb" preferences is
												// true, playback is allowed only on Wi-Fi; otherwise
												// a toast asks for Wi-Fi and nothing is sent.
												SharedPreferences shfre = getSharedPreferences(
														"numb", MODE_PRIVATE);
												boolean isboolean = shfre
														.getBoolean("isboolean",
																false);
												if (isboolean) {
													if (HttpManager
															.isWifiActive(CopyOfActivity_MuLu.this)) {
														// Branch order for a child: isok true plays and
														// records; else isfree 1 plays and records; else
														// userId 0 opens the login dialog; else the intent
														// is sent with "isok" false and no play is recorded.
														// Example: isok false, isfree 0, userId 12
														// broadcasts with isok=false and posts nothing.
														if (isok) {
															sendBroadcast(mIntent);
															addPlayer(
																	userId,
																	commonId,
																	""
																			+ holder.list
																					.get(groupPosition)
																					.getList()
																					.get(childPosition)
																					.getVideoId());
														} else {
															if (holder.list
																	.get(groupPosition)
																	.getList().get(childPosition)
																	.getIsfree() == 1) {
																sendBroadcast(mIntent);
																addPlayer(
																		userId,
																		commonId,
																		""
																				+ holder.list
																						.get(groupPosition)
																						.getList()
																						.get(childPosition)
																						.getVideoId());
															} else {
																if (userId == 0) {
																	ShowUtils
																			.showDiaLog(
																					CopyOfActivity_MuLu.this,
																					"登录",
																					"您还没有登录,是否去登录？",
																					Activity_Login.class);
																} else {
																	mIntent.putExtra("isok", isok);
																	sendBroadcast(mIntent);
																}
															}
														}
													} else {
														ShowUtils
																.showMsg(CopyOfActivity_MuLu.this,
																		"请在WIFI下观看！");
													}
												} else {
													// Same decision chain as the Wi-Fi branch, without
													// the network check.
													if (isok) {
														sendBroadcast(mIntent);
														addPlayer(
																userId,
																commonId,
																""
																		+ holder.list
																				.get(groupPosition)
																				.getList()
																				.get(childPosition)
																				.getVideoId());
													} else {
														if (holder.list
																.get(groupPosition)
																.getList()
																.get(childPosition)
																.getIsfree() == 1) {
															sendBroadcast(mIntent);
															addPlayer(
																	userId,
																	commonId,
																	""
																			+ holder.list
																					.get(groupPosition)
																					.getList()
																					.get(childPosition)
																					.getVideoId());
														} else {
															if (userId == 0) {
																ShowUtils
																		.showDiaLog(
																				CopyOfActivity_MuLu.this,
																				"登录",
																				"您还没有登录,是否去登录？",
																				Activity_Login.class);
															} else {
																mIntent.putExtra("isok",isok);
																sendBroadcast(mIntent);
															}
														}
													}
												}
												// Returning false leaves the click for the list's
												// default handling.
												return false;
											}
										});
								holder.listView
										.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

											@Override
											public boolean onGroupClick(
													ExpandableListView parent,
													View v, int groupPosition,
													long id) {
												Log.i("lala", groupPosition
														+ "...");
												// A group with a non-empty videoUrl is itself
												// playable; its kpointId is sent as the "videoId"
												// extra and as the recorded point id.
												if (!holder.list
														.get(groupPosition)
														.getVideoUrl().equals(
																"")) {
													Intent mIntent = new Intent();
													mIntent.setAction("play");
													mIntent.setPackage(getPackageName());
													mIntent.putExtra("URL",
															holder.list.get(
																	groupPosition)
																	.getVideoUrl());
													mIntent.putExtra("playType", holder.list.get(groupPosition).getVideoUrl());
													mIntent.putExtra("videoId", holder.list.get(groupPosition).getKpointId());
													SharedPreferences shfre = getSharedPreferences(
															"numb", MODE_PRIVATE);
													boolean isboolean = shfre
															.getBoolean(
																	"isboolean",
																	false);
													if (isboolean) {
														if (HttpManager
																.isWifiActive(CopyOfActivity_MuLu.this)) {
															if (isok) {
																sendBroadcast(mIntent);
																addPlayer(
																		userId,
																		commonId,
																		""
																				+ holder.list
																						.get(groupPosition)
																						.getKpointId());
															} else {
																// Unlike the child path, a free group is broadcast
																// without calling addPlayer.
																if (holder.list
																		.get(groupPosition)
																		.getIsfree() == 1) {
																	sendBroadcast(mIntent);
																} else {
																	if (userId == 0) {
																		ShowUtils
																				.showDiaLog(
																						CopyOfActivity_MuLu.this,
																						"登录",
																						"您还没有登录,是否去登录？",
																						Activity_Login.class);
																	} else {
																		mIntent.putExtra("isok", isok);
																		sendBroadcast(mIntent);
																	}
																}
															}
														} else {
															ShowUtils
																	.showMsg(CopyOfActivity_MuLu.this,
																			"请在WIFI下观看！");
														}
													} else {
														if (isok) {
															sendBroadcast(mIntent);
															addPlayer(
																	userId,
																	commonId,
																	""
																			+ holder.list
																					.get(groupPosition)
																					.getKpointId());
														} else {
															if (holder.list
																	.get(groupPosition)
																	.getIsfree() == 1) {
																sendBroadcast(mIntent);
															} else {
																if (userId == 0) {
																	ShowUtils
																			.showDiaLog(
																					CopyOfActivity_MuLu.this,
																					"登录",
																					"您还没有登录,是否去登录？",
																					Activity_Login.class);
																} else {
																	mIntent.putExtra("isok", isok);
																	sendBroadcast(mIntent);
																}
															}
														}
													}
													// Consuming the click keeps a playable group from
													// expanding or collapsing.
													return true;
												} else {
													// A group with an empty URL and no child list is
													// reported as empty and the click is consumed; one
													// with children returns false so it expands
													// normally.
													if (holder.list.get(
															groupPosition)
															.getList() == null) {
														ShowUtils
																.showMsg(CopyOfActivity_MuLu.this,
																		"该目录下暂无课程");
														return true;
													}
												}
												return false;
											}
										});
								holder.textView
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Tapping the title toggles the chapter's list area
												// and swaps the arrow image; isdian is shared by all
												// chapters, so it only reflects the last toggle.
												if (holder.lineands.getVisibility() != View.VISIBLE) {
													holder.lineands
															.setVisibility(View.VISIBLE);
													holder.item_imageView_item
															.setBackgroundDrawable(getResources()
																	.getDrawable(
																			R.drawable.up));
													isdian = false;
												} else {
													holder.lineands
															.setVisibility(View.GONE);
													holder.item_imageView_item
															.setBackgroundDrawable(getResources()
																	.getDrawable(
																			R.drawable.down));
													isdian = true;
												}
											}
										});
								// Starts at 1 because element 0 of a chapter array is the title
								// entry.
								for (int j = 1; j < array.length(); j++) {
									JSONObject obj = array
											.getJSONObject(j);
									Entity entity = new Entity();
									entity.setName(obj.getString("videoName"));
									entity.setVideoUrl(obj
											.getString("videoUrl"));
									entity.setKpointId(obj.getInt("kpointId"));
									type = obj.getInt("type");
									// "isfree" is read only for type 0; for other types the
									// entity's isfree is not set here.
									if (type == 0) {
										int isfree = obj.getInt("isfree");
										entity.setIsfree(isfree);
									}
									JSONArray mArray = obj
											.getJSONArray("childList");
									List<ChildeData> list = new ArrayList<ChildeData>();
									for (int k = 0; k < mArray.length(); k++) {
										ChildeData data = new ChildeData();
										data.setCname(mArray.getJSONObject(k)
												.getString("videoName"));
										data.setVideoUrl(mArray.getJSONObject(k)
												.getString("videoUrl"));
										int isfree = mArray.getJSONObject(k)
												.getInt("isfree");
										data.setIsfree(isfree);
										int videoId = mArray.getJSONObject(k)
												.getInt("videoId");
										data.setVideoId(videoId);
										String ccAccount = mArray.getJSONObject(
												k).getString("ccAccount");
										data.setCcAccount(ccAccount);
										list.add(data);
										// Sets the same list object on every pass; when childList
										// is empty this never runs, leaving the entity's list
										// unset, which is the case onGroupClick checks for.
										entity.setList(list);
									}
									holder.list.add(entity);
								}
								// One adapter per chapter, over that chapter's holder.list.
								MyAdapter adapter = new MyAdapter(
										CopyOfActivity_MuLu.this, holder.list);
								holder.listView.setAdapter(adapter);
								// Chapter views are appended to loadLinea in catalogList order.
								layout.addView(view);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a network or server error the dialog is closed and a failure toast
						// shown; no chapters are added.
						Constant.exitProgressDialog(dialog);
						Toast.makeText(getApplicationContext(), "获取数据失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		newRequestQueue.add(stringRequest);
	}

	/**
	 * References to one chapter's views and its parsed groups, kept together so that chapter's
	 * listeners can reach them.
	 */
	class ViewHolder {
		LinearLayout lineands;
		TextView textView;
		ExpandableListView listView;
		List<Entity> list;
		ImageView item_imageView_item;
	}

	/**
	 * Written only by the title click handler: true after collapsing, false after expanding.
	 */
	boolean isdian;

	/**
	 * 当播放一个课程的时候就会调用这个方法
	 */
	public void addPlayer(final int userId, final int courseId,
			final String kpointId) {
		// Every value is sent as a string; child clicks pass the child's videoId as "kpointId",
		// group clicks pass the group's kpointId.
		RequestParams params = new RequestParams();
		params.add("userId", userId + "");
		params.add("courseId", courseId + "");
		params.add("kpointId", kpointId + "");
		// A new client per call; both outcomes are only logged and nothing on screen changes.
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Address.ADDPLAYS_URL, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						Log.i("inff", arg2);
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						Log.i("inff", "" + arg2);
					}
				});
	}
}
