// Stand-in for the client of the vendor message centre (another program): keeps the messages in
// memory and logs what it is given.
package com.obbetia.framework.skysdk.message;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageManager {
    private static final List<MessagePacket> messages = new ArrayList<MessagePacket>();

    public static synchronized boolean addMessage(Context context, MessagePacket packet) {
        messages.add(packet);
        System.out.println("MESSAGE add app=" + packet.getAppId() + " pkg=" + packet.getPackageName()
                + " id=" + packet.getMessageID() + " action=" + packet.getIntentAction()
                + " content=" + packet.getContent() + " poster=" + packet.hasPoster());
        return true;
    }

    /** True when a message with that id was held. */
    public static synchronized boolean deleteMessageByID(Context context, String appId, String pkg, String messageId) {
        boolean found = false;
        for (Iterator<MessagePacket> it = messages.iterator(); it.hasNext(); ) {
            MessagePacket p = it.next();
            if (pkg.equals(p.getPackageName()) && messageId.equals(p.getMessageID())) {
                it.remove();
                found = true;
            }
        }
        System.out.println("MESSAGE delete app=" + appId + " pkg=" + pkg + " id=" + messageId + " found=" + found);
        return found;
    }
}
