/*
 * Reports a permission request's outcome, with one method for granted and one for denied.
 */
package com.zaldenia.sdk.model.listener;

public interface IRequestPermissions {
    void grantedResult();

    void deniedResult();
}
