package com.gm88.gmcore;

import android.os.Message;

/**
 * The game's callback. Message codes: 100/101 init, 150 server list, 200/201 login,
 * 300 logout, 400/401 pay, 500 quit.
 */
public interface GmListener {
	void onCallBack(Message msg);
}
