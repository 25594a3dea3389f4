/*
 * Callback contract with a transfer click, a confirm and a cancel action.
 */
package com.solnetro.littlecar.control;

public interface ClickLocationData {
    void onClickTransfer();
    void confirm();
    void cancel();
}
