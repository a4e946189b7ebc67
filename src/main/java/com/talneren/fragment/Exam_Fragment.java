/*
 * Shows one question read-only: its type label, its HTML stem in a WebView, and a list of its
 * options, each marked against the answer string from getIsAsr. The question comes either from the
 * list and index given to the two-argument constructor or, when the system re-creates the
 * fragment, from the serialized argument that constructor stored. onCreate restores it only when
 * the field is still null; onCreateView inflates the layout and initView fills it. The inner
 * adapter reads options straight from the entity, so the entity must be set before the view is
 * built.
 */
package com.talneren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.entivity.QstMiddleEntity;
import com.talneren.rendaAccount.R;

import java.util.List;

public class Exam_Fragment   extends Fragment {
    /**
     * Inflated in onCreateView; initView finds every widget inside it.
     */
    private  View view;
    private WebView text_danxuanti;

    private ListView listViewti;

    private TextView text_type_colorti;
    private MyAdapter adapter;
    /**
     * list and index are used only by the constructor to pick the question.
     */
    private List<QstMiddleEntity> list;
    private  int index;
    /**
     * Must be non-null by the time onCreateView runs, since initView, TiContent and the adapter
     * use it without a check.
     */
    QstMiddleEntity qstMiddleEntity;

    /**
     * For the system, which re-creates the fragment after rotation or process death; onCreate then
     * takes the question from the arguments.
     */
    public Exam_Fragment() {
    }

