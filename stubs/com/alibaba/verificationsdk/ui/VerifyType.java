// Stand-in for the Aliyun human-verification SDK's VerifyType (com.alibaba.verificationsdk): a service not rebuilt.
package com.alibaba.verificationsdk.ui;

public enum VerifyType {
    NOCAPTCHA
}
