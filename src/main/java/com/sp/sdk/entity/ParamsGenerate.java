package com.sp.sdk.entity;

import android.content.Context;

import com.sp.sdk.core.MainSDK;
import com.sp.sdk.utils.XDeviceManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request of one sp action: a JSON object with the put values, the action name and the
 * common fields (game_id, channel, device_id, sdk_version), sent as form field "data" to
 * getPrefixURL(Constant.BASE_URL).
 */
public class ParamsGenerate {
    private final Context mContext;
    private final JSONObject mParams = new JSONObject();

    public ParamsGenerate(Context context) {
        mContext = context;
    }

    /**
     * The flag keeps the callers' form; the request is the same either way.
     */
    public ParamsGenerate(Context context, boolean flag) {
        this(context);
    }

    public void put(String key, Object value) {
        try {
            mParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param action the Constant action name
     * @param n      keeps the callers' form; the request is the same either way
     */
    public String getHttpParams(String action, int n) {
        Map<String, String> gameConfig = MainSDK.getGameConfig();
        put("action", action);
        put("game_id", gameConfig.get("game_id"));
        put("channel", gameConfig.get("sp_channel"));
        put("device_id", XDeviceManager.getInstance().getImei(mContext));
        put("sdk_version", MainSDK.getSdkBaseConfig().get("SDK_VERSION"));
        return mParams.toString();
    }

    public String getPrefixURL(String baseUrl) {
        return baseUrl + "/sdk/api";
    }

    /**
     * Handed to the helper app with the other request settings. Requests go out as plain JSON, so
     * there is no key.
     */
    public static String getEncryptKey() {
        return "";
    }
}
