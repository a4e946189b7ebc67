package com.talneren.event;

/**
 * @ClassName BuyCourseEvent
 * @Description:  售卖部分的对象
 */
public class BuyCourseEvent {
}