    /**
     * With a null or empty list nothing is stored and no arguments are set. Otherwise the entry at
     * index, which must be in range, is kept both in the field and as the "qstMiddleEntity"
     * argument.
     */
    public Exam_Fragment(List<QstMiddleEntity> data, int index) {
        this.list=data;
        this.index=index;
        if(list==null||list.size()==0) return;
        qstMiddleEntity=list.get(index);
        Log.i("isArsa",qstMiddleEntity.getIsAsr());
        Bundle bundle=new Bundle();
        bundle.putSerializable("qstMiddleEntity",qstMiddleEntity);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps an instance given to the constructor; after re-creation the field
        // is null and the argument copy is used.
        if(qstMiddleEntity==null&&getArguments()!=null) {
            qstMiddleEntity=(QstMiddleEntity) getArguments().getSerializable("qstMiddleEntity");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied.
        view = inflater.inflate(R.layout.ti_fragment_item, null);
            initView();

        return view;
    }

    private void initView() {
        text_danxuanti = (WebView) view.findViewById(R.id.text_danxuanti);

        listViewti = (ListView) view.findViewById(R.id.listViewti);

        text_type_colorti = (TextView) view.findViewById(R.id.text_type_colorti);
        qstMiddleEntity.getIsAsr();
        TiContent();
        adapter=new MyAdapter();
        listViewti.setAdapter(adapter);

    }
    /**
     * Type codes 1, 2, 3 and 5 map to labels; any other code leaves the label's layout text,
     * though the orange colour is still applied. The stem is loaded as HTML with no base URL.
     */
    private void TiContent() {
        String text_danxuantis = qstMiddleEntity.getQstContent();
        int  num=qstMiddleEntity.getQstType();
        if(num==1){
            text_type_colorti.setText("(单选题)");

        }else if(num==2){
            text_type_colorti.setText("(多选题)");
        }else if(num==3){
            text_type_colorti.setText("(判断题)");
        }else  if(num==5){
            text_type_colorti.setText("(不定项题)");
        }

        text_type_colorti.setTextColor(getResources().getColor(R.color.orange));
        text_danxuanti.loadDataWithBaseURL(null,text_danxuantis,"text/html","utf-8","");

    }


    /**
     * One row per option; the count comes from getOptionList and the position doubles as the item
     * id.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return qstMiddleEntity.getOptionList().size();
        }

        @Override
        public Object getItem(int position) {
            return qstMiddleEntity.getOptionList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            String isAsr  =qstMiddleEntity.getIsAsr();
            // Rows are recycled: a reused convertView keeps its last background, so each marking
            // branch below sets one explicitly. Type 3 sets none here and shows whatever
            // background the row already has.
            if(convertView==null){
                convertView=getActivity().getLayoutInflater().inflate(R.layout.look_parser,null);
                viewHolder=new ViewHolder();
                viewHolder.current_content=(WebView)convertView.findViewById(R.id.current_content);
                viewHolder.current_text=(TextView) convertView.findViewById(R.id.current_text);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder)convertView.getTag();
            }

            //设置数据
            String  option_part =qstMiddleEntity.getOptionList().get(position).getOptOrder();
            // optOrder is shown as the row label and, for single choice, compared with isAsr.
            viewHolder.current_text.setText(option_part);
            String  option_part_content=qstMiddleEntity.getOptionList().get(position).getOptContent();
            //加载数据
            viewHolder.current_content.loadDataWithBaseURL(null,option_part_content,"text/html","utf_8",null);
            viewHolder.current_text.setTextColor(getResources().getColor(R.color.blue));
            Log.i("optOrder",option_part);
            Log.i("isAsr",isAsr);
            // Single choice compares optOrder with isAsr exactly: isAsr "B" marks only the row
            // whose optOrder is "B". Types 2 and 5 go by row position instead.
            if(qstMiddleEntity.getQstType()==1){
                if(!option_part.equals(isAsr)){
                    viewHolder.current_text.setBackgroundResource(R.drawable.no_singleselection);

                }else  if(option_part.equals(isAsr)){
                    viewHolder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
                }


            }else  if(qstMiddleEntity.getQstType()==2){
                setDoublePostion(position, viewHolder, isAsr);

            }else   if(qstMiddleEntity.getQstType()==3){

            }else   if(qstMiddleEntity.getQstType()==5){
                setDoublePostion(position, viewHolder, isAsr);
            }

            return convertView;
        }

        /**
         * Position maps to a fixed letter (0 is A through 9 is J), ignoring optOrder, so options
         * must arrive in letter order. A row whose letter occurs anywhere in isAsr gets the
         * checked background, any other row the unchecked one. Example: "ACD" marks positions 0,
         * 2 and 3. Rows past the tenth are never marked.
         */
        private void setDoublePostion(int position, ViewHolder viewHolder, String isAsr) {
            // The reset comes first so a recycled row does not keep an earlier checked mark; each
            // later match then overrides it.
            viewHolder.current_text.setBackgroundResource(R.drawable.duo_no_singleselection);
            if (isAsr.contains("A")){
                if(position==0){
                    viewHolder.current_text.setBackgroundResource(R.drawable.duo_chekd);
                }
            }
            if (isAsr.contains("B")){
                if(position==1){
                    viewHolder.current_text.setBackgroundResource(R.drawable.duo_chekd);
                }
            }
            if (isAsr.contains("C")){
                if(position==2){
                    viewHolder.current_text.setBackgroundResource(R.drawable.duo_chekd);
                }
            }
            if (isAsr.contains("D")){
                if(position==3){
                    viewHolder.current_text.setBackgroundResource(R.drawable.duo_chekd);
                }
            }
            if (isAsr.contains("E")){
                if(position==4){
                    viewHolder.current_text.setBackgroundResource(R.drawable.duo_chekd);
                }
            }
            if (isAsr.contains("F")){
                if(position==5){
                    viewHolder.current_text.setBackgroundResource(R.drawable.duo_chekd);
                }
            }
            if (isAsr.contains("G")){

                if(position==6){
                    viewHolder.current_text.setBackgroundResource(R.drawable.duo_chekd);
                }
            }
            if (isAsr.contains("H")){

                if(position==7){
                    viewHolder.current_text.setBackgroundResource(R.drawable.duo_chekd);
                }
            }
            if (isAsr.contains("I")){

                if(position==8){
                    viewHolder.current_text.setBackgroundResource(R.drawable.duo_chekd);
                }
            }
            if (isAsr.contains("J")){

                if(position==9){
                    viewHolder.current_text.setBackgroundResource(R.drawable.duo_chekd);
                }
            }
        }

        /**
         * Caches the two views of a row, stored as the convertView tag so recycled rows skip
         * findViewById.
         */
        class ViewHolder{
            private TextView current_text;
            private WebView current_content;
        }

    }
}
