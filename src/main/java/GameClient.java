/*
 * Declares an abstract base whose subclasses answer component events, such as enter, leave, focus,
 * press, drag and release, and report a cursor and a state. It also holds static helpers used
 * elsewhere. One ends the session by closing the connection and returning to the login screen.
 * Another sorts an Item array in place by a quicksort over up to four configurable keys. A third
 * reports an error by printing it and, when an applet is present, sending it to the applet's code
 * base as a URL query.
 */
import java.awt.Component;
import java.io.DataInputStream;
import java.net.URL;

public abstract class GameClient {

    static int pendingCount;

    public static Surface sharedSlot;

    static final int CONST_52 = 52;
    static final int CONST_2160 = 2160;

    static ByteReader sharedBuffer;

    public static final int CONST_165 = 165;

    public static final String ACCESS_MODE = "rw";

    static final int CONST_64 = 64;

    GameClient() {
    }

    abstract public void onEnter(Component component, byte guard);

    public abstract void onLeave(Component component, int guard);

    /**
     * Ends the session: the game connection is closed, the login exchange starts again from its
     * first stage next time, and the client goes back to the login screen (state 10).
     */
    static final void logoutAndReset(byte guard) {
        if (null != NetworkHandle.connection) {
            NetworkHandle.connection.close(-1148034577);
            // Clearing the field after close makes later null checks treat the session as
            // disconnected.
            NetworkHandle.connection = null;
        }

        LoginSettings.loggedIn = false;
        Client.loginStage = 0;
        MathUtil.setCredentials("", "", "", 0);
        GameLoader.setState(10, 1962644446);
    }

    public static int findCharIndex(CharSequence text, int radix, byte guard) {
        // Passes the text and radix straight through with the flag true and returns the parse
        // result unchanged.
        return SceneCamera.parseRadix(text, radix, true, (byte) 1);
    }

    public abstract void onFocus(Component component);

    public abstract void onBlur(Component component);

    public abstract void onPress(Component component);

    public abstract int getCursor();

    public abstract void onRelease(Component component);

    public abstract int getState(byte guard);

    public abstract void onDrag(Component component);

