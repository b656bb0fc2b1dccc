/*
 * Template base for SDK screens. onCreate removes the title bar, registers the activity with
 * XDevicesUtil, then runs the subclass hooks in a fixed order: extras, layout, view lookup,
 * listeners, logic. onDestroy removes it from the same registry.
 */
package com.sp.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.sp.sdk.utils.XDevicesUtil;
import com.sp.sdk.utils.XResourceUtil;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected Activity mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		XDevicesUtil.addActivity(this);
		// Assigned before initView, because setContentView(String) and findViewById(String)
		// resolve resource names through mContext.
		mContext = this;
		initView();
	}
	/**
	 * The order matters: views can only be found after loadViewLayout has set content, and
	 * setListener relies on those views.
	 */
	private void initView() {
		getExtraParams();
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
	}

	protected abstract void getExtraParams();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}
	
	public void setContentView(String layoutResName) {
		super.setContentView(XResourceUtil.getLayoutId(mContext, layoutResName));
	}
	
	protected abstract void loadViewLayout();
	
	protected abstract void findViewById();
	
	
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	public View findViewById(String idName) {
		return super.findViewById(XResourceUtil.getId(mContext, idName));
	}
	
	protected abstract void setListener();

	protected abstract void processLogic();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		XDevicesUtil.removeActivity(this);
	}

}
