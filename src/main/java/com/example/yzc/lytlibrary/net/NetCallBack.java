/*
 * Parses an HTTP answer body into the type named by the subclass's type argument, using the
 * serializator given at construction.
 */
package com.example.yzc.lytlibrary.net;

import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.IGenericsSerializator;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

/**
 * Callback whose answer body becomes the subclass's type argument T through the serializator.
 */
public abstract class NetCallBack<T> extends Callback<T> {
    private final IGenericsSerializator mSerializator;

    public NetCallBack(IGenericsSerializator serializator) {
        mSerializator = serializator;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(Response response, int id) throws IOException {
        // Reads T from the direct generic superclass, so only a subclass that names it outright
        // works: new NetCallBack<User>(s){...} yields User.class.
        Class<T> clz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return mSerializator.transform(response.body().string(), clz);
    }
}
