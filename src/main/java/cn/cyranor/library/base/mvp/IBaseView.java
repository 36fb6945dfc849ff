/*
 * View-side contract: setup hooks, presenter binding, and results delivered by method name.
 */
package cn.cyranor.library.base.mvp;

/**
 * View 基础契约
 */
public interface IBaseView {
    void initView();

    void bindPresenter(IBasePresenter presenter);

    void responseResult(String methodName, Object result);

    void initData();
}
