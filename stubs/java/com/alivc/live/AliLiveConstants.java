// Stand-in for the AliLive SDK's constants (com.alivc.live.AliLiveConstants): the enums the app names.
package com.alivc.live;

/**
 * Nests eight enums in one holder class, each with one to three constants.
 */
public class AliLiveConstants {
    public enum AliLiveVideoPushProfile { AliLiveVideoProfile_540P }
    public enum AliLiveRenderMode { AliLiveRenderModeAuto }
    public enum AliLiveRenderMirrorMode { AliLiveRenderMirrorModeOnlyFront }
    public enum AliLiveOrientationMode { AliLiveOrientationModePortrait, AliLiveOrientationModeLandscapeLeft, AliLiveOrientationModeLandscapeRight }
    public enum AliLiveAudioPlayingStateCode { Playing, Stopped }
    public enum AliLiveAudioPlayingErrorCode { None, OpenFailed }
    public enum AliLiveVideoTrack { Camera, Screen }
    public enum AliLiveNetworkStatus { Good, Poor, Lost }
}
