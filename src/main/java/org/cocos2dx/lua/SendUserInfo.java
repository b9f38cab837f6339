/*
 * Handles a game-side request to report role data. The JSON string in arg is parsed on the UI
 * thread, copied field by field into a UserExtraData, and passed to LBData.submitUserData. handle
 * returns an empty string at once, before the posted work runs.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.lb.sdk.bean.UserExtraData;
import com.lb.sdk.plugin.LBData;

import org.json.JSONException;
import org.json.JSONObject;

class SendUserInfo implements IHandler {

	@Override
	public String handle(final AppInterface ai, final String name, final String arg, final String extra) throws Exception {
	    ai._activity.runOnUiThread( new Runnable() {
	        @Override
	        public void run() {
	        	Log.e("java===", "SendUserInfo");
	        	try {
					// Every key read below must be present: getString throws JSONException for a
					// missing key, and the catch only prints the stack trace, so nothing is
					// submitted.
					JSONObject json_obj = new JSONObject(arg);
					Log.e("json_obj_SendUserInfo==", json_obj.toString());
					Log.e("DataType=0=","==="+Integer.valueOf(json_obj.getString("DataType")));
					// DataType and gold are read as strings and parsed to int, so each must hold a
					// numeric string.
					int dataType = Integer.valueOf(json_obj.getString("DataType"));
					String gold = json_obj.getString("gold");
					String server_id = json_obj.getString("server_id");
					String server_name = json_obj.getString("server_name");
					String role_name = json_obj.getString("role_name");
					String role_id = json_obj.getString("role_id");
					String user_level = json_obj.getString("user_level");
					String uid = json_obj.getString("uid");
					
					UserExtraData userEd = new UserExtraData();
					userEd.setDataType(dataType);
					userEd.setMoneyNum(Integer.parseInt(gold));
					userEd.setRoleID(role_id);
					userEd.setRoleLevel(user_level);
					userEd.setRoleName(role_name);
					userEd.setServerID(server_id);
					userEd.setServerName(server_name);
					userEd.setUid(uid);
					userEd.setAttach("0");
					LBData.getInstance().submitUserData(userEd);
					Log.e("===SendUserInfo====", "========"+userEd.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
	    } );

		return "";
	}

}
