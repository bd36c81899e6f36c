/*
 * Hosts the entry screen and turns GM callback codes into navigation. Code 200 opens
 * OverSeaGameActivity with the URL in the message, 300 finishes the game screen, 500 finishes this
 * one, and 100 calls GM.login. The activity registers itself in the BaseActivity holder and reads
 * the game holder to close that screen. Lifecycle events and activity results are passed on to GM,
 * and leaving takes two back presses.
 */
package com.wellelor.xmjsp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.gm88.thirdskeleton.SDKCentral;

public class OverSeaFaceActivity extends BaseActivity {
	private long mExitTime;
	ImageView imageView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Here and in init, setListener comes before GM.init, so the listener is already
		// registered when init is called.
		GM.setListener(new GmListener() {
			@Override
			public void onCallBack(Message msg) {
				switch (msg.what) {
				case 200:
					// Wrapped in runOnUiThread so the activity starts on the UI thread whatever
					// thread delivers the callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String url = (String) msg.obj;
							Intent intent = new Intent(OverSeaFaceActivity.this,
									OverSeaGameActivity.class);
							intent.putExtra("gameUrl", url);
							startActivity(intent);
						}
					});
					break;
				case 300:
					// A null holder means no game screen is open, and isFinishing skips one that
					// is already closing.
					if (BaseActivity.getGameActivity() != null
							&& !BaseActivity.getGameActivity().isFinishing()) {
						BaseActivity.getGameActivity().finish();
					}
					break;
				case 500:
					finish();
					break;
				case 100:
					GM.login();
					break;
				default:
					break;
				}
			}
		});
		setFaceActivity(this);
		setContentView(R.layout.demo_activity);
		imageView = findViewById(R.id.img_main);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		GM.init(this);
	}
	
	/**
	 * Handles the same codes as the listener set in onCreate. onResume calls this after onCreate,
	 * so this listener is the one set last.
	 */
	private void init(){
		GM.setListener(new GmListener() {
			@Override
			public void onCallBack(Message msg) {
				switch (msg.what) {
				case 200:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String url = (String) msg.obj;
							Intent intent = new Intent(OverSeaFaceActivity.this,
									OverSeaGameActivity.class);
							intent.putExtra("gameUrl", url);
							startActivity(intent);
						}
					});
					break;
				case 300:
					if (BaseActivity.getGameActivity() != null
							&& !BaseActivity.getGameActivity().isFinishing()) {
						BaseActivity.getGameActivity().finish();
					}
					break;
				case 500:
					finish();
					break;
				case 100:
					GM.login();
					break;
				default:
					break;
				}
			}
		});
		GM.init(this);
	}
	
	@Override
    protected void onResume() {
        SDKCentral.getInstance().setActivity(this);
        init();
        GM.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
    	GM.onPause();
        super.onPause();
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mExitTime starts at 0, so the first press always shows the toast. A second press
			// within 2000 ms, for example 1500 ms later, closes the game screen and this one, then
			// ends the process.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				toast("再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				if (BaseActivity.getGameActivity() != null) {
					BaseActivity.getGameActivity().finish();
				}
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the holder only if it still points at this instance, so a newer face activity
		// that has already registered is not wiped.
		if (getFaceActivity() == this) {
			setFaceActivity(null);
		}
		GM.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GM.onActivityResult(requestCode, resultCode, data);
	}
	
	private void toast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
