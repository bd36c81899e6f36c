/*
 * Pairs a JSONObject of string key-value pairs with a cp_name. put stores values and get reads
 * them back. toString renders only the JSON, not the name.
 */
package com.sp.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class CPParams {
    private JSONObject object;
    private String cp_name;

    public CPParams(String cp_name) {
        // Only this public constructor creates the JSONObject; the private one leaves it null.
        this.object = new JSONObject();
        this.cp_name = cp_name;
    }
    private CPParams() {

    }
    public JSONObject getCPData(){
        return object;
    }
    public String getCpName() {
        return cp_name;
    }
    public void setCpName(String cp_name) {
        this.cp_name = cp_name;
    }
    public void put(String key,String value){
        try {
            object.put(key, value);
        } catch (JSONException e) {
            // A JSONException is printed and swallowed, so the pair is simply not stored.
            e.printStackTrace();
        }
    }
    public String get(String key){
        // optString returns an empty string, not null, for a missing key.
        return object.optString(key);
    }
    @Override
    public String toString() {
        return object.toString();
    }
}
