/*
 * Shows a modal loading dialog with a progress bar, a percent label and a restart view whose taps
 * go to the DoRestart callback passed to the constructor. The views are inflated in onCreate, so
 * setContent works only after the dialog has been shown. Neither outside taps nor the back key
 * close it; only code can dismiss it.
 */
package com.wellelor.xmjsp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CustomProgressDialog extends Dialog {
private ProgressBar numberProgressBar;
private int count = 0;
private ImageView mImageView;
private AnimationDrawable mAnimation;
private Context mContext;
private int mResid;
private LinearLayout mLoadingLL;
private TextView mLoadingTv;
private String mLoadingTip;
private String oldLoadingTip;
private TextView mTvRst;
private DoRestart mDoRestart;


public CustomProgressDialog(Context context, DoRestart doRestart) {
super(context,R.style.sdk_dialog);
this.mContext = context;
this.mDoRestart = doRestart;
setCanceledOnTouchOutside(false);
}
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	initView();
}
/**
 * Left empty so the back key keeps the dialog open; calling super here would cancel it.
 */
@Override
public void onBackPressed() {
	// Prevent back kill dialog
}

/**
 * The views exist only after onCreate runs on first show, so an earlier call throws
 * NullPointerException. progress is shown as a percent: 40 gives "40%".
 */
public void setContent(int progress){
	numberProgressBar.setProgress(progress);
	mLoadingTv.setText(progress+"%");
}
private void initView() {
	
	setContentView(R.layout.progress_dialog);
	mLoadingTv = findViewById(R.id.loadingTv);
	mLoadingLL = findViewById(R.id.progress_dialog_ll);
	numberProgressBar = findViewById(R.id.progress_bar);
	mTvRst = findViewById(R.id.progress_dialog_restart);
	mTvRst.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// mDoRestart is stored without a check, so a null callback fails only here, on the
			// first tap.
			mDoRestart.doRes();
		}
	});
}

}
