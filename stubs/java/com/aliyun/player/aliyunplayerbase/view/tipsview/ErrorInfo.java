// Stand-in for the player base module's tip states (com.aliyun.player.aliyunplayerbase.view.tipsview.ErrorInfo).
package com.aliyun.player.aliyunplayerbase.view.tipsview;

public enum ErrorInfo { Normal, UnConnectInternet }
