/*
 * Keeps a set of open one-key-login dialogs, shared through getInstance, so a dialog can be found
 * by account id and closed together with its notification.
 */
package com.dh.m3g.tjl.dialog.manage;

import android.content.Context;

import com.dh.m3g.tjl.dialog.DialogOneKeyLogin;
import com.dh.m3g.tjl.util.NotificationDHManager;

import java.util.HashSet;
import java.util.Set;

public class DialogOneKeyLoginManage {

	private Set<DialogOneKeyLogin> dialogOneKeyLogins;
	
	/**
	 * Created lazily by getInstance; the public constructor still allows separate instances with
	 * their own sets.
	 */
	private static DialogOneKeyLoginManage manage;
	
	public DialogOneKeyLoginManage(){
		dialogOneKeyLogins = new HashSet<DialogOneKeyLogin>();
	}
	
	public static DialogOneKeyLoginManage getInstance(){
		if(manage == null){
			manage = new DialogOneKeyLoginManage();
		}
		return manage;
	}
	
	public DialogOneKeyLogin getDialogOnekeyLoginByAccountId(int accountId){
		// Linear search that returns the first dialog whose account id matches, or null.
		for(DialogOneKeyLogin entity : dialogOneKeyLogins){
			if(entity.getAccountId() == accountId){
				return entity;
			}
		}
		return null;
	}
	
	public boolean add(DialogOneKeyLogin entity){
		return dialogOneKeyLogins.add(entity);
	}
	
	public boolean remove(DialogOneKeyLogin entity){
		return dialogOneKeyLogins.remove(entity);
	}
	
	public void tryCloseDialog(Context context, int accountId, int notificationId){
		// When no dialog matches, nothing happens, so the notification is also left in place.
		DialogOneKeyLogin entity = getDialogOnekeyLoginByAccountId(accountId);
		if(entity != null){
			entity.closeDialog();
			NotificationDHManager manage = NotificationDHManager.getInstance(context);
			manage.cancel(notificationId);
			remove(entity);
		}
	}
}
