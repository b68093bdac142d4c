package com.cynonex.xmeeting.listener;

/**
 * Common type of the listeners an app registers with the meeting SDK.
 */
public interface BaseListener {
}
