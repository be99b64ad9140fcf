/*
 * Drives the address-book commands through the host after entering the game, then checks their
 * printed answers, the text messages the device reports and the clipboard contents. The expected
 * output fixes three contacts. Index 3 and index -1 are out of range and are printed as empty
 * answers.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;

public class ContactsTest extends GameCase {

	@Test
	public void contactsSmsAndClipboard() throws Exception {
		enterGame();
		run("cGetAllContactCount", "GetContactNameAtIndex 0", "GetPhoneNumberAtIndex 0", "GetContactNameAtIndex 2",
				"GetPhoneNumberAtIndex 2", "GetContactNameAtIndex 3", "GetPhoneNumberAtIndex -1", "cCanSendTextSMS");
		assertTrue(printed(), printed().contains("> cGetAllContactCount\n-> 3\n> GetContactNameAtIndex 0\n-> Li Lei\n"
				+ "> GetPhoneNumberAtIndex 0\n-> 13800138000\n> GetContactNameAtIndex 2\n-> Zhang Wei\n"
				+ "> GetPhoneNumberAtIndex 2\n-> 13700137000\n> GetContactNameAtIndex 3\n-> \n"
				+ "> GetPhoneNumberAtIndex -1\n-> \n> cCanSendTextSMS\n-> 1\n"));
		// Each comma-separated number gets its own message with the same text, in the order given.
		run("cSendSMS \"来玩\" 13800138000,13900139000");
		assertTrue(printed(), printed().contains("device: sms to 13800138000: 来玩\ndevice: sms to 13900139000: 来玩\n"));
		run("cCopyToPasteBoard \"邀请码 8812\"");
		ClipboardManager clipboard = (ClipboardManager) host.app().getSystemService(Context.CLIPBOARD_SERVICE);
		// Reads the system clipboard directly, so the check does not depend on the game's own
		// output.
		assertEquals("邀请码 8812", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
