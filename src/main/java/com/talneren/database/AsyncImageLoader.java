package com.talneren.database;

/**
 * 图片异步加载 (我的页面只声明了这个类型的字段, 没有使用).
 */
public class AsyncImageLoader {
}
