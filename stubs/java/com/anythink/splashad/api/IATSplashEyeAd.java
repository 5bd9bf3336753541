// Stand-in for the TopOn (AnyThink) SDK: the small "eye" splash that some networks leave on screen after a splash closes (the stand-in has none).
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}
