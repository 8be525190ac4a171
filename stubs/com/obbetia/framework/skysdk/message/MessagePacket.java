// Stand-in for a message of the vendor message centre (another program). The poster image stays
// out of the JSON form.
package com.obbetia.framework.skysdk.message;

import android.graphics.Bitmap;

public class MessagePacket {
    private final String appId;
    private final String packageName;
    private String messageID;
    private String intentAction;
    private boolean deleteAfterClick;
    private String content;
    private transient Bitmap posterImg;

    public MessagePacket(String appId, String packageName) {
        this.appId = appId;
        this.packageName = packageName;
    }

    public String getAppId() { return appId; }
    public String getPackageName() { return packageName; }
    public String getMessageID() { return messageID; }
    public void setMessageID(String messageID) { this.messageID = messageID; }
    public String getIntentAction() { return intentAction; }
    public void setIntentAction(String intentAction) { this.intentAction = intentAction; }
    public boolean isDeleteAfterClick() { return deleteAfterClick; }
    public void setDeleteAfterClick(boolean deleteAfterClick) { this.deleteAfterClick = deleteAfterClick; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public void setPoserImg(Bitmap img) { this.posterImg = img; }
    public boolean hasPoster() { return posterImg != null; }
}
