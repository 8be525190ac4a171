package com.elraro.loader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.elraro.ProgramTestBase;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.webSDK.webservice.upgrade.UpgradeDomain;
import com.elraro.loader.utils.VersionUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs SystemService against a static file server on 127.0.0.1 (the upgrade answer, packages).
 * Subclasses use @Config(shadows = ShadowRecoverySystem.class).
 */
public abstract class LoaderTestBase extends ProgramTestBase {
	/**
	 * domain() writes the package to this path under www and points download_url at it.
	 */
	protected static final String PKG_PATH = "/pkg/update.zip";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Started in setUpServer and stopped in tearDownServer; requests are handled by serve on the
	 * server's own threads.
	 */
	protected HttpServer server;
	protected String base;
	protected File www;
	/**
	 * Not created here; tests that pre-seed files in it call mkdirs first.
	 */
	protected File otaDir;
	protected File rwDir;
	/** Settings of this test, over the stand-in's defaults. */
	protected final Properties props = new Properties();
	/** "path?query" plus " bytes=N-" when a Range was asked. */
	protected final List<String> requests = new CopyOnWriteArrayList<String>();
	/** Served once each, before the file of that path. */
	protected final Map<String, Deque<byte[]>> servedFirst = new ConcurrentHashMap<String, Deque<byte[]>>();
	/**
	 * Filled only by pump() and never cleared during a test, so started() sees every activity
	 * since start.
	 */
	protected final List<Intent> activities = new ArrayList<Intent>();

	/**
	 * The installed list is static and outlives a test, so it is cleared here to keep one test's
	 * installs out of the next.
	 */
	@Before
	public void setUpServer() throws Exception {
		www = tmp.newFolder("www");
		otaDir = new File(tmp.getRoot(), "skyota");
		rwDir = tmp.newFolder("rw");
		server = startServer(this::serve);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// CURRENT_SERVER gets host and port only, with no scheme, unlike base.
		props.setProperty("CURRENT_SERVER", "127.0.0.1:" + server.getAddress().getPort());
		props.setProperty("OTA_PATH", otaDir.getPath());
		props.setProperty("RWDIR", rwDir.getPath());
		ShadowRecoverySystem.installed.clear();
	}

	@After
	public void tearDownServer() {
		// stop(0) does not wait for exchanges in flight; the system property is cleared so the
		// next test does not see it.
		server.stop(0);
		System.clearProperty("sky.general.properties");
	}

	/** Starts SystemService as Android does, with fresh loader state. */
	protected void start() throws Exception {
		// Only the props held at this moment are written; changes made after start() are not
		// written again by this method.
		useSettings(new File(tmp.getRoot(), "general.properties"), props);
		startProgram();
		pump();
	}

