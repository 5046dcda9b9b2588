/*
 * Adds empty queue-admission hooks to the afinal file callback, so subclasses override only the
 * ones they need.
 */
package com.dh.m3g.tjl.down;

import com.dh.m3g.tjl.myinterface.IDownFileListener;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

public class DownFileListener extends AjaxCallBack<File> implements IDownFileListener{

	@Override
	public void onAddDownQueueSuccess() {
		
	}

	@Override
	public void onAddDownQueueFailure() {
		
	}

}
