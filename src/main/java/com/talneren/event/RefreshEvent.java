package com.talneren.event;

/**
 * @ClassName RefreshEvent
 * @Description: 刷新事件
 */
public class RefreshEvent {
	
	
}