    // Quicksort over up to four sort keys.
    static void sortSlots(Item[] items, int low, int high, int[] keys, int[] orders, int guard) {
        // keys[k] picks the field for pass k: 2 is uid, 1 is slot, 3 is the hidden flag as 1 or 0,
        // and any other value is rank. orders[k] of 1 sorts ascending and 0 descending; any other
        // order counts every difference as out of place for the scans. Both arrays need at least 4
        // entries, and later keys only break ties. With keys {1,…} and orders {1,…}, slots 5, -1,
        // 3 end as 3, 5, -1.
        if (low < high) {
            int left = low - 1;
            int right = high + 1;
            // The middle element is used as pivot and parked at `low`, so the right scan always
            // stops at it at the latest.
            int middle = (low + high) / 2;
            Item pivot = items[middle];
            items[middle] = items[low];
            items[low] = pivot;

            while (left < right) {
                boolean scanning = true;

                int key;
                int value;
                int pivotValue;
                do {
                    // The right scan keeps moving while the item belongs after the pivot: it is
                    // larger when ascending, smaller when descending.
                    --right;

                    for (key = 0; key < 4; ++key) {
                        if (keys[key] == 2) {
                            value = items[right].uid * -373679473;
                            pivotValue = pivot.uid * -373679473;
                        } else if (keys[key] == 1) {
                            value = items[right].slot * 1599434219;
                            pivotValue = pivot.slot * 1599434219;
                            // When ascending, a slot of -1 is compared as 2001, so those items
                            // sort after any slot below 2001 rather than first.
                            if (-1 == value && orders[key] == 1) {
                                value = 2001;
                            }

                            if (pivotValue == -1 && orders[key] == 1) {
                                pivotValue = 2001;
                            }
                        } else if (keys[key] == 3) {
                            value = items[right].isHidden((byte) 16) ? 1 : 0;
                            pivotValue = pivot.isHidden((byte) 16) ? 1 : 0;
                        } else {
                            value = items[right].rank * 1685233739;
                            pivotValue = pivot.rank * 1685233739;
                        }

                        // The first differing key decides the comparison, and the break leaves
                        // `scanning` as it stands.
                        if (value != pivotValue) {
                            if (1 != orders[key] || value <= pivotValue) {
                                if (0 != orders[key]) {
                                    scanning = false;
                                    break;
                                }

                                if (value >= pivotValue) {
                                    scanning = false;
                                    break;
                                }
                            }
                            break;
                        }

                        // An item tied with the pivot on all four keys stops the scan, which also
                        // keeps both indices inside [low, high].
                        if (3 == key) {
                            scanning = false;
                        }
                    }
                } while (scanning);

                scanning = true;

                do {
                    // Mirror of the right scan: it keeps moving while the item belongs before the
                    // pivot.
                    ++left;

                    for (key = 0; key < 4; ++key) {
                        if (2 == keys[key]) {
                            value = items[left].uid * -373679473;
                            pivotValue = pivot.uid * -373679473;
                        } else if (1 == keys[key]) {
                            value = items[left].slot * 1599434219;
                            pivotValue = pivot.slot * 1599434219;
                            if (value == -1 && 1 == orders[key]) {
                                value = 2001;
                            }

                            if (pivotValue == -1 && 1 == orders[key]) {
                                pivotValue = 2001;
                            }
                        } else if (3 == keys[key]) {
                            value = items[left].isHidden((byte) 16) ? 1 : 0;
                            pivotValue = pivot.isHidden((byte) 16) ? 1 : 0;
                        } else {
                            value = items[left].rank * 1685233739;
                            pivotValue = pivot.rank * 1685233739;
                        }

                        if (value != pivotValue) {
                            if (orders[key] != 1 || value >= pivotValue) {
                                if (orders[key] != 0) {
                                    scanning = false;
                                    break;
                                }

                                if (value <= pivotValue) {
                                    scanning = false;
                                    break;
                                }
                            }
                            break;
                        }

                        if (3 == key) {
                            scanning = false;
                        }
                    }
                } while (scanning);

                // Once the scans cross, no swap is made and `right` is the split point.
                if (left < right) {
                    Item swap = items[left];
                    items[left] = items[right];
                    items[right] = swap;
                }
            }

            // Hoare-style split: the left part ends at `right`, and neither part is empty, so the
            // recursion shrinks each time.
            sortSlots(items, low, right, keys, orders, -1772996848);
            sortSlots(items, right + 1, high, keys, orders, 56772071);
        }
    }

    /**
     * The throwable's text comes first, then " | " and the message when both are given; with only
     * a message "x", the console line is "Error: x". Every failure while reporting is swallowed,
     * so this never throws to its caller.
     */
    public static void reportError(String message, Throwable error, byte guard) {
        try {
            String text = "";
            if (null != error) {
                text = AudioArchive.throwableText(error, -386359746);
            }

            if (message != null) {
                if (error != null) {
                    text = text + " | ";
                }

                text = text + message;
            }

            System.out.println("Error: " + text);
            // These characters are replaced because '&' and '#' would split or cut the query
            // string of the URL built below.
            text = text.replace(':', '.').replace('@', '_').replace('&', '_').replace('#', '_');
            // Without an applet the error is only printed to the console.
            if (null == ClassLoaderUtil.applet) {
                return;
            }

            URL url = new URL(ClassLoaderUtil.applet.getCodeBase(),
                    "clienterror.ws?c=" + SceneCamera.pendingCount * -80589821 + "&u=" + ClassLoaderUtil.userParam
                            + "&v1=" + RequestWorker.javaVendor + "&v2=" + RequestWorker.javaVersion + "&e=" + text);
            DataInputStream stream = new DataInputStream(url.openStream());
            // Reading one byte makes the request go out; the reply itself is ignored.
            stream.read();
            stream.close();
        } catch (Exception ignored) {

        }
    }
}
