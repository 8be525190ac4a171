/*
 * Maps a key index 0..11 to its neighbour for each arrow direction, treating 1..9 as a
 * three-column grid (1–3, 4–6, 7–9), 0 as standby above it and 10–11 as the volume row below;
 * moves wrap and are clamped to 0..11.
 */
package com.elraro.uiservice.view.virtualkeypad;

public class VirtualKeyPadMove {
    int MIN = 0, MAX = 11;

    public int left(int index) {
        int tmp = index;
        if (tmp == 0)
            return tmp;
        // First-column keys 1, 4, 7, 10 wrap to the row's end: 4 goes to 6, and 10 to 12, clamped
        // to 11.
        if (tmp % 3 == 1) {
            tmp += 2;
            if (tmp > MAX) {
                tmp = MAX;
            }
        } else {
            tmp -= 1;
        }
        return tmp;
    }

    public int right(int index) {
        int tmp = index;
        if (tmp == 0)
            return tmp;
        // Last-column keys 3, 6, 9 wrap to the first column; 11 steps back to 10.
        if (tmp % 3 == 0) {
            tmp -= 2;
        } else {
            if (tmp == MAX) {
                tmp -= 1;
            } else {
                tmp += 1;
                if (tmp > MAX) {
                    tmp = MAX;
                }
            }
        }

        return tmp;
    }

    public int up(int index) {
        int tmp = index;
        if (tmp == MIN) {
            tmp = MAX;
        } else {
            tmp -= 3;
            if (tmp < MIN)
                tmp = MIN;
        }
        return tmp;
    }

    /**
     * Standby goes down to 2, the middle key; volume keys 10 and 11 wrap to standby; 9 gives 12,
     * clamped to 11.
     */
    public int down(int index) {
        int tmp = index;
        if (tmp == MIN) {
            tmp += 2;
        } else if (tmp > MAX - 2) {
            tmp = MIN;
        } else {
            tmp += 3;
            if (tmp > MAX) {
                tmp = MAX;
            }
        }
        return tmp;
    }
}
