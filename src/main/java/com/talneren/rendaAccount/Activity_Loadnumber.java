/*
 * Lets the user pick one of three item counts and stores the choice under the key select_number in
 * the private preferences file numb. Tapping a row shows only that row's check mark, reads the
 * number shown in that row's text view and passes it to save, which commits it at once. The back
 * row simply closes the screen.
 */
package com.talneren.rendaAccount;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 *选择条数并保存
 */
public class Activity_Loadnumber extends Activity implements View.OnClickListener{
	private SharedPreferences select_number;
	private LinearLayout backloadnum,loadnumone,loadnumtwo,loadnumthree;
	private ImageView chooseone;
	private ImageView choosetwo;
	private ImageView choosethree;
	private TextView texttwo;
	private TextView textthree;
	private TextView textfive;
	private String text;
	private int num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadnumber);
		// Opened before any click can happen, since save writes through this handle.
		select_number = getSharedPreferences("numb", MODE_PRIVATE);
		initview();
		addListener();
	}
public void initview() {
	backloadnum = (LinearLayout) findViewById(R.id.backloadnum);
	chooseone = (ImageView) findViewById(R.id.chooseone);
	choosetwo = (ImageView) findViewById(R.id.choosetwo);
	choosethree = (ImageView) findViewById(R.id.choosethree);
	loadnumone = (LinearLayout) findViewById(R.id.loadnumone);
	loadnumtwo = (LinearLayout) findViewById(R.id.loadnumtwo);
	loadnumthree = (LinearLayout) findViewById(R.id.loadnumthree);
	texttwo = (TextView) findViewById(R.id.texttwo);
	textthree = (TextView) findViewById(R.id.textthree);
	textfive = (TextView) findViewById(R.id.textfive);
}
public void addListener() {
	backloadnum.setOnClickListener(this);
	loadnumone.setOnClickListener(this);
	loadnumtwo.setOnClickListener(this);
	loadnumthree.setOnClickListener(this);
	
}

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.backloadnum:
		finish();
		break;
	case R.id.loadnumone:
		chooseone.setVisibility(View.VISIBLE);
		choosetwo.setVisibility(View.GONE);
		choosethree.setVisibility(View.GONE);
		text = texttwo.getText().toString();
		// The row's text must be a plain integer. Any other text makes Integer.valueOf throw
		// NumberFormatException, which nothing here catches.
		num=Integer.valueOf(text); 
		save(num);
		
		break;
	case R.id.loadnumtwo:
		chooseone.setVisibility(View.GONE);
		choosetwo.setVisibility(View.VISIBLE);
		choosethree.setVisibility(View.GONE);
		text = textthree.getText().toString();
		num=Integer.valueOf(text); 
		save(num);
		break;
	case R.id.loadnumthree:
		chooseone.setVisibility(View.GONE);
		choosetwo.setVisibility(View.GONE);
		choosethree.setVisibility(View.VISIBLE);
		text = textfive.getText().toString();
		num=Integer.valueOf(text); 
		save(num);
		break;

	default:
		break;
	}
}
public void save(int a) {
	Log.i("inff", a+"----");
	// commit writes synchronously. A later choice overwrites the earlier value under the same key.
	select_number.edit().putInt("select_number", a).commit();
	
}
}
