package com.elraro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import com.elraro.loader.ShadowRecoverySystem;
import com.elraro.net.NetTestBase.ShadowLocalSocketImpl;
import com.elraro.net.NetTestBase.ShadowSoftApWifiManager;
import com.elraro.system.RecordingActivityManager;
import com.elraro.system.SystemService;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.push.SkyPushHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start: runs the program under Robolectric, its Android host here. It creates SystemService as
 * Android does, then the service that SystemService starts, and reads the file named by -Dcommands:
 * <pre>
 *   CMD [BODY]                         a command to SystemService over the bus; the reply is printed
 *   &#64;TARGET CMD [BODY]                 the same to another target, e.g. &#64;com.elraro.system/com.elraro.uiservice.SimplyUIService
 *   !broadcast ACTION [data=URI] [KEY=VALUE ...]   an Android broadcast (whole-number values go as int extras)
 *   !push MESSAGE                      a push message to the callback registered with the push service
 *   !socket NAME TEXT                  TEXT written to the local socket NAME (e.g. slos)
 *   !wait MILLISECONDS                 lets background work (downloads, timers) go on
 * </pre>
 * "\n" in a body stands for a line break; lines starting with # are comments. After each line it prints
 * the Android broadcasts sent, the activities and services started, and the toasts and dialogs shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSoftApWifiManager.class, ShadowLocalSocketImpl.class, ShadowRecoverySystem.class, RecordingActivityManager.class})
public class Start
{
	private static final String SYSTEM = "com.elraro.system/com.elraro.system.SystemService";
	private Application app;
	private int broadcasts, toasts, dialogs;

	@Test
	public void run() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		// the TV's network: the wired port is up (the host's part; Robolectric's default network has no type name)
		NetworkInfo ethernet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(ethernet, "mTypeName", "ETHERNET");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ethernet);
		Robolectric.buildService(SystemService.class).create();
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null)
		{
			System.out.println("SERVICE started " + started.getComponent());
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
			Robolectric.buildService(cls, started).create().startCommand(0, 1);
		}
		waitFor(500);
		String file = System.getProperty("commands");
		if (file == null)
			return;
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8))
		{
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("\n>>> " + line);
			run(line);
			waitFor(300);
		}
	}

	private void run(String line) throws Exception
	{
		String[] w = line.split("\\s+", 2);
		String rest = w.length > 1 ? w[1] : "";
		if (w[0].equals("!wait"))
			waitFor(Long.parseLong(rest.trim()));
		else if (w[0].equals("!push"))
			SkyPushHelper.deliver(rest);
		else if (w[0].equals("!socket"))
		{
			String[] c = rest.split("\\s+", 2);
			LocalSocket socket = new LocalSocket();
			socket.connect(new LocalSocketAddress(c[0]));
			socket.getOutputStream().write(c[1].getBytes(StandardCharsets.UTF_8));
			socket.close();
		}
		else if (w[0].equals("!broadcast"))
			broadcast(rest.split("\\s+"));
		else if (w[0].startsWith("@"))
		{
			String[] c = rest.split("\\s+", 2);
			send(w[0].substring(1), c[0], c.length > 1 ? c[1] : null);
		}
		else
			send(SYSTEM, w[0], w.length > 1 ? w[1] : null);
	}

	private void send(String target, String cmd, String body) throws Exception
	{
		byte[] reply = SkyApplication.getApplication().execCommand(null, new SkyCmdURI("elraro://" + target + "?cmd=" + cmd),
				body == null ? null : body.replace("\\n", "\n").getBytes(StandardCharsets.UTF_8));
		System.out.println("<<< " + (reply == null ? "null" : new String(reply, StandardCharsets.UTF_8)));
	}

	private void broadcast(String[] args)
	{
		Intent intent = new Intent(args[0]);
		for (int i = 1; i < args.length; i++)
		{
			String[] kv = args[i].split("=", 2);
			if (kv[0].equals("data"))
				intent.setData(Uri.parse(kv[1]));
			else if (kv[1].matches("-?\\d+"))
				intent.putExtra(kv[0], Integer.parseInt(kv[1]));
			else
				intent.putExtra(kv[0], kv[1]);
		}
		app.sendBroadcast(intent);
	}

	/** Runs the main looper for ms milliseconds of real time, so that threads and timers get on, then prints what showed. */
	private void waitFor(long ms) throws InterruptedException
	{
		long end = System.currentTimeMillis() + ms;
		do
		{
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
		while (System.currentTimeMillis() < end);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (; broadcasts < sent.size(); broadcasts++)
			System.out.println("BROADCAST " + sent.get(broadcasts).getAction() + " " + sent.get(broadcasts).getExtras());
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null)
			System.out.println("ACTIVITY started " + intent);
		List<Toast> shown = shadowOf(app).getShownToasts();
		for (; toasts < shown.size(); toasts++)
			System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		List<Dialog> ds = ShadowDialog.getShownDialogs();
		for (; dialogs < ds.size(); dialogs++)
			System.out.println("DIALOG " + ds.get(dialogs));
	}
}
