/*
 * Lets a view show or clear its invalid-rule warning.
 */
package com.c4x.randomcodeime.setting.contract;

/**
 * Hears whether the rule being edited is valid.
 */
public interface ValidationListener {
    void showWarning();

    void clearWarning();
}
