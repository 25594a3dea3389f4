/*
 * Same three callbacks as ClickLocationData: a transfer click, confirm and cancel.
 */
package com.solnetro.littlecar.control;

public interface ClickTransferData {
    void onClickTransfer();
    void confirm();
    void cancel();
}
