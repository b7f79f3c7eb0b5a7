/*
 * Plain stand-in for the Umeng push SDK's com.umeng.message.IUmengRegisterCallback (a push
 * service, not rebuilt).
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}
