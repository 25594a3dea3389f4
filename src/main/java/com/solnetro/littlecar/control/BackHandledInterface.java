/*
 * Callback contract a host activity implements so that a fragment can report itself as the
 * selected one.
 */
package com.solnetro.littlecar.control;

import com.solnetro.littlecar.base.SolneTroBaseFragment;

public interface BackHandledInterface {

    /**
     * 记录处于激活状态的fragment，表示点击哪个，则哪个
     */
    void setSelectedFragment(SolneTroBaseFragment selectedFragment);
}
