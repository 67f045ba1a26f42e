/*
 * A full-width dialog anchored at the bottom of the screen with three buttons: two send the user's
 * choice to the caller's Handler as an empty message, and the third closes the dialog.
 */
package com.lorvorio.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.lorvorio.httputil.R;

public class ImageSelectDialog extends Dialog implements android.view.View.OnClickListener
{

	/**
	 * May be null, in which case the two choice buttons do nothing.
	 */
	private Handler msgHandler ;
	public ImageSelectDialog(Context context,Handler msgHandler)
	{
		super(context,R.style.Dialog);
		this.msgHandler = msgHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_image_select);
		this.setCanceledOnTouchOutside(true);
		
		// The window attributes are changed after setContentView so the dialog spans the screen
		// width and sits at the bottom.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();  
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		
		this.getWindow().setAttributes(lp);  

		iniView();
	}
	
	private void iniView()
	{
		Button btOne = (Button)findViewById(R.id.btOne);
		btOne.setText(R.string.dialog_take_a_picture);
		Button btTwo = (Button)findViewById(R.id.btTwo);
		btTwo.setText(R.string.dialog_phone_album);
		Button btThree = (Button)findViewById(R.id.btThree);
		btThree.setOnClickListener(this);
		
		btOne.setOnClickListener(this);
		btTwo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		// The what codes are 0 for the take-a-picture button and 1 for the album button; the
		// dialog stays open after a choice, so the receiver has to dismiss it.
		if(v.getId() == R.id.btThree){
			dismiss();
		}else if(v.getId() == R.id.btOne){
			if(msgHandler != null)
				msgHandler.sendEmptyMessage(0);
		}else if(v.getId() == R.id.btTwo){
			if(msgHandler != null)
				msgHandler.sendEmptyMessage(1);
		}
	}
}
