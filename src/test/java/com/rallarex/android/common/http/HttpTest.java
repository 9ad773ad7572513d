/*
 * Points the host at a closed local port and checks that the main screen reports network failure
 * with toasts and keeps the message dot hidden, then that clearing the host property makes
 * Http.host return a URL unchanged.
 */
package com.rallarex.android.common.http;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.rallarex.android.misichu.merchant.AppTest;
import com.rallarex.android.misichu.merchant.R;
import com.rallarex.android.misichu.merchant.bo.URL;
import com.rallarex.android.misichu.merchant.controller.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

public class HttpTest extends AppTest {

	@Test
	public void serverDownShowsNetworkFailure() throws Exception {
		login();
		int port;
		// Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
		// connections to it are refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		System.setProperty("merchant.host", server.baseUrl().replaceFirst(":\\d+/$", ":" + port + "/"));
		// the orders tab shows the failure; the unread counts read an empty map and show no dot
		MainActivity main = start(MainActivity.class);
		waitUntil(() -> ShadowToast.shownToastCount() == 3); // turnover, shop state, list
		assertEquals("网络连接失败", toast());
		assertEquals(View.GONE, main.findViewById(R.id.message_dot).getVisibility());

		System.clearProperty("merchant.host");
		assertEquals(URL.LOGIN, Http.host(URL.LOGIN));
	}
}
