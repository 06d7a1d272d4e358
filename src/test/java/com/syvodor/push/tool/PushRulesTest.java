package com.syvodor.push.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.syvodor.push.bean.MessageBean;
import com.syvodor.push.service.PushService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the push jobs rest on: frame reassembly, the command table, tag and alias limits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushRulesTest {
	static final String KEY = "duoxuepush";
	Application app;
	PushService service;
	PushClient client;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(PushService.class).create().get();
		client = new PushClient(service);
	}

	@Test
	public void framesSplitOrJoinedAreEachHandledOnce() {
		PushMessageListener listener = new PushMessageListener(client, null);
		AppConstants.IS_sendOpenNotification_SUCCEED = false;
		listener.onMessage("<zy>{\"cmd\":\"c\",");
		assertFalse(AppConstants.IS_sendOpenNotification_SUCCEED);
		listener.onMessage("\"content\":\"1\"}</zy>");
		assertTrue(AppConstants.IS_sendOpenNotification_SUCCEED);
		AppConstants.HUTUI_COUNT_IS_SEND_SUCCESS = false;
		listener.onMessage("<zy>{\"cmd\":\"c\",\"content\":\"0\"}</zy><zy>junk</zy><zy>{\"cmd\":\"t\",\"content\":\"1\"}</zy>");
		assertFalse(AppConstants.IS_sendOpenNotification_SUCCEED);
		assertTrue(AppConstants.HUTUI_COUNT_IS_SEND_SUCCESS);
		assertNull(MessageParser.parse("<zy>{\"content\":\"no command\"}</zy>"));
	}

	void handle(String cmd, String content, int type) {
		new MessageHandler(new MessageBean(cmd, content, type, "m1", KEY), client, service);
	}

	String lastKey() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.isEmpty() ? null : sent.get(sent.size() - 1).getStringExtra("key") + "=" + sent.get(sent.size() - 1).getExtras().get("value");
	}

	@Test
	public void commandTable() {
		handle("c", "1", 0);
		assertTrue(AppConstants.IS_sendOpenNotification_SUCCEED);
		handle("c", "x", 0);
		assertFalse(AppConstants.IS_sendOpenNotification_SUCCEED);
		handle("t", "1", 0);
		assertTrue(AppConstants.HUTUI_COUNT_IS_SEND_SUCCESS && AppConstants.ACTIVE_COUNT_IS_UPLOAD_SUCCESS);
		handle("t", "0", 0);
		assertFalse(AppConstants.HUTUI_COUNT_IS_SEND_SUCCESS || AppConstants.ACTIVE_COUNT_IS_UPLOAD_SUCCESS);
		ConnectOtherCheck.serverReplied = ConnectCheck.serverReplied = false;
		handle("bh", "1", 0);
		handle("ch", "1", 0);
		assertTrue(ConnectOtherCheck.serverReplied && ConnectCheck.serverReplied);
		// "-1": the server can't set alias or tags over TCP, so this connection turns to HTTP
		AppConstants.IS_ACCECT_ALAIS_ORDER = AppConstants.IS_ACCPET_TAGS_ORDER = false;
		PushUtil.saveBoolean(app, AppConstants.IS_HTTP_SET_ALIAS_NAME, true);
		PushUtil.saveBoolean(app, AppConstants.IS_HTTP_SET_TAGS_NAME, true);
		handle("alias1", "-1", 0);
		assertEquals("MESSAGE_KEY_SETALIAS=0", lastKey());
		handle("st1", "-1", 0);
		assertEquals("MESSAGE_KEY_SETTAGS=0", lastKey());
		assertFalse(PushUtil.getBoolean2(app, AppConstants.IS_HTTP_SET_ALIAS_NAME) || PushUtil.getBoolean2(app, AppConstants.IS_HTTP_SET_TAGS_NAME));
		handle("st1", "1", 0);
		assertEquals("MESSAGE_KEY_SETTAGS=1", lastKey());
		handle("olo", KEY, 0);
		assertEquals("MESSAGE_KEY_LGOUT=1", lastKey());
		int sent = shadowOf(app).getBroadcastIntents().size();
		PushUtil.saveBoolean(app, KEY, true); // receiving stopped: a custom message is dropped
		handle("s", "drop me", 3);
		handle("zz", "1", 0);
		assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
		PushUtil.saveBoolean(app, KEY, false);
		handle("s", "take me", 3);
		assertEquals("MESSAGE_KEY_CUSTOM=take me", lastKey());
	}

	/** What the service was last started with (extra), or null when nothing was started. */
	String started(String extra) {
		Intent intent = null;
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null;)
			intent = next;
		return intent == null ? null : intent.getStringExtra(extra);
	}

	@Test
	public void aliasLimitIsFortyEncodedCharacters() {
		PushManager pm = PushManager.getInstance();
		String forty = String.join("", Collections.nCopies(40, "a"));
		pm.bindAlias(app, forty);
		assertEquals(forty, started("alias"));
		pm.bindAlias(app, forty + "a");
		assertNull(started("alias"));
		pm.bindAlias(app, "中文字四");
		assertEquals("%E4%B8%AD%E6%96%87%E5%AD%97%E5%9B%9B", started("alias"));
		pm.bindAlias(app, "中文字四五");
		assertNull(started("alias"));
	}

	@Test
	public void tagsAreAtMostAHundredOfFortyCharacters() {
		PushManager pm = PushManager.getInstance();
		pm.setTags(app, Arrays.asList(" math", "art "));
		assertEquals("math%2Cart", started("tags"));
		pm.setTags(app, Arrays.asList("ok", String.join("", Collections.nCopies(41, "x"))));
		assertNull(started("tags"));
		List<String> many = new ArrayList<String>(Collections.nCopies(100, "t"));
		pm.setTags(app, many);
		assertTrue(started("tags").startsWith("t%2Ct"));
		many.add("t");
		pm.setTags(app, many);
		assertNull(started("tags"));
		pm.setTags(app, new ArrayList<String>());
		assertNull(started("tags"));
	}
}
