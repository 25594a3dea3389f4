// Stand-in for okhttputils' IGenericsSerializator (com.zhy.http.okhttp, not served on Maven Central).
package com.zhy.http.okhttp.callback;

/**
 * Turns an answer body into an object of the given class.
 */
public interface IGenericsSerializator {
    <T> T transform(String response, Class<T> classOfT);
}
