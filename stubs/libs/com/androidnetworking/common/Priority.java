// Stand-in for Fast Android Networking (not served): request priority (ignored by the stand-in).
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
