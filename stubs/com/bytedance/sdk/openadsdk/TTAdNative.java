// Stand-in for the Bytedance ad SDK's ad loader type (only named as a field type).
package com.bytedance.sdk.openadsdk;

/**
 * Empty in this stub, while Pangle's TTAdNative declares the ad loading methods.
 */
public interface TTAdNative {
}
