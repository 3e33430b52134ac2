package com.evrovel.sdk;

public final class R {
    private R() {}

    public static final class drawable {
        public static int close                 = 0x7f080113;
        public static int ring                  = 0x7f08032c;

        private drawable() {}
    }

    public static final class id {
        public static int bodyPanel             = 0x7f0a0156;
        public static int closeButton           = 0x7f0a018e;
        public static int closeConfirmation     = 0x7f0a018f;
        public static int closeImage            = 0x7f0a0190;
        public static int closeZone             = 0x7f0a0191;
        public static int countdownBar          = 0x7f0a01af;
        public static int countdownText         = 0x7f0a01b0;
        public static int descriptionText       = 0x7f0a01c0;
        public static int resumeButton          = 0x7f0a0449;
        public static int resumeText            = 0x7f0a044a;
        public static int root                  = 0x7f0a0456;
        public static int titleText             = 0x7f0a04e4;

        private id() {}
    }

    public static final class layout {
        public static int activity_renderer     = 0x7f0d001d;

        private layout() {}
    }
}
