/*
 * Shows one stored question's analysis: the question text or image, its answer letters, an HTML or
 * image analysis, and the options with the correct ones marked. onCreate reads the question id and
 * mode flag, then loadQuestion fetches the JSON on a worker thread and posts to handler, which
 * calls getJsonData on the main thread to fill the views and attach MyAdapter. The fields list,
 * answer and qstType are set in getJsonData and then read by the adapter for every row. The
 * collect button toggles a saved state through removeCollect or addCollect, and the label text of
 * collect_text is what records whether the question is currently collected.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.OptionsEntity;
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
 * 错题解析的Actvity
 */
public class Activity_Error_Data_fenx extends Activity implements View.OnClickListener{
	
	
	private TextView number_one_da;
	private LinearLayout backlas;
	private ListView error_list;
	private TextView sure_answore;
	private WebView error_fenxi;
	private LinearLayout add_biji_text;
	private TextView text_danxuan;
	private SharedPreferences preferences;
	/**
	 * Read from the preferences file "userId" under key "id"; it is 0 when nothing was stored, and
	 * that 0 is still sent in the load and collect requests.
	 */
	private int userId;
	private String qstId;
	private ProgressDialog dialog;
	private ImageLoader imageLoader;
	private ImageView img_danxuan;
	private LinearLayout collect;
	private TextView collect_text;
	/**
	 * Stays 0 until getJsonData reads subjectId, so a feedback tap or collect before the load
	 * finishes sends 0.
	 */
	private int subId;
	private List<OptionsEntity> list;
	private OptionsEntity optionsEntity;
    /**
     * Chooses the label prefix in getJsonData and the marking style in getView: 1 and 3 mark a
     * single option, 2 and 5 mark several, and any other value marks none.
     */
    private int qstType;
	private String answer;
	private String qstContent;
	private String qstAnalyze;
	/**
	 * Maps a row position to its option letter, so position 0 shows A and position 3 shows D.
	 */
	private String[] number={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_analyze);
		dialog=new ProgressDialog(this);
		Intent intent=getIntent();
	    qstId=intent.getStringExtra("qstId");
	    String flag=intent.getStringExtra("flag");
		preferences=getSharedPreferences("userId", Context.MODE_PRIVATE);
		userId=preferences.getInt("id", 0);
		initview();
		
