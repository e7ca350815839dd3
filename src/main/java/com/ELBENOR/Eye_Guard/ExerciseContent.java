/*
 * Holds parallel arrays of per-exercise texts and returns the entry at a given exercise index from
 * the matching array.
 */
package com.ELBENOR.Eye_Guard;

public class ExerciseContent {
	
	private String [] names;
	private String [] headers;
	private String [] mainTexts;
	private String [] bottomTexts;
	private Integer [] imageIds;
	
	/**
	 * Stores the caller's array references as given, and the getters index them directly, so an
	 * index past an array's length throws ArrayIndexOutOfBoundsException.
	 */
	public ExerciseContent(String [] n, String [] h, Integer [] i, String [] m, String [] b){
		names = n;
		headers = h;
		imageIds = i;
		mainTexts = m;
		bottomTexts = b;
	}
	
	public String getName(int exerciseNumber){
		return names[exerciseNumber];
	}
	
	public String getHeader(int exerciseNumber){
		return headers[exerciseNumber];
	}
	
	public String getMain(int exerciseNumber){
		return mainTexts[exerciseNumber];
	}
	
	public String getBottom(int exerciseNumber){
		return bottomTexts[exerciseNumber];
	}
}
