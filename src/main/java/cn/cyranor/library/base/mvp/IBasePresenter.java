package cn.cyranor.library.base.mvp;

/**
 * Presenter 基础契约
 */
public interface IBasePresenter {
}
