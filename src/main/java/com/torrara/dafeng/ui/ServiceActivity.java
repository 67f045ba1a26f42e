/*
 * Shows a static services screen whose back image simply finishes the activity.
 */
package com.torrara.dafeng.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torrara.dafeng.R;
import com.torrara.dafeng.ui.base.BaseActivity;

public class ServiceActivity extends BaseActivity {

	private ImageView  imgBack;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_services);
		
		imgBack = (ImageView) findViewById(R.id.backImageView);
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

}
