/*
 * Builds and keeps the list of selectable home pages and applies the chosen one to the system. At
 * class load the singleton builds the list, either from a serialized String in a private cache
 * file or, when that is missing or outdated, from an XML config with a built-in fallback. The
 * chosen entry lives in two places that are kept in step: the shared value "homepage_switch_pkg"
 * holds the node's text form, and two persist properties hold the package and class. initHomePage
 * fills the properties from the shared value. setHomepage writes both places and broadcasts the
 * change.
 */
package com.elraro.system.tcfunction;

import android.content.Context;
import android.content.Intent;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.elraro.system.data.SkyShareData;
import com.elraro.system.data.SupportedHomepageXmlNode;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCSetData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TCHomePageFunction {
	/**
	 * Created eagerly, so the constructor's initCache runs at class load and needs
	 * SkyContext.context to be set before this class is first used.
	 */
	public static TCHomePageFunction instance = new TCHomePageFunction();
	/**
	 * Stays null until initCache fills it, and reInitHomepage sets it back to null to force a
	 * rebuild.
	 */
	TCEnumSetData cachedHomepageSwitchData = null;

	/**
	 * Cache format stamp. A stored version below this deletes the cache file and triggers
	 * migration of the old saved homepage.
	 */
	private final int MIN_CACHE_VERSION = 5;

	private TCHomePageFunction() {
		initCache();
	}

	private final String TAG = "TCHomePage";

	private void initCache() {
		if (cachedHomepageSwitchData == null) {
			SkyLogger.d(TAG, "cachedHomepage is null");
			int version = SkyShareData
					.getIntSharedValue("homepage_switch_cached_version");
			// The cache file is named "homepage" inside the app's private "cache" directory.
			String cacheFileName = SkyContext.context.getDir("cache",
					Context.MODE_PRIVATE).getAbsolutePath()
					+ File.separator + "homepage";
			// For example, a stored version of 3 is below 5, so the old file is removed and
			// openObject below returns null, which forces a full rebuild.
			if (version < MIN_CACHE_VERSION) {
				File f = new File(cacheFileName);
				if (f.exists()) {
					f.delete();
				}
			}

			// Returns null when the file is missing or unreadable, or when it holds anything other
			// than a String.
			Object cachedObj = openObject(cacheFileName);
			if (cachedObj == null)
			{
				SkyLogger.d(TAG, "cachedObj == null");
				SupportedHomepageXmlNode node = null;

				SampleBaseXmlParser parser = new SampleBaseXmlParser();
				String homepageConfigFile = "/system/pcfg/config/product/supported_homepage.xml";
				List<SupportedHomepageXmlNode> lst = null;
				File f = new File(homepageConfigFile);
				if (f.exists()) {
					SkyLogger.d(TAG, "parse " + homepageConfigFile);
					lst = parser.parse(homepageConfigFile);
				}

				// A missing, unparsable or empty config falls back to two fixed entries, and only
				// the first of them is marked default.
				if ((lst == null) || (lst.size() == 0)) {
					SkyLogger.d(TAG, "parse failed");
					lst = new ArrayList<SupportedHomepageXmlNode>(2);
					node = new SupportedHomepageXmlNode();
					node.pkgName = "com.coocaa.homeshell";
					node.clsName = "com.coocaa.homeshell.CoocaaHomeShellActivity";
					node.isDefault = "true";
					lst.add(node);

					node = new SupportedHomepageXmlNode();
					node.pkgName = "com.elraro.appstore";
					node.clsName = "com.coocaa.launcher.EasyLauncherActivity";
					lst.add(node);
				}
				SkyPluginParam param = new SkyPluginParam();
				param.add("name", "SKY_SYSTEM_ENV_HOMEPAGE_SWITCH");
				int count = lst.size();
				// Ends at the last index whose isDefault is exactly "true". For example, defaults
				// at indexes 1 and 3 leave c at 3, and no default at all leaves it at -1.
				int c = -1;
				for (int i = 0; i < count; i++) {
					param.add("enum" + i, lst.get(i).toString());
					if ((lst.get(i).isDefault != null) && (lst.get(i).isDefault.equals("true"))) {
						c = i;
					}
				}

				String oldSavedHomepage = SkyShareData
						.getSharedValue("homepage_switch_pkg");
				// Runs only on a version upgrade with a non-empty saved value. The old entry is
				// matched by package name alone, and its class and default flag are taken from the
				// new list.
				if ((version < MIN_CACHE_VERSION) && (oldSavedHomepage != null)
						&& (!oldSavedHomepage.equals(""))) {
					try {
						SupportedHomepageXmlNode oldNode = new SupportedHomepageXmlNode(
								oldSavedHomepage);
						boolean finded = false;
						Iterator<SupportedHomepageXmlNode> iter = lst.iterator();
						SupportedHomepageXmlNode tmpNode = null;
						while (iter.hasNext()) {
							tmpNode = iter.next();
							if (oldNode.pkgName.equals(tmpNode.pkgName)) {
								finded = true;
								oldNode.clsName = tmpNode.clsName;
								oldNode.isDefault = tmpNode.isDefault;
								break;
							}
						}

						// A saved package that is no longer in the list is cleared, so the default
						// is applied below.
						if (!finded) {
							SkyShareData
									.setSharedValue(
											"homepage_switch_pkg",
											"");
							oldSavedHomepage = "";
						} else
						{
							SkyShareData
									.setSharedValue(
											"homepage_switch_pkg",
											oldNode.toString());
						}
					} catch (Exception e) {
						// A saved value the node constructor cannot handle is treated like a
						// missing one.
						SkyShareData.setSharedValue(
								"homepage_switch_pkg",
								"");
						oldSavedHomepage = "";
						e.printStackTrace();
					}
				}

				// With no usable saved value, the entry found above is written to both the shared
				// value and the properties. If no entry is marked default, index 0 is used.
				if ((oldSavedHomepage == null) || (oldSavedHomepage.equals(""))) {
					if (c != -1) {
						setCurrentHomePage(lst.get(c).pkgName, lst.get(c).clsName);
					} else {
						setCurrentHomePage(lst.get(0).pkgName, lst.get(0).clsName);
					}
				}

				param.add("enumCount", count);
				// The current selection is left blank here, because it is held in the shared value
				// and the properties rather than in the cached list.
				param.add("current", "");
				param.add("type", TCSetData.SkyConfigType.SKY_CONFIG_ENUM.toString());

				cachedHomepageSwitchData = new TCEnumSetData(param);

				// The text form is saved rather than the object, which matches openObject's rule
				// that only a String may be read back.
				saveObject(cacheFileName, cachedHomepageSwitchData
						.toString());
				// The version is written only after the save, so the next start reads the cache
				// file instead of parsing again.
				SkyShareData
						.setIntSharedValue(
								"homepage_switch_cached_version",
								MIN_CACHE_VERSION);
			} else {
				// On a cache hit, the saved homepage is not checked against the list again.
				cachedHomepageSwitchData = new TCEnumSetData(
						(String) cachedObj);
			}
		}
	}

	/**
	 * The properties are cleared before initCache and initHomePage run, so that initHomePage
	 * always takes its branch that restores them from the shared value.
	 */
	public void reInitHomepage() {
		SkyLogger.d(TAG, "reInitHomepage");
		cachedHomepageSwitchData = null;
		SkySystemProperties.setProperty("persist.service.homepage.pkg", "");
		SkySystemProperties.setProperty("persist.service.homepage.cls", "");
		initCache();
		initHomePage();
	}

	public void initHomePage() {
		SkyLogger.d(TAG, "initHomePage");

		String pkgName = SkySystemProperties
				.getProperty("persist.service.homepage.pkg");
		String clsName = SkySystemProperties
				.getProperty("persist.service.homepage.cls");

		// If either property is empty, both are rebuilt from the saved node text, so the package
		// and class always come from the same entry.
		if ((pkgName == null) || pkgName.equals("") || (clsName == null)
				|| clsName.equals("")) {
			String savedDefaultHomepage = SkyShareData
					.getSharedValue("homepage_switch_pkg");
			SupportedHomepageXmlNode homePageNode = new SupportedHomepageXmlNode(
					savedDefaultHomepage);
			SkyLogger.d(TAG, "homePageNode == " + homePageNode);
			pkgName = homePageNode.pkgName;
			clsName = homePageNode.clsName;
			SkySystemProperties.setProperty("persist.service.homepage.pkg",
					pkgName);
			SkySystemProperties.setProperty("persist.service.homepage.cls",
					clsName);
		}

		SkyLogger.d(TAG, "homePage pkgName == " + pkgName);
		SkyLogger.d(TAG, "homePage clsName == " + clsName);
	}

	private void setCurrentHomePage(String pkgName, String clsName) {
		SupportedHomepageXmlNode homePageNode = new SupportedHomepageXmlNode();
		homePageNode.pkgName = pkgName;
		homePageNode.clsName = clsName;
		SkyShareData.setSharedValue(
				"homepage_switch_pkg", homePageNode.toString());
		SkySystemProperties.setProperty("persist.service.homepage.pkg",
				pkgName);
		SkySystemProperties.setProperty("persist.service.homepage.cls",
				clsName);

	}

	public static TCHomePageFunction getInstance() {
		return instance;
	}

	public TCEnumSetData getSupportedHomePage() {
		return cachedHomepageSwitchData;
	}

	/**
	 * current must be in the node text form, because it is stored as is and also split into
	 * package and class for the properties and the broadcast.
	 */
	public void setHomepage(String current) {
		SkyLogger.d(TAG, "setHomepage == " + current);
		SkyShareData.setSharedValue(
				"homepage_switch_pkg", current);
		SupportedHomepageXmlNode node = new SupportedHomepageXmlNode(current);
		SkySystemProperties.setProperty("persist.service.homepage.pkg",
				node.pkgName);
		SkySystemProperties.setProperty("persist.service.homepage.cls",
				node.clsName);

		Intent intent = new Intent("com.obbetia.broadcast.homepage.switch");
		intent.putExtra("current_homepage_pkg", node.pkgName);
		intent.putExtra("current_homepage_cls", node.clsName);
		SkyContext.context.sendBroadcast(intent);
	}

	/**
	 * Failures are only printed, so a failed save just means the next start parses the config
	 * again.
	 */
	private void saveObject(String fileName, Object o) {
		try {
			FileOutputStream fos = new FileOutputStream(fileName);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(o);
			oos.flush();
			oos.close();
		} catch (Exception e) {
			System.out.println("savaobject error");
			e.printStackTrace();
		}
	}

	private Object openObject(String fileName) {
		Object o = null;
		try {
			FileInputStream fis = new FileInputStream(fileName);
			// Only java.lang.String may be deserialized. Any other class throws
			// InvalidClassException, which the catch below turns into a null result and so a
			// rebuild.
			ObjectInputStream ois = new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					if (!String.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(),
								"unexpected class in cache file");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces)
						throws IOException, ClassNotFoundException {
					// Proxy classes are rejected in the same way.
					throw new InvalidClassException(
							"proxy classes are not expected in cache file");
				}
			};
			o = ois.readObject();
			ois.close();
		} catch (Exception e) {
			System.out.println("openobject error");
			e.printStackTrace();
		}
		System.out.println("error");
		return o;
	}

	/**
	 * Each instance holds one parsed document. mDoc is set only once, so a second parse call on
	 * the same instance reuses the first document.
	 */
	class SampleBaseXmlParser {
		private DocumentBuilder docBuilder;
		private Document mDoc;

		String elementLabel = "HomepageItem";

		public SampleBaseXmlParser() {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				docBuilder = factory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}

		public List<SupportedHomepageXmlNode> parse(String file) {
			initDoc(new File(file));
			return innerParse();
		}

		public List<SupportedHomepageXmlNode> parse(InputStream is) {
			initDoc(is);
			return innerParse();
		}

		/**
		 * An argument that is neither an InputStream nor a File is ignored, and a parse or IO
		 * error leaves mDoc null.
		 */
		private void initDoc(final Object fileOrInputstream) {
			if ((docBuilder != null)) {
				if (mDoc == null) {
					try {
						if (fileOrInputstream instanceof InputStream) {
							mDoc = docBuilder
									.parse((InputStream) fileOrInputstream);
						} else if (fileOrInputstream instanceof File) {
							mDoc = docBuilder
									.parse((File) fileOrInputstream);
						}
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		private List<SupportedHomepageXmlNode> innerParse() {
			SupportedHomepageXmlNode oneNode;
			List<SupportedHomepageXmlNode> nodes = null;
			// A null return here is what makes initCache use its fallback list.
			if (mDoc == null) {
				System.out
						.println("oooh no, cannot find the document.");
				return null;
			}
			nodes = new ArrayList<SupportedHomepageXmlNode>();

			Long start = System.currentTimeMillis();
			Element rootElement = mDoc.getDocumentElement();
			NodeList rootNodes = rootElement.getChildNodes();
			for (int i = 0; i < rootNodes.getLength(); i++) {
				Node sub = rootNodes.item(i);
				// Only direct children of the root named "HomepageItem" are read, and nested
				// elements are not searched.
				if (sub.getNodeName().equals(elementLabel)) {

					oneNode = new SupportedHomepageXmlNode();
					NamedNodeMap attrs = sub.getAttributes();
					if (attrs != null) {
						int attrSize = attrs.getLength();
						for (int j = 0; j < attrSize; j++) {
							Attr attr = (Attr) attrs.item(j);
							String fieldName = attr.getName();
							String fieldValue = attr.getValue();
							// For example, an attribute isDefault="true" sets the public isDefault
							// field. An attribute with no matching public field is printed and
							// skipped, and the other attributes are still applied.
							try {
								// copy each attribute into the public field of the same name
								oneNode.getClass().getField(fieldName)
										.set(oneNode, fieldValue);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The node is added even if none of its attributes matched a field,
						// leaving those fields at their defaults.
						nodes.add(oneNode);
					}
				}
			}
			Long end = System.currentTimeMillis();
			SkyLogger.d("SUS", "parse cost : " + (end - start) + " ms.");
			return nodes;
		}

	}
}
