package com.brilalix.sail.pf;

import java.io.IOException;

// 定義一個函數式接口，允許拋出 IOException
@FunctionalInterface
public interface ThrowingFunction<T, R> {
    /**
     * Lets IterativeRunner's engine throw IOException, which java.util.function.Function cannot.
     */
    R apply(T t) throws IOException; // 允許拋出 IOException
}
