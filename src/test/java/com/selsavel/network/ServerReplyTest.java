package com.selsavel.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selsavel.chunghop.global.CMDReceiveListenerImpl;
import com.valrirex.protocol.app.cmd.server.CMD70_ServerBingSucc;
import com.valrirex.protocol.app.cmd.server.CMD72_ServerVerifyCodeSucc;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's replies reach the screens' handlers, each under its own code: its command byte. */
@RunWith(RobolectricTestRunner.class)
public class ServerReplyTest {

	@After
	public void removeHandlers() {
		// Handlers are held statically by NotificationCenter. Clearing them keeps one test's
		// handler from collecting another test's replies.
		NotificationCenter.clearNotifyHandler();
	}

	@Test
	public void bindAndVerifyCodeReplies() {
		List<Integer> codes = new ArrayList<>();
		NotificationCenter.AddNotifyHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.arg1);
			}
		});
		CMDReceiveListenerImpl listener = new CMDReceiveListenerImpl();
		listener.receiveCMD(new CMD70_ServerBingSucc());
		listener.receiveCMD(new CMD72_ServerVerifyCodeSucc());
		// Replies are posted to the main looper. handleMessage runs only once it is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(0x70, 0x72), codes);
		// The named ARG1 constants must stay equal to the command bytes 0x70 and 0x72.
		assertEquals(List.of(MessageElementSet.ARG1_70, MessageElementSet.ARG1_72), codes);
	}
}
