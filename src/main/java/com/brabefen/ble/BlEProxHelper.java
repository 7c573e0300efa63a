package com.brabefen.ble;

/**
 * Holds outgoing device commands; the light command never varies between calls.
 */
public class BlEProxHelper {

    // fixed light command sent to the device, as a hex string
    public static String sentLightCMDToScaleDate(){
        return "13090100000000000000000000000000000000";
    }
}
