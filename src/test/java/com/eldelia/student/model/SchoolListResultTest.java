/*
 * Checks that getSchoolGroup groups only neighbouring schools of the same city and keeps list
 * order. Cities A, A, B, A give three groups, A:12 B:3 A:4, not one A group. An empty list gives
 * no groups.
 */
package com.eldelia.student.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SchoolListResultTest {

	@Test
	public void groupsAdjacentSchoolsOfOneCity() {
		SchoolListResult result = new SchoolListResult();
		result.setSchoolList(new ArrayList<SchoolModel>());
		assertTrue(result.getSchoolGroup().isEmpty());

		for (String s : new String[] { "A:1", "A:2", "B:3", "A:4" }) {
			SchoolModel school = new SchoolModel();
			school.setCity(s.split(":")[0]);
			school.setSchoolName(s.split(":")[1]);
			// Adds to the list returned by getSchoolList, so getSchoolGroup sees these schools
			// without another set call.
			result.getSchoolList().add(school);
		}
		StringBuilder groups = new StringBuilder();
		for (SchoolGroupModel group : result.getSchoolGroup()) {
			groups.append(group.getGroupName()).append(':');
			for (SchoolModel school : group.getSchoolList()) {
				groups.append(school.getSchoolName());
			}
			groups.append(' ');
		}
		assertEquals("A:12 B:3 A:4 ", groups.toString());
	}
}
