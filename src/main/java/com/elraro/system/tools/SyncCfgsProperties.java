/*
 * Builds a static key/value map once, when the class loads, and serves lookups from it through
 * getProperty. loadConfig starts from loadDefaultDirDef, then adds the name/syncItem attributes of
 * sync_config.xml in the ROCONFIGDIR directory. Only if that file exists does it go on to
 * general_config.xml in ROPRODUCTCONFIGDIR. Later entries overwrite earlier ones that have the
 * same name.
 */
package com.elraro.system.tools;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.obbetia.framework.skysdk.properties.SkyXmlHelper;

import java.io.File;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SyncCfgsProperties extends SkyGeneralProperties{
    /**
     * Filled by loadConfig during class initialization, so file changes after that are not seen.
     */
    private static HashMap<String, String> mPropertyKeys = loadConfig();

    public static String getProperty(String key) {
        // Unknown keys give null.
        if (!mPropertyKeys.containsKey(key)) {
            return null;
        } else {
            return mPropertyKeys.get(key);
        }
    }

    private static HashMap<String, String> loadConfig() {
        final String mNamekey = "name";
        final String mValueKey = "syncItem";
        HashMap<String, String> mProperties = loadDefaultDirDef();
        // The product directory used later is read from this same map. A sync_config entry whose
        // name equals that key therefore changes where general_config.xml is looked up.
        String configDocPath = mProperties.get(GeneralPropKey.ROCONFIGDIR.toString()) + File.separator + "sync_config.xml";
        File appconfigFile = new File(configDocPath);
        if (appconfigFile.exists()) {
            Document doc = SkyXmlHelper.createDocFromFile(configDocPath);
            Node root = doc.getFirstChild();
            // skip leading text and comment nodes to find the root element
            for ( ; root != null; root = root.getNextSibling()) {
                if (!root.getNodeName().equals("#text") && !root.getNodeName().equals("#comment")) {
                    break;
                }
            }

            // A document made only of text or comment nodes ends the loop with root null. The
            // defaults are then returned and the product file is never read.
            if (root == null) {
                SkyLogger.e("lw", "Read " + configDocPath + " file error!");
                return mProperties;
            }
            NodeList items = root.getChildNodes();
            for (int i = 0; i < items.getLength(); i++) {
                Node item = items.item(i);
                // Only element nodes with a name attribute count, and the value comes from
                // syncItem on the same node. For example, an element with name="a" syncItem="b"
                // stores a → b.
                if (item.getNodeName() != null && !item.getNodeName().equals("#text") && !item.getNodeName().equals("#comment") && item.getAttributes().getNamedItem(mNamekey) != null) {
                    if (mProperties != null) {
                        mProperties.put(item.getAttributes().getNamedItem(mNamekey).getNodeValue(), item.getAttributes().getNamedItem(mValueKey).getNodeValue());
                    }
                }
            }
            
            // Product entries are applied after the sync entries, so for a shared name the product
            // value wins.
            String productpath = mProperties.get(GeneralPropKey.ROPRODUCTCONFIGDIR.toString()) + File.separator + "general_config.xml";
            File productfile = new File(productpath);
            if (productfile.exists()) {
                Document productdoc = SkyXmlHelper.createDocFromFile(productpath);
                Node productroot = productdoc.getFirstChild();
                for ( ; productroot != null; productroot = productroot.getNextSibling()) {
                    if (!productroot.getNodeName().equals("#text") && !productroot.getNodeName().equals("#comment")) {
                        break;
                    }
                }

                // Unlike the first file, an empty product document returns the map without an
                // error log.
                if (productroot == null) {
                    return mProperties;
                }
                NodeList productitems = productroot.getChildNodes();
                for (int i = 0; i < productitems.getLength(); i++) {
                    Node item = productitems.item(i);
                    if (item.getNodeName() != null && !item.getNodeName().equals("#text") && !item.getNodeName().equals("#comment") && item.getAttributes().getNamedItem(mNamekey) != null) {
                        if (mProperties != null) {
                            mProperties.put(item.getAttributes().getNamedItem(mNamekey).getNodeValue(), item.getAttributes().getNamedItem(mValueKey).getNodeValue());
                        }
                    }
                }
            }
            
            return mProperties;
        } else {
            return mProperties;
        }
    }
}
