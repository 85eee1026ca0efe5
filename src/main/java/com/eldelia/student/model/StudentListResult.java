package com.eldelia.student.model;

/**
 * A list of students; no members are used yet.
 */
public class StudentListResult extends BaseResult {
	
}
