// Stand-in for com.google.android.gms.analytics.Tracker from play-services-analytics, whose
// implementation artifacts no package registry serves. ga/GAManager only declares a field of this
// type and never calls it, so the stand-in has no members.
package com.google.android.gms.analytics;

public class Tracker {
}
