/*
 * Shows a loading dialog with a spinning image and an optional message. It extends Dialog but
 * builds a second, inner Dialog from the loading layout and style. The overridden show, dismiss
 * and isShowing all act on that inner dialog, not on this object's own window.
 */
package com.dortalio.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortalio.opc.R;

public class CustomProgressDialog extends Dialog{
	
	private  Context context = null;  
	private  Dialog dialog = null;  
	private final ImageView imageView;
	private final Animation animation;
	private final TextView textView;
	
	public CustomProgressDialog(Context context) {
		super(context);
		this.context = context;  
		dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.layout_loading);  
		// A touch outside closes the inner dialog directly, without going through dismiss() below.
		dialog.setCanceledOnTouchOutside(true);
		imageView = (ImageView) dialog.findViewById(R.id.iv_loading);
		animation = AnimationUtils.loadAnimation(context,R.anim.loading_animation);
		textView = (TextView) dialog.findViewById(R.id.tv_describe);
	}
	  
	    // 显示dialog  
	public void show(){  
		// The animation is started again on every show, so the image spins each time the dialog
		// reappears.
		imageView.startAnimation(animation);
		dialog.show();
	}
	  
	  
	/**
	 * A null or empty message hides the text view completely, so no blank line is left under the
	 * image.
	 */
	public void setMessage(CharSequence msg){
		if(msg != null && msg.length() > 0){
			textView.setText(msg);
			textView.setVisibility(View.VISIBLE);
		}else{
			textView.setVisibility(View.GONE);
		}
	}
	  
	public boolean isShowing(){
		return dialog.isShowing();
	}
	  
	  
	  // 关闭dialog  
	public void dismiss(){  
		dialog.dismiss();
	}


}
