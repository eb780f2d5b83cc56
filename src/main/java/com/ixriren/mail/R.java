package com.ixriren.mail;

/**
 * 자동 생성한 클래스입니다.
 */
public final class R {
    public static final class string {
        public static final int app_name=0x7f0d000a;
        public static final int hello=0x7f0d0124;
    }
    public static final class layout {
        public static final int main=0x7f0a0070;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f070203;
    }
}
