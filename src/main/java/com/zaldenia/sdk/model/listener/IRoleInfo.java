/*
 * Reports whether a role report succeeded or failed, without any further detail.
 */
package com.zaldenia.sdk.model.listener;

/**
 * Role report result.
 */
public interface IRoleInfo {
    void roleInfoSuccessResult();

    void roleinfoFailResult();
}