		// The caller must pass a "flag" extra; "a" gives the error-record title and hides the
		// collect label, and any other value gives the collected-exercise title.
		if(flag.equals("a")){
			number_one_da.setText(getResources().getString(R.string.name_error_jilu));
			number_one_da.setTextColor(getResources().getColor(R.color.white));
			collect_text.setVisibility(View.GONE);
		}else{
			number_one_da.setText(getResources().getString(R.string.name_xiti_collect));
			number_one_da.setTextColor(getResources().getColor(R.color.white));
		}
		loadQuestion(qstId,userId);
	}

	/**
	 * This fetches the question off the main thread. The progress dialog shown here is closed at
	 * the start of getJsonData, or by message 1 when nothing was fetched.
	 */
	public void loadQuestion(final String qstId ,final int cusId){
		Constant.showProgressDialog(dialog);
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				Looper.myLooper(); 
				Looper.prepare();
				String url=Address.getCuoTi_UrlString(qstId, cusId);
				Log.i("xm", url);
				// dataString is written here on the worker thread and read only in getJsonData,
				// after message 0 has reached the main thread.
				dataString=HttpManager.getStringContent(url);
				if(dataString!=null)
					handler.obtainMessage(0).sendToTarget();
				else
					handler.obtainMessage(1).sendToTarget();
			}
		}).start();
	}
	
	/**
	 * The views must be found before onCreate sets the title or hides collect_text, which is why
	 * this runs before the flag check.
	 */
	private void initview() {
		imageLoader = ImageLoader.getInstance();
		error_list = (ListView) findViewById(R.id.error_list);
		number_one_da = (TextView) findViewById(R.id.number_one_da);
		backlas = (LinearLayout) findViewById(R.id.backlas);
		add_biji_text = (LinearLayout) findViewById(R.id.add_biji_text);
		text_danxuan = (TextView) findViewById(R.id.text_danxuan);
		sure_answore = (TextView) findViewById(R.id.sure_answore);
		error_fenxi = (WebView) findViewById(R.id.error_fenxi);
		
		collect=(LinearLayout) findViewById(R.id.collect);
		collect_text=(TextView) findViewById(R.id.collect_image);
		
		img_danxuan = (ImageView) findViewById(R.id.img_danxuan);
		addListener();
	}
	
	
	private void addListener() {
		backlas.setOnClickListener(this);
		add_biji_text.setOnClickListener(this);
		collect.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlas:
			finish();
			break;
		case R.id.add_biji_text:
			Intent intent = new Intent();
			// The feedback screen receives subId and qstId plus an integer flag of 1, which is a
			// different type from the string flag this activity reads.
			intent.putExtra("subId", subId);
			intent.putExtra("qstId", qstId);
			intent.putExtra("flag", 1);
			intent.setClass(Activity_Error_Data_fenx.this,
					Activity_Feedback.class);
			startActivity(intent);
			break;
		case R.id.collect://收藏事件
			// The label text doubles as the collect state: "取消收藏" means the question is collected,
			// so a tap removes it, and "收藏习题" means it is not, so a tap adds it; any other text
			// does nothing.
			if(collect_text.getText().toString().equals("取消收藏")){
				if(HttpManager.isNetworkAvailable(getApplicationContext())){
					if(HttpManager.isNetworkAvailable(getApplicationContext())){
						Constant.showProgressDialog(dialog);
						// Integer.valueOf needs qstId to be a decimal integer string and throws
						// NumberFormatException otherwise.
						removeCollect(userId,Integer.valueOf(qstId));
					}
				}else{
					ShowUtils.showMsg(getApplicationContext(), "网络不可用");
				}
			}else if(collect_text.getText().toString().equals("收藏习题")){
				if(HttpManager.isNetworkAvailable(getApplicationContext())){
					Constant.showProgressDialog(dialog);
					addCollect(userId,Integer.valueOf(qstId),subId);
				}else{
					ShowUtils.showMsg(getApplicationContext(), "网络不可用");
				}
			}
			break;

		default:
			break;
		}

	}

	// 接受到了json的字符串
	private String dataString;
	/**
	 * This handler is built with the activity on the main thread, so handleMessage runs there and
	 * may touch views; the worker thread in loadQuestion only posts message 0 or 1.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getJsonData();
				break;
			case 1:
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(Activity_Error_Data_fenx.this, "未加载相关数据！");
				break;
			}
		}
	};

	/**
	 * The dialog is closed first so it goes away on every path, including a false "success" and a
	 * JSONException. A missing key such as qstType or subjectId throws after earlier views may
	 * already be set, and then the adapter is never attached.
	 */
	public void getJsonData() {
		Constant.exitProgressDialog(dialog);
		try {
			JSONObject object = new JSONObject(dataString);
			if (object.getBoolean("success")) {
				JSONObject entity = object.getJSONObject("entity");
				JSONObject jsonQuestion = entity.getJSONObject("queryQuestion");
				JSONArray jsonArray = null;
				// Errors in the options loop are caught here, so the question text, answer and
				// analysis below are still read. A failure partway through leaves list holding
				// only the options parsed before it, and a question without options an empty list.
				list = new ArrayList<OptionsEntity>();
				try {
					// 解析数组信息
					jsonArray = jsonQuestion.getJSONArray("options");
					for (int i = 0; i < jsonArray.length(); i++) {
						optionsEntity = new OptionsEntity();
						optionsEntity.setOptContent(jsonArray.getJSONObject(i)
								.getString("optContent"));
						optionsEntity.setOptOrder(jsonArray.getJSONObject(i)
								.getString("optOrder"));
						optionsEntity.setQstType(jsonArray.getJSONObject(i)
								.getInt("qstType"));
						list.add(optionsEntity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reading these fields can throw JSONException to the outer catch, unlike the
				// options loop above.
				qstContent = jsonQuestion.getString("qstContent");
				// answer holds the answer letters. It is shown as-is and also drives the option
				// marking.
				answer = jsonQuestion.getString("isAsr");
				qstAnalyze = jsonQuestion.getString("qstAnalyze");
				qstType = jsonQuestion.getInt("qstType");
				subId=jsonQuestion.getInt("subjectId");
				// Each branch treats content containing ".png" or ".jpg" as an image URL for
				// img_danxuan and shows only the bracketed label; otherwise the label and content
				// are joined as plain text, e.g. type 2 with "Which apply?" gives "(多选题)Which
				// apply?".
				if (qstType == 1) {
					if (qstContent.contains(".png") || qstContent.contains(".jpg")) {
						text_danxuan.setText("(单选题)");
						imageLoader.displayImage(qstContent, img_danxuan);
					} else {
						text_danxuan.setText("(单选题)" + qstContent);
					}
				} else if (qstType == 2) {
					if (qstContent.contains(".png") || qstContent.contains(".jpg")) {
						text_danxuan.setText("(多选题)");
						imageLoader.displayImage(qstContent, img_danxuan);
					} else {
						text_danxuan.setText("(多选题)" + qstContent);
					}
				} else if (qstType == 3) {
					if (qstContent.contains(".png") || qstContent.contains(".jpg")) {
						text_danxuan.setText("(判断题)");
						imageLoader.displayImage(qstContent, img_danxuan);
					} else {
						text_danxuan.setText("(判断题)" + qstContent);
					}
				} else if (qstType == 5) {
					if (qstContent.contains(".png") || qstContent.contains(".jpg")) {
						text_danxuan.setText("(不定项题)");
						imageLoader.displayImage(qstContent, img_danxuan);
					} else {
						text_danxuan.setText("(不定项题)" + qstContent);
					}
				} else {
					if (qstContent.contains(".png") || qstContent.contains(".jpg")) {
						text_danxuan.setText("(主观题)");
						imageLoader.displayImage(qstContent, img_danxuan);
					} else {
						text_danxuan.setText("(主观题)" + qstContent);
					}
				}
				// The span covers characters 0 to 5, which is exactly a five-character label such
				// as "(单选题)", so the label is orange and the question text keeps its normal color.
				SpannableStringBuilder builder = new SpannableStringBuilder(
						text_danxuan.getText().toString());
				builder.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.orange)), 0, 5,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text_danxuan.setText(builder);
				sure_answore.setText(answer);
				// An analysis containing ".jpg" or ".png" is loaded as a URL; anything else is
				// rendered as HTML with no base URL.
				if (qstAnalyze.contains(".jpg") || qstAnalyze.contains(".png")) {
					error_fenxi.loadUrl(qstAnalyze);
				} else {
					error_fenxi.loadDataWithBaseURL(null, qstAnalyze,
							"text/html", "utf-8", null);
				}
				// The adapter is created only after list, answer and qstType are set, because
				// getView reads all three for each row.
				error_list.setAdapter(new MyAdapter());
			} else {
				ShowUtils.showMsg(Activity_Error_Data_fenx.this, "未加载到相关数据！");
			}

		} catch (JSONException e) {
			ShowUtils.showMsg(Activity_Error_Data_fenx.this, "数据加载异常,请稍后再试！");
			e.printStackTrace();
		}

	}

	/**
	 * Rows come from list in server order, so position 0 is the first option, and getItemId simply
	 * returns the position.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// when a row is first inflated.
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.look_parser, null);
				holder=new ViewHolder();
				holder.current_text=(TextView) convertView.findViewById(R.id.current_text);
				holder.current_content=(WebView) convertView.findViewById(R.id.current_content);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.current_text.setText(number[position]);
			holder.current_content.loadDataWithBaseURL(null, list.get(position).getOptContent(),
					"text/html", "utf-8", null);
			// The unselected background is set before the marking call so that a recycled row does
			// not keep the checked background left from another position.
			if(qstType==1){
				holder.current_text.setTextColor(getResources().getColor(R.color.blue));
				holder.current_text.setBackgroundResource(R.drawable.no_singleselection);
				setSinglePostion(position,holder,answer);
			}else if(qstType==2){//多选
				holder.current_text.setTextColor(getResources().getColor(R.color.blue));
				holder.current_text.setBackgroundResource(R.drawable.duo_no_singleselection);
				setDoublePostion(position,holder,answer);
			}else if(qstType==3){
				holder.current_text.setTextColor(getResources().getColor(R.color.blue));
				holder.current_text.setBackgroundResource(R.drawable.no_singleselection);
				setSinglePostion(position,holder,answer);
			}else if(qstType==5){
				holder.current_text.setTextColor(getResources().getColor(R.color.blue));
				holder.current_text.setBackgroundResource(R.drawable.duo_no_singleselection);
				setDoublePostion(position,holder,answer);
			}
			return convertView;
		}
		
		
		/**
		 * Uses contains, so each letter in the answer marks its own row; for "ACD", positions 0, 2
		 * and 3 get the checked background. Only letters A to J are tested.
		 */
		private void setDoublePostion(int position,ViewHolder holder ,String quest){
			if(quest.contains("A") && position==0){
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
				
			}
			if(quest.contains("B") && position==1){
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if(quest.contains("C") && position==2){
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if(quest.contains("D") && position==3){
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if(quest.contains("E") && position==4){
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if(quest.contains("F") && position==5){
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if(quest.contains("G") && position==6){
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if(quest.contains("H") && position==7){
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if(quest.contains("I") && position==8){
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if(quest.contains("J") && position==9){
				holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
		}
		
		
		
		/**
		 * Uses equals, so it marks a row only when the answer is exactly one letter from A to K;
		 * "C" marks position 2, while "AC" marks nothing.
		 */
		private void setSinglePostion(int position,ViewHolder holder ,String quest){
			
			if(quest.equals("A")){
				if(position==0){
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
			}else if(quest.equals("B")){
				if(position==1){
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
			}else if(quest.equals("C")){
				if(position==2){
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
			}else if(quest.equals("D")){
				if(position==3){
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
			}else if(quest.equals("E")){
				if(position==4){
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
			}else if(quest.equals("F")){
				if(position==5){
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
			}else if(quest.equals("G")){
				if(position==6){
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
			}else if(quest.equals("H")){
				if(position==7){
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
			}else if(quest.equals("I")){
				if(position==8){
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
			}else if(quest.equals("J")){
				if(position==9){
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
			}else if(quest.equals("K")){
				if(position==10){
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
				}
			}
		}
		
		
		/**
		 * Holds the letter label and the option WebView of one inflated look_parser row.
		 */
		class ViewHolder{
			private TextView current_text;
			private WebView current_content;
		}
		
		
	}
	
	
	
	/**
	 * Volley delivers both listeners on the main thread, so they can update collect_text and the
	 * dialog directly.
	 */
	private void removeCollect(int id,int questionId){
		StringRequest sq = new StringRequest(Address.getCancelCollectUrl(id, questionId), new com.android.volley.Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json= new JSONObject(response);
					String mes=json.getString("message");
					 // "message" is read before "success", so a response without "message" goes
					 // straight to the catch and neither branch runs.
					 if (json.getBoolean("success")) {
						    Constant.exitProgressDialog(dialog);
							collect_text.setText("收藏习题");
							ShowUtils.showMsg(getApplicationContext(), "取消收藏成功!");
					}else{
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(getApplicationContext(), mes);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(getApplicationContext(), "取消收藏失败,请检查网络");
			}
		});
		// Each call builds a new request queue for this one request.
		RequestQueue queue = Volley.newRequestQueue(this);
		queue.add(sq);
	}
	
	/**
	 * Sends the same user and question ids as removeCollect, plus the subject id parsed in
	 * getJsonData.
	 */
	private void addCollect(int id,int questionId,int subId){
		StringRequest sq = new StringRequest(Address.getTestCollectUrl(id, questionId, subId), new com.android.volley.Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json= new JSONObject(response);
					String mes=json.getString("message");
					 // On success the label becomes "取消收藏", so the next tap on collect takes the
					 // remove branch in onClick.
					 if (json.getBoolean("success")) { 
						    Constant.exitProgressDialog(dialog);
							ShowUtils.showMsg(getApplicationContext(), "收藏成功!");
							collect_text.setText("取消收藏");
					}else{
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(getApplicationContext(), mes);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(getApplicationContext(), "收藏失败,请检查网络");
			}
		});
		RequestQueue queue = Volley.newRequestQueue(this);
		queue.add(sq);
	}
	
}
