/*
 * ZeusSDK calls onPrivacyPolicyAgree on each plugin implementing this when consent is given, or
 * when init finds it already stored.
 */
package com.zeus.core.impl.base;

/**
 * 插件实现此接口，在用户同意隐私政策后收到通知
 */
public interface PrivatePolicyCallback {
    void onPrivacyPolicyAgree();
}
