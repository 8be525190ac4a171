/*
 * Keeps a map from command name to the set of target names registered for it, and fans each
 * handled command out to every target through SendCmdControl. Registering adds the target to the
 * command's set, so duplicates collapse. Unregistering removes the target but leaves the set,
 * possibly empty, in the map. getInstance and the map use no locking.
 */
package com.elraro.net.tools;

import android.util.Log;

import com.elraro.net.SendCmdControl;
import com.elraro.system.SystemService;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 注册 第三方 事件 与 处理
 *
 */
public class ThreePartRegisterHandler {

    private static ThreePartRegisterHandler instance = null;

    private static String TAG = "ThreePartRegisterHandler";

    /**
     * 命令 与 监听目标 的映射
     */
    private HashMap<String, HashSet<String>> listeners = null;

    /**
     * The constructor is public, so an instance built directly has its own map apart from the
     * singleton's.
     */
    public ThreePartRegisterHandler() {
        listeners = new HashMap<String, HashSet<String>>();
    }

    public static ThreePartRegisterHandler getInstance() {
        if (null == instance) {
            instance = new ThreePartRegisterHandler();
        }
        return instance;
    }

    /**
     * 注册 第三方 监听事件
     *
     * @param cmd
     * @param target
     * @return
     */
    public boolean registerCmdHandler(String cmd, String target) {
        Log.i(TAG, "test_mikan registerCmdHandler cmd = " + cmd + " , target = " + target);
        HashSet<String> targetList = null;
        // An existing set is updated in place. The put below then stores either that same set or a
        // new one for a first registration.
        if (listeners.containsKey(cmd)) {
            targetList = listeners.get(cmd);
            targetList.add(target);
        } else {
            targetList = new HashSet<String>();
            targetList.add(target);
        }
        listeners.put(cmd, targetList);
        return true;
    }

    /**
     * 取消 第三方 监听事件
     *
     * @param cmd
     * @param target
     * @return
     */
    public boolean unRegisterCmdHandler(String cmd, String target) {
        Log.i(TAG, "test_mikan unRegisterCmdHandler cmd = " + cmd + " , target = " + target);
        if (listeners.containsKey(cmd)) {
            HashSet<String> targetList = listeners.get(cmd);
            // The result is true whether or not cmd or target was registered.
            targetList.remove(target);
            listeners.put(cmd, targetList);
        }
        return true;
    }

    /**
     * 处理 命令事件
     *
     * @param cmd
     * @param body
     * @return
     */
    public boolean handlerCmd(String cmd, byte[] body) {
        // The body is logged as an array reference, not its contents.
        Log.i(TAG, "test_mikan handlerCmd cmd = " + cmd + " , body = " + body);
        // A command whose set was emptied by unregistering still returns true with nothing sent.
        // For example, register("a","x"), then unregister("a","x"), then handlerCmd("a", body)
        // gives true. False comes back only for a command never registered.
        if (listeners.containsKey(cmd)) {
            HashSet<String> targetList = listeners.get(cmd);
            for (String target : targetList) {
                // The body array is passed to each target in turn.
                SendCmdControl.getSystemServiceCmdInstance(SystemService.getInstance()).sendCmd(target, cmd, body);
            }
            return true;
        }
        return false;

    }

    /**
     * 清除 监听的 第三方 实体
     *
     * @param cmd
     * @param targetList
     */
    private void clearRegisterCmdTarget(String cmd, HashSet<String> targetList) {
        // The set is cleared in place, which also empties the set mapped to cmd when it is the
        // same object, and cmd is then mapped to it.
        targetList.clear();
        listeners.put(cmd, targetList);
    }

}
