/*
 * Stand-in for the ShareSDK library (cn.sharesdk), which no registry here serves: only the members
 * that this app calls.
 */
package cn.sharesdk.framework;

import android.content.Context;

/** Entry point of the share SDK; this stand-in keeps no platform accounts, so there is nothing to set up. */
public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
