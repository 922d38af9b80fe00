// Stand-in for the uni-app runtime (io.dcloud), which no registry serves: the base of a native module.
package io.dcloud.feature.uniapp.common;

public class UniModule {
    /** Set by the host when it creates the module for a page. */
    public UniSDKInstance mUniSDKInstance;
}
