package org.cocos2dx.lua;

import android.app.Activity;

public class AppInterface {

	public Activity _activity;
}
