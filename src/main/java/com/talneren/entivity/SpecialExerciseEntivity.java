/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.talneren.entivity;

public class SpecialExerciseEntivity {
}
