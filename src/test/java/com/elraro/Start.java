/*
 * Runnable harness that boots SystemService under Robolectric, creates every service SystemService
 * asked to start, and sends the boot-time Ethernet link event. It then replays a script of bus
 * commands and device events from the file named by the commands system property. After each line,
 * waitFor advances the main looper by the real time that passed and prints the broadcasts, started
 * activities and services, toasts and dialogs. Counters make sure each of these is printed only
 * once. A line that throws is reported and the script goes on.
 */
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
import android.net.wifi.WifiManager;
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
import com.platform.plugin.TCEthernet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the program under Robolectric, its Android host here. It creates SystemService as
 * Android does, then the service that SystemService starts, and reads the file named by -Dcommands:
 * <pre>
 *   CMD [BODY]                         a command to SystemService over the bus; the reply is printed
 *   &#64;TARGET CMD [BODY]                 the same to another target, e.g. &#64;com.elraro.system/com.elraro.uiservice.SimplyUIService
 *   !broadcast ACTION [data=URI] [permission=P] [KEY=VALUE ...]   an Android broadcast sent with the
 *                                  permission P that its receivers ask of the sender (whole-number values go as int extras)
 *   !push MESSAGE                      a push message to the callback registered with the push service
 *   !socket NAME TEXT                  TEXT written to the local socket NAME (e.g. slos)
 *   !wifi scan SSID,BSSID,CAPS,LEVEL ...   the Wi-Fi chip finished a scan that saw these APs
 *   !wifi join SSID RSSI [IP]          the Wi-Fi chip is joined to SSID, with the address IP when given
 *   !network wifi|ethernet STATE       the active network is now of that type in STATE (CONNECTED, DISCONNECTED, ...)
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
	// Every service context created so far, so that setNetwork can make each of them report the
	// same network.
	private final List<Context> services = new ArrayList<Context>();
	// How many broadcasts, toasts and dialogs have already been printed; waitFor prints only those
	// beyond these counts.
	private int broadcasts, toasts, dialogs;
	// The real time up to which the main looper has been advanced; it stays 0 until the first
	// waitFor.
	private long clock;

	@Test
	public void run() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		// the TV's network: the wired port is up (the host's part; Robolectric's default network has no type name)
		setNetwork(false, NetworkInfo.DetailedState.CONNECTED);
		ProgramTestBase.asSystemApp(app); // as on a TV
		// SystemService is created without a start command; the services it starts are queued by
		// the shadow application and built in the loop below.
		services.add(Robolectric.buildService(SystemService.class).create().get());
		Intent started;
		// Loops until the queue is empty, so a service started from another service's onCreate or
		// onStartCommand is built too.
		while ((started = shadowOf(app).getNextStartedService()) != null)
		{
			System.out.println("SERVICE started " + started.getComponent());
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
			// Built with its starting intent and startCommand(0, 1), so onStartCommand receives
			// that intent with flags 0 and start id 1.
			services.add(Robolectric.buildService(cls, started).create().startCommand(0, 1).get());
		}
		setNetwork(false, NetworkInfo.DetailedState.CONNECTED); // as every service sees it
		// as on a TV at boot, the wired port's link-up reaches the receivers once the services run
		app.sendBroadcast(new Intent(TCEthernet.ACTION_EVENT).putExtra(TCEthernet.EXTRA_EVENT, 1));
		// This first waitFor also starts the clock and prints what the startup produced.
		waitFor(500);
		String file = System.getProperty("commands");
		// Without -Dcommands the run ends after the startup.
		if (file == null)
			return;
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8))
		{
			line = line.trim();
			// Lines are trimmed first, so indented comment lines and lines holding only spaces are
			// skipped as well.
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("\n>>> " + line);
			try
			{
				run(line);
			}
			catch (Exception e)
			{
				// Any Exception from a line is printed and the script moves on; a thrown Error
				// still ends the run.
				System.out.println("!!! the line failed: " + e);
			}
			// Each line gets 300 ms of real time for its effects before its output is printed and
			// the next line runs.
			waitFor(300);
		}
	}

	private void run(String line) throws Exception
	{
		// Splits off the first word only, so rest keeps its inner spaces; e.g. "CMD a b" gives
		// w[0] "CMD" and rest "a b".
		String[] w = line.split("\\s+", 2);
		String rest = w.length > 1 ? w[1] : "";
		if (w[0].equals("!wait"))
			waitFor(Long.parseLong(rest.trim()));
		else if (w[0].equals("!push"))
			SkyPushHelper.deliver(rest);
		else if (w[0].equals("!socket"))
		{
			// The form is !socket NAME TEXT, and a missing TEXT throws
			// ArrayIndexOutOfBoundsException at c[1]. The socket is closed right after the write.
			String[] c = rest.split("\\s+", 2);
			LocalSocket socket = new LocalSocket();
			socket.connect(new LocalSocketAddress(c[0]));
			socket.getOutputStream().write(c[1].getBytes(StandardCharsets.UTF_8));
			socket.close();
		}
		else if (w[0].equals("!wifi"))
			wifi(rest.split("\\s+"));
		else if (w[0].equals("!network"))
			network(rest.split("\\s+"));
		else if (w[0].equals("!broadcast"))
			broadcast(rest.split("\\s+"));
		else if (w[0].startsWith("@"))
		{
			// For @TARGET CMD [BODY], the target is w[0] without its @ and the command is the
			// first word of rest; with no rest, c[0] is the empty string.
			String[] c = rest.split("\\s+", 2);
			send(w[0].substring(1), c[0], c.length > 1 ? c[1] : null);
		}
		else
			send(SYSTEM, w[0], w.length > 1 ? w[1] : null);
	}

	private void send(String target, String cmd, String body) throws Exception
	{
		// The two characters backslash and n in a body become a real line break before UTF-8
		// encoding; the reply is printed as UTF-8 text or as null.
		byte[] reply = SkyApplication.getApplication().execCommand(null, new SkyCmdURI("elraro://" + target + "?cmd=" + cmd),
				body == null ? null : body.replace("\\n", "\n").getBytes(StandardCharsets.UTF_8));
		System.out.println("<<< " + (reply == null ? "null" : new String(reply, StandardCharsets.UTF_8)));
	}

	/** The Wi-Fi chip (Robolectric's shadow plays it): "scan SSID,BSSID,CAPABILITIES,LEVEL ..." finishes a scan, "join SSID RSSI [IP]" joins an AP. */
	private void wifi(String[] args)
	{
		// Any first word other than join is treated as a scan.
		if (args[0].equals("join"))
		{
			ProgramTestBase.wifiJoined(app, args[1], Integer.parseInt(args[2]), args.length > 3 ? args[3] : null);
			return;
		}
		// Each AP is written as SSID,BSSID,CAPS,LEVEL; the limit -1 keeps trailing empty fields
		// that a plain split would drop.
		String[][] aps = new String[args.length - 1][];
		for (int i = 1; i < args.length; i++)
			aps[i - 1] = args[i].split(",", -1);
		ProgramTestBase.wifiScanned(app, aps);
	}

	/** "wifi|ethernet STATE": the active network becomes that type in that state (e.g. CONNECTED, DISCONNECTED); for Wi-Fi the chip says so. */
	private void network(String[] args)
	{
		// Anything other than wifi, in any letter case, is treated as Ethernet.
		boolean isWifi = args[0].equalsIgnoreCase("wifi");
		// The state name is upper-cased, so connected works; an unknown name makes valueOf throw
		// IllegalArgumentException.
		NetworkInfo info = setNetwork(isWifi, NetworkInfo.DetailedState.valueOf(args[1].toUpperCase()));
		// Only Wi-Fi also gets NETWORK_STATE_CHANGED_ACTION; an Ethernet change is seen only
		// through what ConnectivityManager reports.
		if (isWifi)
			app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
					.putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
	}

	/** The active network, as the app and each service's ConnectivityManager report it. */
	private NetworkInfo setNetwork(boolean isWifi, NetworkInfo.DetailedState state)
	{
		int type = isWifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_ETHERNET;
		NetworkInfo info = ProgramTestBase.networkInfo(type, state);
		// The application plus every service built so far, so all contexts agree on the active
		// network.
		List<Context> contexts = new ArrayList<Context>(services);
		contexts.add(app);
		for (Context context : contexts)
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(info);
			shadowOf(cm).setNetworkInfo(type, info);
		}
		return info;
	}

	private void broadcast(String[] args)
	{
		Intent intent = new Intent(args[0]);
		String permission = null;
		// Each word after the action is KEY=VALUE, and a word without = throws at kv[1]. Values
		// matching -?\d+ go as int extras, e.g. level=-3 gives int -3, while a number too large
		// for an int throws NumberFormatException. Other values go as strings.
		for (int i = 1; i < args.length; i++)
		{
			String[] kv = args[i].split("=", 2);
			if (kv[0].equals("data"))
				intent.setData(Uri.parse(kv[1]));
			else if (kv[0].equals("permission"))
				permission = kv[1];
			else if (kv[1].matches("-?\\d+"))
				intent.putExtra(kv[0], Integer.parseInt(kv[1]));
			else
				intent.putExtra(kv[0], kv[1]);
		}
		// permission stays null unless given, which sendBroadcast takes as no permission required.
		app.sendBroadcast(intent, permission);
	}

	/** An intent's extras, byte arrays as their text. */
	private static String extras(Intent intent)
	{
		// Returns {} when there are no extras; keys appear in whatever order keySet gives.
		if (intent.getExtras() == null)
			return "{}";
		StringBuilder sb = new StringBuilder();
		for (String key : intent.getExtras().keySet())
		{
			Object value = intent.getExtras().get(key);
			// Byte arrays are shown as UTF-8 text and other values through their toString; the
			// first pair opens the brace.
			sb.append(sb.length() == 0 ? "{" : ", ").append(key).append('=')
					.append(value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : value);
		}
		return sb.append('}').toString();
	}

	/** Runs the main looper for ms milliseconds of real time, so that threads and timers get on, then prints what showed. */
	private void waitFor(long ms) throws InterruptedException
	{
		// the main looper's clock keeps up with the real time that passed, so timers fire when they are due
		long end = System.currentTimeMillis() + ms;
		// The first call starts the clock at the current time, so the looper does not jump over
		// time that passed before the run began.
		if (clock == 0)
			clock = System.currentTimeMillis();
		// This is a do-while, so even ms 0 sleeps once and advances the looper; waitFor(300) makes
		// about six 50 ms steps.
		do
		{
			Thread.sleep(50);
			long now = System.currentTimeMillis();
			// Advances by the real time since the last step, so time spent outside waitFor, such
			// as in run(line), is also credited to the looper.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
			clock = now;
		}
		while (clock < end);
		// Starts from the stored count, so each broadcast is printed once across calls.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (; broadcasts < sent.size(); broadcasts++)
			System.out.println("BROADCAST " + sent.get(broadcasts).getAction() + " " + extras(sent.get(broadcasts)));
		Intent intent;
		// getNextStartedActivity removes each start from the queue, so every start is printed
		// once.
		while ((intent = shadowOf(app).getNextStartedActivity()) != null)
			System.out.println("ACTIVITY started " + intent + " " + extras(intent));
		while ((intent = shadowOf(app).getNextStartedService()) != null)
			System.out.println("SERVICE started " + intent + " " + extras(intent));
		List<Toast> shown = shadowOf(app).getShownToasts();
		for (; toasts < shown.size(); toasts++)
		{
			// Reads the shadow's text field by reflection; when it is null, the latest toast's
			// text is printed instead.
			Object text = ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text");
			System.out.println("TOAST " + (text != null ? text : ShadowToast.getTextOfLatestToast()));
		}
		// ShadowDialog keeps every dialog shown during the run, and the counter skips those
		// already printed.
		List<Dialog> ds = ShadowDialog.getShownDialogs();
		for (; dialogs < ds.size(); dialogs++)
			System.out.println("DIALOG " + ds.get(dialogs));
	}
}
