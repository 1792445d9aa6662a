/*
 * Holds the outcome of a calculation as an error message and a nullable Double value, both stored
 * as given.
 */
package com.tz.util;

/**
 * 计算结构
 * 
 */
public class calculate_result {
	public String error_message;
	public Double value;

	public calculate_result(String error_message, Double value) {
		this.error_message = error_message;
		this.value = value;
	}
}
