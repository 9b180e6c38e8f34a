/*
 * Declares three string constants; as interface fields they are implicitly public, static and
 * final.
 */
package com.zaldenia.sdk.model;

public interface ISetting {
    static String showTipFile = "showTipFile";
    static String pointRed = "isDone";
    static String showTipeFist = "showTipFist";
}
