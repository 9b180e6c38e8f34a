package com.zaldenia.sdk.model.listener;

/**
 * Marker for a game-side fragment hook kept by SPGameSdk.
 */
public interface IFragmentListener {
}
