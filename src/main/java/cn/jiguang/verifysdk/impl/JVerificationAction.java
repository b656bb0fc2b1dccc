package cn.jiguang.verifysdk.impl;

/**
 * The action class this SDK registers with the core library (JCoreInterface.initAction).
 */
public class JVerificationAction {
}