	/**
	 * Logs the request, then answers from a queued one-shot body or the file under www, honouring
	 * only the start offset of a Range header.
	 */
	private void serve(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		String range = ex.getRequestHeaders().getFirst("Range");
		requests.add(path + (query == null ? "" : "?" + query) + (range == null ? "" : " " + range));
		// A queued body is polled, so each is served once; when the deque is empty, poll gives
		// null and the file on disk is served instead.
		Deque<byte[]> first = servedFirst.get(path);
		byte[] data = first == null ? null : first.poll();
		File file = new File(www, path);
		if (data == null && file.isFile()) {
			data = Files.readAllBytes(file.toPath());
		}
		if (data == null) {
			// A length of -1 sends no body.
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		// Only the start of "bytes=N-" is kept; e.g. "bytes=300000-" gives from = 300000 and any
		// end offset is ignored.
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		ex.getResponseHeaders().add("Accept-Ranges", "bytes");
		// Example with 1,048,576 bytes: from 1,048,576 gets 416; from 300,000 gets 206 with "bytes
		// 300000-1048575/1048576" and 748,576 bytes; no Range gets 200 with the whole body.
		if (from >= data.length && data.length > 0) {
			ex.sendResponseHeaders(416, -1);
		} else if (from > 0) {
			ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
			ex.sendResponseHeaders(206, data.length - from);
			ex.getResponseBody().write(data, from, data.length - from);
		} else {
			// For the JDK server a length of 0 means chunked output, so an empty body is sent as
			// -1 (no body) instead.
			ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
			ex.getResponseBody().write(data);
		}
		ex.close();
	}

	/**
	 * The path keeps its leading slash and is resolved under www, matching how serve looks files
	 * up.
	 */
	protected void put(String path, byte[] data) throws Exception {
		File file = new File(www, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	/** The upgrade answer: {"code":200,"data":domain}; no upgrade when domain is null. */
	protected void answer(UpgradeDomain domain) throws Exception {
		// answer(null) writes an answer with code 200 but no data field.
		String json = domain == null ? "{\"code\":200}" : "{\"code\":200,\"data\":" + JSON.toJSONString(domain) + "}";
		put("/upgrade/info.json", json.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Seeded Random gives the same bytes for the same seed and size, so tests can rebuild and
	 * compare a package.
	 */
	protected static byte[] bytes(int size, long seed) {
		byte[] b = new byte[size];
		new Random(seed).nextBytes(b);
		return b;
	}

	protected static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			// Masking to 0..255 makes each byte print as exactly two lowercase hex digits, giving
			// a 32-character digest.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** A system upgrade for this device (one version up), served at PKG_PATH. */
	protected UpgradeDomain domain(byte[] pkg, String handlerFlag) throws Exception {
		// The package is written first so the URL built below already serves it.
		put(PKG_PATH, pkg);
		UpgradeDomain d = new UpgradeDomain();
		d.id = 7;
		d.download_url = base + PKG_PATH;
		d.filesize = pkg.length;
		d.md5 = md5(pkg);
		// One above the device's current version from ro.build.skyversion as read by
		// VersionUtils.getIntVer; a test that wants a still newer offer increments it again.
		d.final_version = VersionUtils.getIntVer(com.obbetia.framework.skysdk.properties.SkySystemProperties.getProperty("ro.build.skyversion")) + 1;
		d.core_style = com.obbetia.framework.skysdk.properties.SkySystemProperties.getProperty("ro.build.skytype");
		d.core_chip = com.obbetia.framework.skysdk.properties.SkySystemProperties.getProperty("ro.build.skymodel");
		d.handler_flag = handlerFlag;
		d.publish_date = "2026-01-01";
		d.desc = "fixes";
		return d;
	}

	protected byte[] exec(String cmd, byte[] body) throws Exception {
		// Pumps after the reply so main-looper work the command posted has run before the caller
		// checks state.
		byte[] reply = command(peer, SYSTEM, cmd, body);
		pump();
		return reply;
	}

	protected byte[] exec(String cmd, Object body) throws Exception {
		// The body object is turned into bytes with SkyObjectByteSerialzie before sending.
		return exec(cmd, SkyObjectByteSerialzie.toBytes(body));
	}

	protected LoaderParams uiValues() throws Exception {
		// The reply is decoded as UTF-8 JSON into LoaderParams.
		return JSON.parseObject(new String(exec(SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum.CMD_GET_UI_VALUES.toString(), (byte[]) null), StandardCharsets.UTF_8), LoaderParams.class);
	}

	/** The UI status (CMD_GET_UI_VALUES). */
	protected LoaderViewStatus viewType() {
		// Checked exceptions become AssertionError so this can be called inside BooleanSupplier
		// lambdas, which cannot throw them.
		try {
			return uiValues().viewType;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	protected static LoaderParams params(Intent intent) {
		// An intent without a "params" byte extra makes new String throw a NullPointerException.
		return JSON.parseObject(new String(intent.getByteArrayExtra("params"), StandardCharsets.UTF_8), LoaderParams.class);
	}

	/**
	 * Logged entries include query and range, so a path prefix counts every variant of that path.
	 */
	protected int count(String prefix) {
		int n = 0;
		for (String r : requests) {
			if (r.startsWith(prefix)) n++;
		}
		return n;
	}

	/** Runs what is due on the main looper and collects the activities started. */
	protected void pump() {
		// idle() runs only what is due on the main looper; background threads are not waited for,
		// which is why await loops over pump.
		shadowOf(Looper.getMainLooper()).idle();
		Intent i;
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			activities.add(i);
		}
	}

	protected void await(String what, BooleanSupplier condition) throws Exception {
		// Polls every 20 ms for up to 20 seconds; the failure message lists all requests and bus
		// messages seen so far.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			pump();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what + "; requests " + requests + "; bus " + peer.got);
			Thread.sleep(20);
		}
	}

	/** The started activities that are the upgrade dialog (dialog=true) or the upgrade page. */
	protected List<Intent> started(boolean dialog) {
		List<Intent> list = new ArrayList<Intent>();
		for (Intent i : activities) {
			// An intent counts only if it targets the SystemUpgradeSetting activity and its
			// "dialog" extra, defaulting to false, equals the flag asked for.
			if (i.getComponent() != null && "com.elraro.setting.activity.SystemUpgradeSetting".equals(i.getComponent().getClassName())
					&& i.getBooleanExtra("dialog", false) == dialog) {
				list.add(i);
			}
		}
		return list;
	}

	/**
	 * A one-element deque for servedFirst, so that path answers with these bytes once and then
	 * falls back to its file.
	 */
	protected static Deque<byte[]> once(byte[] data) {
		Deque<byte[]> d = new ArrayDeque<byte[]>();
		d.add(data);
		return d;
	}
}
