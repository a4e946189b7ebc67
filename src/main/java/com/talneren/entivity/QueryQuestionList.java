/*
 * Serializable record for one question: its id, its content and two time values kept as plain
 * strings with no parsing.
 */
package com.talneren.entivity;

import java.io.Serializable;

public class QueryQuestionList implements Serializable{

	private static final long serialVersionUID = 1L;
	//问答ID
    private int id;
  //问题内容
  private String qstContent;
  //问题时间
  private String addTime;
  //回复时间
  private String qstAddTime;
public int getId() {
	return id;
}
public void setId(int id) {
	this.id = id;
}
public String getQstContent() {
	return qstContent;
}
public void setQstContent(String qstContent) {
	this.qstContent = qstContent;
}
public String getAddTime() {
	return addTime;
}
public void setAddTime(String addTime) {
	this.addTime = addTime;
}
public String getQstAddTime() {
	return qstAddTime;
}
public void setQstAddTime(String qstAddTime) {
	this.qstAddTime = qstAddTime;
}
}
