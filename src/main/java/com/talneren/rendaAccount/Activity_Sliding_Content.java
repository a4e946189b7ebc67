/*
 * Shows the subjects of one profession taken from a list passed in the launching intent, and saves
 * the tapped subject's id before closing. onCreate reads the list and an index from the intent
 * bundle, binds the views, sets listeners, then fills the title and adapter. The adapter and the
 * click handler both read the subject list of the profession at that index.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.entivity.SlidingProfession;

import java.util.ArrayList;

public class Activity_Sliding_Content extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ListView error_lianXi_listView;
	private LinearLayout null_layout;
	private TextView title_name,list_null_text,error_bianji_textView;
	private ImageView back_ImageView;
	private ArrayList<SlidingProfession> professionList;
	private int positions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_lianxi);
		// The bundle under "bundle" must hold a serializable ArrayList under "list" and an index
		// under "int"; the index picks which profession's subjects are listed.
		Bundle bundle=getIntent().getBundleExtra("bundle");
		professionList=(ArrayList<SlidingProfession>) bundle.getSerializable("list");
		positions=bundle.getInt("int");
		initView();
		addListener();
		initData();
	}

	private void initView() {
		title_name=(TextView) findViewById(R.id.title_name);
		back_ImageView=(ImageView) findViewById(R.id.back_ImageView);
		list_null_text=(TextView) findViewById(R.id.list_null_text);

		error_bianji_textView=(TextView) findViewById(R.id.error_bianji_textView);
		null_layout=(LinearLayout) findViewById(R.id.null_layout);
		error_lianXi_listView=(ListView) findViewById(R.id.error_lianXi_listView);
		// null_layout replaces the list whenever the adapter reports zero rows.
		error_lianXi_listView.setEmptyView(null_layout);
	}
	private void addListener() {
		back_ImageView.setOnClickListener(this);
		error_lianXi_listView.setOnItemClickListener(this);
	}
	private void initData() {
		list_null_text.setText(getResources().getString(R.string.name_sliding_list_null));
		title_name.setText(professionList.get(positions).getProfessionalName());
		back_ImageView.setBackgroundResource(R.drawable.card_cloer);
		error_bianji_textView.setVisibility(View.GONE);
		
		MyAdapter adapter=new MyAdapter();
		error_lianXi_listView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ImageView:
			finish();
			break;
		default:
			break;
		}
		
	}

	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// One row per subject of the chosen profession; for example, three subjects give three
			// rows.
			return professionList.get(positions).getSubjectList().size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row index itself, not the subject object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a new
			// row is inflated.
			if (null==convertView) {
				holder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.item_sliding_content, null);
				holder.title=(TextView) convertView.findViewById(R.id.sliding_title);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			holder.title.setText(professionList.get(positions).getSubjectList().get(position).getSubjectName());
			return convertView;
		}
		class ViewHolder{
			private TextView title;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same subject list the adapter draws from, so the stored id
		// matches the tapped row.
		int subjectId = professionList.get(positions).getSubjectList().get(position).getSubjectId();
		/*subjectId存到sharedpreferences，在选中的时候可以修改*/
		SharedPreferences sp=getSharedPreferences("subjectId", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("subjectId", subjectId);
		// commit writes synchronously, so the value is already stored when finish runs.
		edit.commit();
		finish();
	}
}
