package com.brilalix.sail.vc;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * 选项对象。
 */
public class Options extends BaseRequestOptions<Options> {
    public Options() {
        // Intentional empty
    }

    /**
     * 创建一个{@code Options}实例，并设置类型信息。
     * @param clazz 要设置类型的类。
     * @return 新的{@code Options}实例。
     */
    static public Options ofClass(Class clazz) {
        Options options = new Options();
        return (Options)options.decode(clazz);
    }

    /**
     * 创建一个{@code Options}实例，并设置密钥。
     * @param key 要设置的密钥。
     * @return 新的{@code Options}实例。
     */
    static public Options ofKey(Key key) {
        Options options = new Options();
        return (Options)options.signature(key);
    }

    /**
     * 创建一个{@code Options}实例，并设置类型转换信息。
     * @param transform {@code Transformation} 实例。
     * @return 新的{@code Options}实例。
     */
    static public Options ofTransformation(Transformation transform) {
        Options options = new Options();
        return (Options)options.transform(transform);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Options)) return false;
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
