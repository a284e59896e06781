package com.bigfishgames.bfglib;

/**
 * Stand-in for the publisher SDK's reachability: status 0 without a network, 1 with one.
 */
public class bfgReachability
{
    public static bfgReachability reachabilityForInternetConnection()
    {
        return new bfgReachability();
    }

    public int currentReachabilityStatus()
    {
        return bfgManager.sharedInstance().checkForInternetConnection(false) ? 1 : 0;
    }
}
