package com.zaldenia.sdk.model.listener;

/**
 * Marker for a game-side lifecycle hook kept by SPGameSdk.
 */
public interface ISPLife {
}
