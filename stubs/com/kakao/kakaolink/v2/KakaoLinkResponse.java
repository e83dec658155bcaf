/*
 * Stand-in for the Kakao SDK's KakaoLinkResponse (stubs/, see README.md).
 */
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
}
