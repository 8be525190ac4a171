/*
 * Enumerates twelve virtual keypad keys, covering power, navigation, menus and volume.
 */
package com.elraro.uiservice.view.virtualkeypad;

public enum VirtualKeypadEnum {
    /**
     * Declaration order sets each constant's ordinal, so reordering changes those values.
     */
    POWER, HOME, DPAD_UP, SOURCE, DPAD_LEFT, DPAD_CENTER, DPAD_RIGHT, BACK,DPAD_DOWN,MENU,
    VOLUME_DOWN,VOLUME_UP,
}
