// Stand-in for the MobSDK core: accepts the privacy-policy consent; nothing is collected.
package com.mob;

public class MobSDK {
    public static void submitPolicyGrantResult(boolean granted) {
    }
}
