/*
 * Keeps one shared stack of BaseDialog objects so callers can push dialogs, read the top one or
 * the one beneath it, and close dialogs by instance, by exact class, all at once, or down to a
 * chosen class. getAppManager creates the single instance and the stack together, so it should be
 * called before the other methods touch the stack.
 */
package com.sp.sdk.utils;

import com.sp.sdk.view.base.BaseDialog;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 用于管理所有dialog对象,对dialog的栈模型进行管理
 */

public class DialogManager {
	
	private volatile static DialogManager instance;
	
	private static Stack<BaseDialog> dialogStack;
	
	private DialogManager(){}
	
	public static DialogManager getAppManager() {
		if (instance == null) {
			synchronized (DialogManager.class) {
				// Double-checked locking; the volatile field lets other threads see a fully built
				// instance.
				if (instance == null) {
					instance = new DialogManager();
					dialogStack = new Stack<BaseDialog>();
				}
			}
		}
		return instance;
	}
	
	public void addDialog(BaseDialog dialog) {
		if (dialogStack == null) {
			dialogStack = new Stack<>();
		}
		dialogStack.add(dialog);
	}
	
	/**
	 * 获取当前的dialog（即堆栈中最后一个压入的）
	 */
	public BaseDialog currentDialog() {
		try {
			// On an empty stack lastElement throws, which is turned into a null result.
			return dialogStack.lastElement();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 获取当前dialog的前一个dialog
	 */
	public BaseDialog preDialog() {
		// With three dialogs, index is 1, the second from the top; with one, index is -1 and null
		// comes back.
		int index = dialogStack.size() - 2;
		if(index < 0 ) return null;
		return dialogStack.get(index);
	}
	
	/**
	 * 结束当前dialog（堆栈中最后一个压入的）
	 */
	public void finishDialog() {
		// Needs a non-empty stack, since lastElement throws when it is empty.
		finishDialog(dialogStack.lastElement());
	}
	
	/**
	 * 结束指定的dialog
	 */
	public void finishDialog(BaseDialog dialog) {
		if (dialog != null) {
			dialogStack.remove(dialog);
			dialog.dismiss();
		}
	}
	
	
	/**
	 * 从栈中移除指定的dialog
	 */
	public void removeDialog(BaseDialog dialog) {
		if (dialog != null) {
			dialogStack.remove(dialog);
		}
	}
	
	/**
	 * 结束指定类名的dialog
	 */
	public void finishDialog(Class<?> cls) {
		try {
			// 遍历副本，避免结束dialog时修改栈
			for (BaseDialog dialog : new ArrayList<>(dialogStack)) {
				// Matches the exact class only, so subclasses are not closed.
				if (dialog.getClass().equals(cls)) {
					finishDialog(dialog);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 结束所有dialog
	 */
	public void finishAllDialog() {
		for (int i = 0, size = dialogStack.size(); i < size; i++) {
			if (dialogStack.size() == 0) return;
			if (null != dialogStack.get(dialogStack.size() - 1)) {
				dialogStack.get(dialogStack.size() - 1).dismiss();
			}
		}
		dialogStack.clear();
	}

	/**
	 * 退到指定dialog
	 * @param noFinishActivity 不被结束的dialog类
	 */
	public void returnToDialog(Class<?> noFinishActivity) {
		// Closes from the top until the top's exact class matches; with no match the stack ends up
		// empty.
		while (dialogStack.size()!=0 && dialogStack.peek().getClass() != noFinishActivity) {
			finishDialog(dialogStack.peek());
		}
	}
	
	/**
	 * 判断某个dialog是否已经打开了
	 */
	public boolean isOpenDialog(Class<?> cls) {
		if (dialogStack != null) {
			for (int i = 0, size = dialogStack.size(); i < size; i++) {
				// Compares exact classes; a subclass instance does not count as open.
				if(cls==dialogStack.get(i).getClass()) {
					return true;
				}
			}
		}
		return false;
	}
}
