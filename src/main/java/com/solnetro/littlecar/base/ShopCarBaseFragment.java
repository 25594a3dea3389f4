/*
 * Base fragment whose onCreate is routed through ScreenAspect's around advice. onCreate packs
 * itself, the Bundle and a join point into an OnCreateClosure, and the advice runs that closure,
 * which calls onCreateBody. onCreateBody runs the framework onCreate, stores the host activity and
 * requires it to implement BackHandledInterface. The loading dialog and the navigation helpers use
 * that stored activity, so they are meant to be called only after onCreate has run.
 */
package com.solnetro.littlecar.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.leo.magic.screen.ScreenAspect;

import com.solnetro.littlecar.control.BackHandledInterface;
import com.solnetro.littlecar.ui.views.LoadingDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class ShopCarBaseFragment extends Fragment {
    protected BackHandledInterface mBackHandledInterface;
    private Activity mActivity;
    /**
     * 传递参数的key
     */
    public static final String BUNLEKEY = "data";
    /**
     * onCreate 的连接点，用于织入 ScreenAspect
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    static {
        // The static part must exist before any onCreate builds a join point from it, so it is
        // created when the class loads.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ShopCarBaseFragment.java", ShopCarBaseFragment.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.solnetro.littlecar.base.ShopCarBaseFragment",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 31);
    }

    /**
     * 这里在父类里接收，后面所有的子类都将不用再次接收
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            // This array order is the one OnCreateClosure.run reads back by index.
            Object[] state = {this, savedInstanceState, point};
            aspect.around(new OnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any Throwable from the advice, checked ones included, propagates as it is instead of
            // being wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * onCreate 的实际逻辑，由 ScreenAspect 环绕执行
     */
    static final void onCreateBody(ShopCarBaseFragment fragment, Bundle savedInstanceState, JoinPoint point) {
        // Goes through superOnCreate because a static method cannot call super itself;
        // Fragment.onCreate still runs before the rest of the setup.
        fragment.superOnCreate(savedInstanceState);
        fragment.mActivity = fragment.getActivity();
        if (fragment.getActivity() instanceof BackHandledInterface) {
            fragment.mBackHandledInterface = (BackHandledInterface) fragment.getActivity();

        } else {
            // Hosting this fragment in any other activity makes creation fail with this exception.
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        }
    }

    private LoadingDialog mLoadDialog;

    public void showLoading() {
        // Created lazily once and then reused; it is built on mActivity, so onCreate must have run
        // first.
        if (mLoadDialog == null) {
            mLoadDialog = new LoadingDialog(mActivity);
        }
        mLoadDialog.show();
    }

    public void hideLoading() {
        if (mLoadDialog == null) {
            return;
        }
        // The field keeps the dismissed dialog, so the next showLoading calls show on that same
        // instance.
        mLoadDialog.hide();
        mLoadDialog.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void goTOActivity(Class clazz, Bundle data) {
        Intent intent = new Intent(mActivity, clazz);
        // Without data no extra is added; with data the Bundle travels under BUNLEKEY.
        if (data != null) {
            intent.putExtra(BUNLEKEY, data);
        }
        startActivity(intent);
    }

    public void goTOActivity(Class clazz) {
        goTOActivity(clazz, null);
    }

    public abstract boolean onBackPressed();

    /**
     * 不经包装地重新抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to a type variable lets a checked Throwable be thrown without
        // declaring it; the method never returns normally, so callers write throw only to end the
        // path.
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
