/*
 * Keeps a snapshot of the phone's contacts in two parallel lists and offers index lookups on them;
 * it also sends text messages and copies text to the clipboard. updateAdrBook must run before the
 * lookups return anything. It refills both lists together, so a name and a number at the same
 * index come from the same row. One instance exists per process, tied to the first Application
 * passed in.
 */
package com.zenranex.comm.utils;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录、短信和剪贴板
 */
public class AddressBookHelper {

	private static AddressBookHelper instance;

	private final Application application;
	private final List<String> names = new ArrayList<String>();
	private final List<String> numbers = new ArrayList<String>();

	private AddressBookHelper(Application application) {
		this.application = application;
	}

	public static AddressBookHelper getInstance(Application application) {
		if (instance == null) {
			instance = new AddressBookHelper(application);
		}
		return instance;
	}

	/** 读取联系人姓名和电话 */
	public void updateAdrBook() {
		// Cleared before the query, so a null cursor leaves both lists empty rather than stale.
		names.clear();
		numbers.clear();
		Cursor cursor = application.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			// Column 0 is DISPLAY_NAME and column 1 is NUMBER, in the order of the projection; a
			// contact with two numbers gives two rows and so appears twice.
			names.add(cursor.getString(0));
			numbers.add(cursor.getString(1));
		}
		cursor.close();
	}

	public int cGetAllContactCount() {
		return names.size();
	}

	public String cGetContactNameAtIndex(int index) {
		// An index out of range, such as -1 or size(), gives null instead of throwing.
		return index >= 0 && index < names.size() ? names.get(index) : null;
	}

	public String cGetPhoneNumberAtIndex(int index) {
		return index >= 0 && index < numbers.size() ? numbers.get(index) : null;
	}

	public boolean cCanSendTextSMS() {
		// Reports only whether the device has telephony hardware.
		return application.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	/** nums 为以逗号分隔的号码 */
	public void cSendSMS(String txt, String nums) {
		SmsManager smsManager = SmsManager.getDefault();
		// Each comma-separated part is trimmed and sent as its own message: "a, b" sends to "a"
		// and to "b".
		for (String num : nums.split(",")) {
			Log.d("LJ", "cSendSMS to " + num.trim());
			smsManager.sendTextMessage(num.trim(), null, txt, null, null);
		}
	}

	public void cCopyToPasteBoard(String str) {
		ClipboardManager clipboard = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", str));
	}
}
