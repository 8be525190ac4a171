// Stand-in for the vendor framework's remote-control key names.
package com.obbetia.framework.skycommondefine;

public class ObbetiaKeyMap {
    public enum ObbetiaKey {
        SKY_KEY_POWER, SKY_KEY_HOME, SKY_KEY_MENU, SKY_KEY_TV_INPUT, SKY_KEY_VOLUME_UP, SKY_KEY_VOLUME_DOWN,
        SKY_KEY_UP, SKY_KEY_DOWN, SKY_KEY_LEFT, SKY_KEY_RIGHT, SKY_KEY_CENTER, SKY_KEY_BACK
    }
}
