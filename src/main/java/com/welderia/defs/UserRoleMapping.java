/*
 * Pairs a user with a role definition as a plain holder, with no checks between the two.
 */
package com.welderia.defs;

import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.User;

public class UserRoleMapping 
{
	private User user;
	private RoleDefinition role;
	
	
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public RoleDefinition getRole() {
		return role;
	}
	public void setRole(RoleDefinition role) {
		this.role = role;
	}
}
