/*
 * Gives out one shared instance through getInstance. Its send methods take the category, action,
 * label and typed values that GAKeys defines.
 */
package com.obtazo.swiftlink.ga;

import com.google.android.gms.analytics.Tracker;

public class GAManager {

        private static GAManager _instance;

        private static final Object mLocker = new Object();

        private Tracker mTracker;


        /**
         * The constructor is private, so getInstance is the only way to obtain an instance.
         */
        private GAManager() {
        }



        public static GAManager getInstance() {
            // The outer check skips the lock once the instance exists. The inner check, made while
            // holding mLocker, stops two threads that both saw null from each creating one.
            if (_instance == null) {
                synchronized (mLocker) {
                    if (_instance == null) {
                        _instance = new GAManager();
                    }
                }
            }
            return _instance;
        }


        public void sendHitEvent(String category, String action, String label) {
        }

        public void sendTransferGAData(String action, int networkType, String fileType, long fileSize) {
        }

        public void sendRegisterEventData() {
        }

        public void sendLoginEventData(String loginType) {
        }

        public void sendQRCodeEventData(String resultType) {
        }


        public void sendFeedbackEventData(String feedbackType, String log) {
        }

    }
