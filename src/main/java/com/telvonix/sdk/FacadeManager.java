/*
 * Maps integer facade types to class names read from an XML asset and creates instances of those
 * classes by reflection. loadConfig must run first because it fills the shared SparseArray; until
 * then createFacade finds no type supported and returns null. createFacade looks up the name,
 * loads the class and calls its one-argument Activity constructor with the SDK context. Every
 * failure along that path is logged or printed and yields null rather than an exception.
 */
package com.telvonix.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.util.Xml;

import com.telvonix.sdk.util.TPFLog;
import com.telvonix.sdk.util.TPFUtil;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FacadeManager {
    private static final String TAG = "FacadeManager";
    private static FacadeManager instance;
    /**
     * Maps type code to fully qualified class name; only loadConfig writes it, and a repeated type
     * keeps the last name parsed.
     */
    private final SparseArray<String> facades = new SparseArray<>();

    private FacadeManager() {
    }

    public static FacadeManager getInstance() {
        if (instance == null) {
            synchronized (FacadeManager.class) {
                if (instance == null) {
                    instance = new FacadeManager();
                }
            }
        }
        return instance;
    }

    private String getClassName(int type) {
        return facades.get(type);
    }

    private boolean isSupported(int type) {
        return facades.indexOfKey(type) >= 0;
    }

    public Object createFacade(int type) {
        Class<?> clazz;
        try {
            // Checked first because SparseArray.get returns null for an unknown key, and
            // Class.forName cannot take null.
            if (!isSupported(type)) {
                TPFLog.w(TAG, "not support facade:" + type);
                return null;
            }
            String className = getClassName(type);
            clazz = Class.forName(className);
        } catch (ClassNotFoundException ce) {
            ce.printStackTrace();
            return null;
        }
        try {
            // Needs a constructor declared with exactly one Activity parameter; a missing
            // constructor, a context that is not an Activity, or an exception inside the
            // constructor all reach the catch below and return null.
            Constructor<?> constructor = clazz.getDeclaredConstructor(new Class[]{Activity.class});
            return constructor.newInstance(new Object[]{TPFSdk.getInstance().getContext()});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    void loadConfig(Context context) {
        String content = TPFUtil.getAssetPropContent(context, "tpf_facade.config");
        // Without the asset nothing is registered, so createFacade returns null for every type.
        if (content == null) {
            TPFLog.e(TAG, "facade config is null");
            return;
        }
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(content));
            // Walks every parser event up to END_DOCUMENT; only start tags are inspected, so
            // nesting depth and text content make no difference.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("interface".equals(tag)) {
                        // Attributes are read by position, not by name: the first is the class
                        // name and the second the numeric type, so <interface a="pkg.Impl" b="3"/>
                        // maps 3 to pkg.Impl.
                        String className = parser.getAttributeValue(0);
                        // A non-numeric value throws NumberFormatException, which the catch below
                        // does not cover, so it propagates to the caller.
                        int type = Integer.parseInt(parser.getAttributeValue(1));
                        facades.put(type, className);
                        TPFLog.d(TAG, "support facade: type:" + type + "; name:" + className);
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Entries put before a parse error stay in the map.
            e.printStackTrace();
        }
    }
}
