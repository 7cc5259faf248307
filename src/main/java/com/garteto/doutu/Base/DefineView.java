/*
 * Declares four setup hooks for a screen to implement: validation state, views, listeners and data
 * binding.
 */
package com.garteto.doutu.Base;

public interface DefineView {

    void initValidata();

    void initView();

    void initListener();

    void bindData();
}
